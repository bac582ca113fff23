/*
 * Describes one course as a store list row uses it, together with the Label badge type that
 * overview and tab models also use. Prices and discount are Floats, and the Int flags hold 1 or 0.
 * Label is Serializable, so it can travel inside a Bundle or Intent.
 */
package co.valmera.app.data.model.videostore.course

/** A course of the store, as one row of a course list shows it. Flags are 1 (yes) or 0 (no). */
class CourseBaseModel(
    val id: Int,
    val name: String?,
    val thumbnail: String?,
    val faded: Int,
    val courseDescription: String?,
    val isNew: Int,
    val freeResources: Int,
    val price: Float,
    val discount: Float,
    val isPurchased: Int,
    val isReselling: Int?,
    val isGlobal: Int?,
    val isLifetime: Int?,
    val expiresAt: String?,
    val isOwn: Int,
    val label: Label?,
    val likes: Likes?,
    val tag: Label?
) {
    /**
     * The like count arrives as display text (value is a String, not a number), paired with the
     * icon to draw beside it.
     */
    class Likes(val value: String?, val icon: String?)
}

/** A coloured text badge with an optional icon. */
class Label(val text: String?, val iconUrl: String?, val bgColor: String?, val color: String?) : java.io.Serializable
