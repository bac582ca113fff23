/*
 * Wraps the info sections with the two permission flags. Unlike the other tab responses here, data
 * and its fields are non-null.
 */
package co.valmera.app.data.model.studentprofile.info

/**
 * The info tab's sections, with what the viewer may do: canEdit (own profile or one of the
 * student's tutors) and hasEditRights (own profile, the batch owner or a co-owner who manages
 * students); 1 yes, 0 no.
 */
class InfoResponseModel(val data: Data) {
    class Data(val responseData: ArrayList<InfoAdapterModel>, val canEdit: Int, val hasEditRights: Int)
}
