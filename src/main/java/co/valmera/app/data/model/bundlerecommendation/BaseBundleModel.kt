/*
 * Describes a bundle recommendation as nested groups: keys and value each hold a list of groups,
 * and each group holds a list of Key courses. All types are plain classes of nullable values, so a
 * missing part reads as null. In Key, price is an Int while finalPrice and discount are Floats.
 */
package co.valmera.app.data.model.bundlerecommendation

/** A course's bundle recommendation: a header, the key courses and the value courses, in groups. */
class BaseBundleModel(val data: Data?)

/** Key and value groups at the same index are alternatives: a pick in one clears the other. */
class Data(val heading: Heading?, val divisionEmblem: Emblem?, val keys: List<List<Key>>?, val value: List<List<Key>>?)

class Heading(val text: String?, val emblem: Emblem?)

class Emblem(val text: String?)

/** A course of the bundle; discount is an amount off price, finalPrice what is paid. */
class Key(
    val id: Int, val name: String?, val courseDescription: String?, val imageUrl: String?, val label: Label?, val tag: Tag?,
    val finalPrice: Float?, val discount: Float?, val price: Int?
)

class Label(val text: String?, val bgColor: String?, val color: String?)

class Tag(val text: String?, val bgTriangleColor: String?, val bgColor: String?, val color: String?)
