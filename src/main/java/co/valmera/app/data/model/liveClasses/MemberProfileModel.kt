/*
 * Wraps a member's name and image url two levels deep, under data and then metaData.
 */
package co.valmera.app.data.model.liveClasses

/** A live room member's name and picture, as the backend answers them. */
class MemberProfileModel(val data: Data) {
    class Data(val metaData: MetaData)

    class MetaData(val name: String?, val imageUrl: String?)
}
