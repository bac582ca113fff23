/*
 * Wraps a profile's MetaData and Tab list under a nullable data field.
 */
package co.valmera.app.data.model.studentprofile

/** The backend's answer for a profile: whose it is and the tabs the viewer gets. */
class ProfileModel(val data: Data?) {
    class Data(val metaData: MetaData?, val tabs: ArrayList<Tab>?)
}
