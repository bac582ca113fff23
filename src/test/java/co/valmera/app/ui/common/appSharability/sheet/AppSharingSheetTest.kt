/*
 * Shows the sharing sheet for a score card, with a host that grants every permission and records
 * every message. It checks the bound card texts, then clicks the three CTAs in this order. The
 * first must send the rendered card image, as a FileProvider URI, to a fixed app package. The
 * third must open a chooser carrying the share text and the same URI. The second must save one PNG
 * to the download folder and report two messages.
 */
package co.valmera.app.ui.common.appSharability.sheet

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import co.davos.yqrfk.R
import co.valmera.app.binding.TemplatesBinding
import co.valmera.app.data.model.user.OrganizationDetails
import co.valmera.app.ui.common.appSharability.SharingCallback
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.appSharability.data.EventData
import co.valmera.app.ui.common.appSharability.data.SharingCta
import co.valmera.app.ui.common.appSharability.data.TemplateData
import co.valmera.app.utils.FileDownloader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppSharingSheetTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val messages = mutableListOf<String>()

    /** The host's part, as a screen offering the card would play it: storage may be written. */
    private val host = object : SharingCallback {
        override val organizationDetails = OrganizationDetails(1, "valmera", orgName = "Valmera Academy")
        override fun hasPermission(permission: String) = true
        override fun showMessage(message: String) {
            messages += message
        }
        // Because hasPermission always answers true, any path that still asks for permissions
        // fails the test.
        override fun requestPermissions(requestCode: Int, vararg permissions: String) = fail()
        override fun buildPermissionRequests(permission: String) = arrayOf(permission)
    }

    /**
     * Compares the first four bytes with the start of the PNG signature: 0x89 followed by "PNG".
     */
    private fun File.isPng() = readBytes().take(4) == listOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())

    @Test
    fun theCardImageIsSharedThroughTheFileProviderAndSavedAsAPng() {
        // Every CTA gets the same colours; only the title differs.
        val cta = { title: String -> SharingCta(title, "#212121", null, "#E3F2FD", "#1565C0") }
        val card = AppSharingData(TemplateData("template_type_1", title1 = "98%", title2 = "in Physics"),
            cta1 = cta("WhatsApp"), cta2 = cta("Download"), cta3 = cta("Share"), cleverTapEventData = EventData("SHARE_SCORE"), shareText = "My score")
        val sheet = AppSharingSheet.create(activity, card, host).apply { show() }
        // Idling lets the sheet lay out and bind its template before views are looked up.
        ShadowLooper.idleMainLooper()
        // the card's template view, bound as its binding sees it
        val template = DataBindingUtil.bind<TemplatesBinding>(sheet.findViewById<View>(R.id.cvContent)!!.parent.parent as View)!!
        assertEquals("98%", template.tvTitle1.text.toString())
        // The organisation name comes from the host's organizationDetails, not from the card data.
        assertEquals("Valmera Academy", template.tvOrgName.text.toString())

        sheet.findViewById<View>(R.id.cta1)!!.performClick()
        val whatsApp = shadowOf(activity).nextStartedActivity
        // The first CTA addresses the package directly instead of going through a chooser.
        assertEquals("com.whatsapp", whatsApp.`package`)
        assertEquals("content://co.davos.yqrfk.fileprovider/cache/image.png", whatsApp.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // The file behind the URI must exist in the cache folder and hold real PNG bytes.
        assertTrue(File(activity.cacheDir, "image.png").isPng())

        sheet.findViewById<View>(R.id.cta3)!!.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The third CTA wraps its send intent in ACTION_CHOOSER, with the inner intent under
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("My score", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // The chooser's image URI must equal the one the first CTA sent.
        assertEquals(whatsApp.getParcelableExtra<Uri>(Intent.EXTRA_STREAM), chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        sheet.findViewById<View>(R.id.cta2)!!.performClick()
        // single() fails the test if the download folder holds no file or more than one.
        val saved = File(FileDownloader.getDownloadDir(activity)!!).listFiles()!!.single()
        assertTrue(saved.name.endsWith(".png") && saved.isPng())
        // The list must hold exactly these two messages; the earlier CTAs must not have added any.
        assertEquals(listOf("Downloading…", "Saved to Downloads"), messages)
    }
}
