/*
 * Plain holders for a share card's content, with no behaviour. Every field is nullable and most
 * default to null, so a card can leave out any part. AppSharingData points to its TemplateData,
 * its three SharingCta buttons and its EventData.
 */
package co.valmera.app.ui.common.appSharability.data

/**
 * A shareable card: an image (imageSize px square) or a template, its title and description, up to
 * three buttons (share to WhatsApp, download, share through another app), the text shared with it
 * and the analytics event data.
 */
class AppSharingData(
    val templateData: TemplateData? = null,
    val textColor: String? = null,
    val imageUrl: String? = null,
    val imageSize: Float? = null,
    val title: String? = null,
    val description: String? = null,
    val cta1: SharingCta? = null,
    val cta2: SharingCta? = null,
    val cta3: SharingCta? = null,
    val cleverTapEventData: EventData? = null,
    val shareText: String? = null
)

/** One of the sheet's buttons: its title, icon and colours ("#RRGGBB"). */
class SharingCta(val title: String?, val textColor: String?, val icon: String?, val bgColor: String?, val borderColor: String?)

/** The analytics action of a share and, for a video, its properties. */
class EventData(val action: String?, val eventProperties: Map<String, Any>? = null)

/** A card template (type "template_type_1".."template_type_3"), its images and texts. */
class TemplateData(
    val type: String?,
    val bgImage: String? = null,
    val frontImageUrl: String? = null,
    val textColor: String? = null,
    val title1: String? = null,
    val title2: String? = null,
    val title3: String? = null,
    val title4: String? = null,
    val title5: String? = null,
    val title6: String? = null,
    val appNameSubtitle: String? = null,
    val logoUrl: String? = null,
    val maxMarks: String? = null
) {
    /**
     * appIconUrl and appName are mutable and sit outside the constructor, so they are filled in
     * after a TemplateData is built, not with its other fields.
     */
    var appIconUrl: String? = null
    var appName: String? = null
}
