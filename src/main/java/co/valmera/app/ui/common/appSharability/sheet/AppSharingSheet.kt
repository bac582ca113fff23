/*
 * Shows a bottom sheet that previews shareable content and offers up to three actions: send it to
 * one fixed messaging app, save it to the device, or share it through the system chooser. The
 * preview is either a remote image or one of three templated cards, all bound once from
 * AppSharingData during construction. The callback supplies organization details, permission
 * checks and user messages. Each share action first renders the content card to a PNG in the cache
 * directory, then exposes that same file through a FileProvider URI, so the save must finish
 * before the URI is built. Every button click is reported through trackEvent.
 */
package co.valmera.app.ui.common.appSharability.sheet

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import co.valmera.app.AppIds.ViewIds
import co.valmera.app.data.analytics.AnalyticsTracker
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.appSharability.SharingCallback
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.common.appSharability.data.TemplateData
import co.valmera.app.ui.common.utils.makeVisible
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.FileDownloader
import co.valmera.app.utils.SizeUtils
import co.valmera.app.utils.VideoTypes
import co.davos.app.R
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * The constructor is private, so instances come only from create; the sheet binds its views during
 * construction and is ready to show as soon as it is built.
 */
class AppSharingSheet private constructor(
    context: Context,
    private val appSharingData: AppSharingData,
    private val callback: SharingCallback
) : BottomSheetDialog(context) {

    companion object {
        fun create(
            context: Context,
            appSharingData: AppSharingData,
            callback: SharingCallback
        ) = AppSharingSheet(context, appSharingData, callback)
    }

    init {
        // Each findViewById!! below throws a NullPointerException if an id is missing from this
        // inflated layout, so every ViewIds entry used here must exist in it.
        setContentView(layoutInflater.inflate(R.layout.layout_bottomsheet_app_sharability, null))
        findViewById<ImageView>(ViewIds.closeButton)!!.setOnClickListener { dismiss() }
        // Binding runs inside init, before the dialog is shown, so data changes made after
        // create() never reach the views.
        populateViews()
    }

    /**
     * A bottom sheet can open collapsed and hide its lower buttons; this forces it to full height
     * only when it starts collapsed, and leaves any other state alone.
     */
    override fun onStart() {
        super.onStart()
        if (behavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun populateViews() {
        val organizationDetails = callback.organizationDetails
        // These two fields are overwritten even when organizationDetails is null, which clears any
        // appIconUrl or appName the caller set on templateData.
        appSharingData.templateData?.appIconUrl = organizationDetails?.appIconUrl
        appSharingData.templateData?.appName = organizationDetails?.orgName

        // Color.parseColor throws IllegalArgumentException on a malformed string such as "red1",
        // so every color field must be a valid color string like "#FF0000".
        appSharingData.textColor?.let {
            findViewById<TextView>(ViewIds.tvOrgName)!!.setTextColor(Color.parseColor(it))
            findViewById<TextView>(ViewIds.tvAppNameSubtitle)!!.setTextColor(Color.parseColor(it))
        }
        appSharingData.imageUrl?.let { imageUrl ->
            findViewById<ImageView>(ViewIds.ivMainContentImage)!!.makeVisible()
            val layoutParams = findViewById<ImageView>(ViewIds.ivMainContentImage)!!.layoutParams
            // imageSize sets both dimensions, so the image is always square, for example 300f
            // gives 300 by 300 px. When imageSize is null the layout's own size is kept.
            layoutParams.height = appSharingData.imageSize?.toInt() ?: layoutParams.height
            layoutParams.width = appSharingData.imageSize?.toInt() ?: layoutParams.width
            loadImage(findViewById<ImageView>(ViewIds.ivMainContentImage)!!, imageUrl)
        } ?: run {
            // Templates are used only when imageUrl is null. A missing templateData, a missing
            // type, or any type other than the three listed shows the same toast and leaves every
            // template container hidden.
            appSharingData.templateData?.let { templateData ->
                templateData.type?.let {type ->
                    when(type) {
                        "template_type_1" -> bindTemplateType1(templateData)
                        "template_type_2" -> bindTemplateType2(templateData)
                        "template_type_3" -> bindTemplateType3(templateData)
                         else -> {
                             Toast.makeText(context, "Not a valid template.", Toast.LENGTH_SHORT).show()
                         }
                    }
                }?:run{
                    Toast.makeText(context, "Not a valid template.", Toast.LENGTH_SHORT).show()
                }
            } ?: run {
                Toast.makeText(context, "Not a valid template.", Toast.LENGTH_SHORT).show()
            }
        }

        appSharingData.title?.let {
            findViewById<TextView>(ViewIds.tvTitle)!!.apply {
                makeVisible()
                text = it
            }
        }

        appSharingData.description?.let {
            findViewById<TextView>(ViewIds.tvDescription)!!.apply {
                makeVisible()
                text = it
            }
        }

        // First action: it captures the card, sends it with the share text to the app package
        // named in shareToWhatsApp, and dismisses only if a URI was built.
        appSharingData.cta1?.let { cta1 ->
            findViewById<ConstraintLayout>(ViewIds.cta1)!!.makeVisible()
            findViewById<TextView>(ViewIds.tvWhatsAppShare)!!.apply {
                text = cta1.title
                setTextColor(Color.parseColor(cta1.textColor))
            }
            loadImage(findViewById<ImageView>(ViewIds.ivWhatsAppIcon)!!, cta1.icon)
            applyBackground(findViewById<ConstraintLayout>(ViewIds.cta1)!!, cta1.bgColor, cta1.borderColor)
            findViewById<ConstraintLayout>(ViewIds.cta1)!!.setOnClickListener {
                // The label differs for video sharing, and trackEvent compares against the exact
                // string with its trailing space to decide whether to add "App Name".
                if(appSharingData.cleverTapEventData?.action  == "SHARE_VIDEO_ACTION"){
                    trackEvent("Share on whatsapp video click")
                } else{
                    trackEvent("Share on whatsapp click ")
                }
                // This must run before createShareImageUri, because the URI points at the cache
                // file this call writes.
                saveShareImage()
                val deepLinkModel = DeeplinkModel()
                createShareImageUri()?.let { shareImageUri ->
                    shareToWhatsApp(shareImageUri, appSharingData.shareText);
                    dismiss()
                }
                // This runs whether or not sharing started, and it passes a default-constructed
                // DeeplinkModel.
                DeeplinkNavigator.openDeeplink(context, deepLinkModel)
            }
        }

        appSharingData.cta2?.let { cta2 ->
            findViewById<ConstraintLayout>(ViewIds.cta2)!!.makeVisible()
            findViewById<TextView>(ViewIds.tvDownload)!!.apply {
                text = cta2.title
                setTextColor(Color.parseColor(cta2.textColor))
            }
            loadImage(findViewById<ImageView>(ViewIds.ivDownloadIcon)!!, cta2.icon)
            applyBackground(findViewById<ConstraintLayout>(ViewIds.cta2)!!, cta2.bgColor, cta2.borderColor)
            // The sheet dismisses right after downloadImage returns. When permission is missing,
            // the only result is a permission request, and nothing here retries the download once
            // permission is granted.
            findViewById<ConstraintLayout>(ViewIds.cta2)!!.setOnClickListener {
                trackEvent("Download image click")
                val deepLinkModel = DeeplinkModel()
                downloadImage()
                dismiss()
                DeeplinkNavigator.openDeeplink(context, deepLinkModel)
            }
        }

        appSharingData.cta3?.let { cta3 ->
            findViewById<ConstraintLayout>(ViewIds.cta3)!!.makeVisible()
            loadImage(findViewById<ImageView>(ViewIds.ivShare)!!, cta3.icon)
            applyBackground(findViewById<ConstraintLayout>(ViewIds.cta3)!!, cta3.bgColor, cta3.borderColor)
            cta3.title?.let {
                findViewById<TextView>(ViewIds.tvShare)!!.apply {
                    makeVisible()
                    text = it
                    // Without a download button the share button takes the whole row
                    if (appSharingData.cta2 == null) {
                        // This width change happens only when cta3 also has a title; a cta3
                        // without a title keeps its layout width even if cta2 is absent.
                        this@AppSharingSheet.findViewById<ConstraintLayout>(ViewIds.cta3)!!.layoutParams.width = 0
                    }
                }
            }

            findViewById<ConstraintLayout>(ViewIds.cta3)!!.setOnClickListener {
                if(appSharingData.cleverTapEventData?.action == "SHARE_VIDEO_ACTION"){
                    trackEvent("Share via other app video click")
                } else{
                    trackEvent("Share via other apps click")
                }
                saveShareImage()
                // Unlike the first action, this one opens no deeplink after sharing.
                createShareImageUri()?.let { shareImageUri ->
                    shareViaChooser(shareImageUri, appSharingData.shareText);
                    dismiss()
                }
            }
        }
    }

    /**
     * The path is cacheDir/./image.png, the same file saveShareImage writes. The provider
     * authority string must match a FileProvider configured to serve the cache directory.
     */
    private fun createShareImageUri(): Uri? {
        val imagePath = File(context.cacheDir, ".")
        val newFile = File(imagePath, "image.png")
        return FileProvider.getUriForFile(context, context.resources.getString(R.string.valmera_provider_authority), newFile);
    }

    /**
     * The three binders follow one pattern. Each reveals its own container and fills only the
     * fields that are non-null, so absent values keep the layout's defaults.
     */
    private fun bindTemplateType1(templateData: TemplateData) {
        findViewById<ConstraintLayout>(ViewIds.clTemplateType1)!!.makeVisible()
        templateData.bgImage?.let { loadImage(findViewById<ImageView>(ViewIds.bgImage)!!, it) }
        templateData.frontImageUrl?.let { loadImage(findViewById<ImageView>(ViewIds.frontImage)!!, it) }
        // In this template the text color applies only to the first title; the second title and
        // the organization name keep their layout colors.
        templateData.textColor?.let { findViewById<TextView>(ViewIds.tvTitle1)!!.setTextColor(Color.parseColor(it)) }
        templateData.title1?.let { findViewById<TextView>(ViewIds.tvTitle1)!!.text = it }
        templateData.title2?.let { findViewById<TextView>(ViewIds.tvTitle2)!!.text = it }
        // appName here was already replaced by the organization name in populateViews.
        templateData.appName?.let { findViewById<TextView>(ViewIds.tvOrgName)!!.text = it }
        templateData.appNameSubtitle?.let { findViewById<TextView>(ViewIds.tvAppNameSubtitle)!!.text = it }
        templateData.logoUrl?.let { loadImage(findViewById<ImageView>(ViewIds.ivLogo)!!, it) }
    }

    private fun bindTemplateType2(templateData: TemplateData) {
        findViewById<ConstraintLayout>(ViewIds.clTemplateType2)!!.makeVisible()
        templateData.bgImage?.let { loadImage(findViewById<ImageView>(ViewIds.bgImageType2)!!, it) }
        templateData.frontImageUrl?.let { loadImage(findViewById<ImageView>(ViewIds.frontImageType2)!!, it) }
        templateData.textColor?.let {
            findViewById<TextView>(ViewIds.tvTitle1Type2)!!.setTextColor(Color.parseColor(it))
            findViewById<TextView>(ViewIds.tvTitle2Type2)!!.setTextColor(Color.parseColor(it))
        }
        templateData.title1?.let { findViewById<TextView>(ViewIds.tvTitle1Type2)!!.text = it }
        templateData.title2?.let { findViewById<TextView>(ViewIds.tvTitle2Type2)!!.text = it }
        templateData.appName?.let { findViewById<TextView>(ViewIds.tvOrgNameType2)!!.text = it }
        templateData.appNameSubtitle?.let { findViewById<TextView>(ViewIds.tvAppNameSubtitleType2)!!.text = it }
        templateData.logoUrl?.let { loadImage(findViewById<ImageView>(ViewIds.ivLogoType2)!!, it) }
    }

    private fun bindTemplateType3(templateData: TemplateData) {
        findViewById<ConstraintLayout>(ViewIds.clTemplateType3)!!.makeVisible()
        templateData.bgImage?.let { loadImage(findViewById<ImageView>(ViewIds.bgImageType3)!!, it) }
        // Only the even-numbered titles take the template color; titles 1, 3 and 5 and the
        // max-marks field keep their layout colors.
        templateData.textColor?.let {
            findViewById<TextView>(ViewIds.tvTitle2Type3)!!.setTextColor(Color.parseColor(it))
            findViewById<TextView>(ViewIds.tvTitle4Type3)!!.setTextColor(Color.parseColor(it))
            findViewById<TextView>(ViewIds.tvTitle6Type3)!!.setTextColor(Color.parseColor(it))
        }
        templateData.title1?.let { findViewById<TextView>(ViewIds.tvTitle1Type3)!!.text = it }
        templateData.title2?.let { findViewById<TextView>(ViewIds.tvTitle2Type3)!!.text = it }
        templateData.title3?.let { findViewById<TextView>(ViewIds.tvTitle3Type3)!!.text = it }
        templateData.title4?.let { findViewById<TextView>(ViewIds.tvTitle4Type3)!!.text = it }
        templateData.title5?.let { findViewById<TextView>(ViewIds.tvTitle5Type3)!!.text = it }
        templateData.title6?.let { findViewById<TextView>(ViewIds.tvTitle6Type3)!!.text = it }
        templateData.maxMarks?.let { findViewById<TextView>(ViewIds.tvMaxMarks)!!.text = it }
        templateData.appName?.let { findViewById<TextView>(ViewIds.tvOrgNameType3)!!.text = it }
        templateData.appNameSubtitle?.let { findViewById<TextView>(ViewIds.tvAppNameSubtitleType3)!!.text = it }
        templateData.logoUrl?.let { loadImage(findViewById<ImageView>(ViewIds.ivLogoType3)!!, it) }
    }

    private fun shareToWhatsApp(stickerUri: Uri, description: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // The read grant lets the receiving app open the content URI without storage permission;
        // it applies to the data URI set below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(stickerUri, context.contentResolver.getType(stickerUri))
        intent.putExtra(Intent.EXTRA_STREAM, stickerUri)
        intent.putExtra(Intent.EXTRA_TEXT, description)
        // Targeting one package means the intent fails when that app is missing. The catch handles
        // this by sharing only the description text through VideoTypes, without the image.
        intent.setPackage("com.whatsapp")
        try {
            context.startActivity(intent)
        } catch (anf: ActivityNotFoundException) {
            val helper = VideoTypes
                .get()

            helper.shareFallback(description, context)
        }
    }

    /**
     * mutate() gives this view its own drawable state, so recoloring does not leak into other
     * views built from the same background resource. The cast throws ClassCastException if the
     * background is not a GradientDrawable.
     */
    private fun applyBackground(view: View, bgColor: String?, borderColor: String?) {
        val bgDrawable = view.background.mutate() as GradientDrawable
        bgColor?.let { bgDrawable.setColor(Color.parseColor(it)) }
        // The stroke width is 1 pixel, not dp, so it looks thinner on denser screens.
        borderColor?.let { bgDrawable.setStroke(1, Color.parseColor(it)) }
    }

    private fun loadImage(imageView: ImageView, url: String?) {
        url?.let {
            // Glide loads the image asynchronously, so the ImageView may still be empty when a
            // capture runs straight after binding.
            Glide.with(context).load(it).into(imageView)
        }
    }

    /**
     * It writes the rendered card as a timestamped PNG, for example <dir>/<epoch millis>.png, to
     * the directory from FileDownloader. If that directory is null, nothing is written and no
     * completion or failure message follows the "downloading" one.
     */
    private fun downloadImage() {
        if (callback.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.showMessage(context.getString(R.string.downloading))
            try {
                FileDownloader.getDownloadDir(context)?.let {
                    val filename = "$it/${System.currentTimeMillis()}.png"
                    val fileOutputStream = FileOutputStream(filename)
                    captureView(findViewById<CardView>(ViewIds.cvContent)!!).compress(
                        Bitmap.CompressFormat.PNG,
                        100, fileOutputStream
                    )
                    fileOutputStream.close()
                    callback.showMessage(context.getString(R.string.download_completed))
                    // The media-scan broadcast registers the new file so gallery-style apps can
                    // list it.
                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val f = File(filename)
                    val contentUri = Uri.fromFile(f)
                    mediaScanIntent.data = contentUri
                    context.sendBroadcast(mediaScanIntent)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                callback.showMessage(context.getString(R.string.download_failed))
            }
        } else {
            // The request code is passed through unchanged; any handling of the permission result
            // lives with the callback.
            callback.requestPermissions(345,
                *callback.buildPermissionRequests(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        }

    }

    /**
     * Both callers use the default size of 0, so the measure step is skipped and the view's
     * current measured size is used. Example: a card measured at 600 by 800 gives a 600 by 800
     * bitmap. A dimension measured as 0 falls back to 420.
     */
    private fun captureView(view: View, width: Int = 0, height: Int = 0): Bitmap {
        if (width > 0 && height > 0) {
            view.measure(
                View.MeasureSpec.makeMeasureSpec(SizeUtils.toPx(width), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(SizeUtils.toPx(height), View.MeasureSpec.EXACTLY),
            )
        }

        // Laying the view out at 0,0 places it at the bitmap's origin so its content is drawn from
        // the top-left corner.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bitmap = Bitmap.createBitmap(
            if (view.measuredWidth > 0) view.measuredWidth else 420,
            if (view.measuredHeight > 0) view.measuredHeight else 420,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        // The background is drawn before the view itself, so that it sits underneath the content.
        view.background?.draw(canvas)
        view.draw(canvas)

        return bitmap
    }

    /**
     * It overwrites the single cache file image.png on every share. An IOException is only logged,
     * so the share still goes ahead with whatever file was there before, if any.
     */
    private fun saveShareImage() {
        try {
            val imagePath = File(context.cacheDir, ".")
            imagePath.mkdirs()
            val fileOutputStream = FileOutputStream("$imagePath/image.png")
            captureView(findViewById<CardView>(ViewIds.cvContent)!!).compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.close()
        }catch (e: IOException){
            e.printStackTrace()
        }
    }

    private fun shareViaChooser(stickerUri: Uri, description: String?) {
        val waIntent = Intent()
        waIntent.action = Intent.ACTION_SEND
        waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        waIntent.setDataAndType(stickerUri, context.contentResolver.getType(stickerUri))
        waIntent.putExtra(Intent.EXTRA_STREAM, stickerUri)
        waIntent.putExtra(Intent.EXTRA_TEXT, description)
        // The chooser wrapper makes the system show an app picker every time, even when the user
        // has set a default app for sharing.
        context.startActivity(Intent.createChooser(waIntent, context.getString(R.string.choose_app)))
    }

    /**
     * It builds one analytics map per click. Any exception, including a bad color or data problem
     * inside the map building, is logged and never stops the click handler.
     */
    private fun trackEvent(action: String){
        try {
            val properties = hashMapOf<String, Any>()
            properties["ACTION"] = action
            if(appSharingData.cleverTapEventData?.action == "SHARE_VIDEO_ACTION"){
                // eventProperties is merged after "ACTION" is set, so a key named "ACTION" in it
                // replaces the click label.
                appSharingData.cleverTapEventData?.eventProperties?.let{properties.putAll(it)}
            } else{
                appSharingData.cleverTapEventData?.action?.let { properties.put("Feature Name", it) }
                appSharingData.templateData?.title1?.let { properties.put("Achieved Number", it) }
                // The comparison matches only the non-video first-action label, including its
                // trailing space, so that click is the one event sent without "App Name".
                if (action != "Share on whatsapp click ") appSharingData.templateData?.appName?.let { properties.put("App Name", it) }
            }

            AnalyticsTracker.track(properties, context)
        }catch (e: java.lang.Exception){
            ErrorLogger.logException(e)
        }
    }
}
