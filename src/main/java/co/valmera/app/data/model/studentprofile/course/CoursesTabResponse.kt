/*
 * Nests the course list three levels deep: data, then responseData, then courses, each nullable.
 */
package co.valmera.app.data.model.studentprofile.course

/** The courses tab: the courses the user bought. */
class CoursesTabResponse(val data: Data?) {
    class Data(val responseData: ResponseData?) {
        class ResponseData(val courses: ArrayList<CourseModel>?)
    }
}
