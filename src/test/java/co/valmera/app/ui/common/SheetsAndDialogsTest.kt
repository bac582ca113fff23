/*
 * Drives four UI pieces directly on a bare AppCompatActivity: the report sheet, the deeplink
 * popup, the restart sheet and the permissions dialog. Each test shows the piece and idles the
 * main looper where a fragment must first create its view. It then clicks its controls and checks
 * either the callback it received or the intent recorded by Robolectric's activity shadow. No
 * backend runs here.
 */
package co.valmera.app.ui.common

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.data.model.base.Permissions
import co.valmera.app.data.model.chatV2.ReportAbuseType
import co.valmera.app.data.model.chatV2.ReportChatModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.chatV2.report.ReportChatBottomSheet
import co.valmera.app.ui.common.utils.dialogs.DeeplinkDialog
import co.valmera.app.ui.common.utils.dialogs.PermissionsDialog
import co.valmera.app.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The sheets and dialogs that no screen of the app opens yet, driven as their callers would. */
@RunWith(RobolectricTestRunner::class)
class SheetsAndDialogsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so every test gets a fresh
     * activity and an empty record of started intents.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun theReportSheetSubmitsOnlyOnceAReasonIsCheckedAndHandsOnTheReasonsAndComment() {
        // Stays null until the listener fires, so a submit that never happens fails the final
        // comparison.
        var reported: Pair<List<Int>, String>? = null
        val reasons = arrayListOf(ReportAbuseType(1, "Spam"), ReportAbuseType(2, "Abusive language"))
        val sheet = ReportChatBottomSheet(ReportChatModel("Report message", "Tell us what is wrong", reasons), object : ReportChatBottomSheet.OnReportSubmitListener {
            override fun onReportSubmitted(reportIds: ArrayList<Int>, additionalComment: String) {
                reported = reportIds to additionalComment
            }
        })
        sheet.show(activity.supportFragmentManager, "report")
        // show() commits the fragment transaction; idling lets the sheet create its view before
        // requireView is called.
        ShadowLooper.idleMainLooper()
        val root = sheet.requireView()
        val submit = root.requireViewById<View>(R.id.btn_submit)
        // Submit starts disabled and is enabled only once a reason is checked.
        assertFalse(submit.isEnabled)

        val rows = root.requireViewById<RecyclerView>(R.id.rv_report_type)
        // Rows follow the order of the reasons list, so row 1 is the reason with id 2.
        assertEquals("Abusive language", rows.getChildAt(1).requireViewById<TextView>(R.id.tv_report_type).text.toString())
        rows.getChildAt(1).performClick()
        assertTrue(submit.isEnabled)
        root.requireViewById<EditText>(R.id.et_description).setText("Insults in the chat")
        submit.performClick()
        // listOf(2) equals the ArrayList [2] because list equality compares contents. The Pair
        // also checks the comment text.
        assertEquals(listOf(2) to "Insults in the chat", reported)
    }

    @Test
    fun theDeeplinkPopupOpensItsTargetOnTap() {
        // With paramTwo set to "UTIL_APP_LAUNCH", tapping the image must start HomeActivity and
        // close the popup.
        val popup = DeeplinkDialog(activity, DeeplinkModel().apply { paramTwo = "UTIL_APP_LAUNCH" }).apply { show() }
        popup.findViewById<View>(R.id.iv_dialog).performClick()
        // nextStartedActivity takes the first intent the activity recorded; with none it is null
        // and the !! fails the test.
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(popup.isShowing)
    }

    @Test
    fun theRestartSheetOpensTheLauncher() {
        val sheet = RestartBottomSheet.create(DeeplinkModel())
        sheet.show(activity.supportFragmentManager, "restart")
        ShadowLooper.idleMainLooper()
        sheet.requireView().requireViewById<View>(R.id.bt_restart).performClick()
        val launch = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)
        // Checks only that the CLEAR_TASK bit is set; other flags may be set as well.
        assertTrue(launch.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun thePermissionsDialogListsItsPermissionsAndReportsAcceptAndDismiss() {
        // Records the order of the callbacks, so a doubled or missing call changes the final list.
        val answers = mutableListOf<String>()
        val listener = object : PermissionsDialog.PermissionsDialogListener {
            override fun onDismiss() {
                answers += "dismiss"
            }
            override fun onDoneClicked() {
                answers += "accept"
            }
        }
        val permissions = arrayListOf(Permissions(R.drawable.ic_attachment_image, "Storage", "To save your score cards"),
            Permissions(R.drawable.ic_attendance, "Camera", "To take pictures of the paper"))
        val dialog = PermissionsDialog(activity, "Allow access", permissions, listener).apply { show() }
        ShadowLooper.idleMainLooper()
        val rows = dialog.findViewById<RecyclerView>(R.id.rv_permission)
        // Row titles must appear in the order of the permissions list.
        assertEquals(listOf("Storage", "Camera"), (0 until rows.childCount).map { rows.getChildAt(it).requireViewById<TextView>(R.id.tv_permissions_title).text.toString() })
        dialog.findViewById<View>(R.id.btn_accept).performClick()
        // Accept must also close the dialog.
        assertFalse(dialog.isShowing)
        // A second dialog is shown for dismiss because the first is already closed. The answers
        // must then be exactly one accept followed by one dismiss.
        PermissionsDialog(activity, "Allow access", permissions, listener).apply { show() }.findViewById<View>(R.id.tv_dismiss).performClick()
        assertEquals(listOf("accept", "dismiss"), answers)
    }
}
