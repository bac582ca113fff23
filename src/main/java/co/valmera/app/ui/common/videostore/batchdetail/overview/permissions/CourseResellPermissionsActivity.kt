/*
 * Sets up the reseller-permissions screen on the shared plain activity with the five extras it
 * reads, and builds the intent that carries them.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview.permissions

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.PlainActivity

/** What a reseller of a course may do, viewed (mode 0) or edited (mode 1), in its plainest form: the course and the permissions it was opened with. */
class CourseResellPermissionsActivity : PlainActivity("Course permissions", "PARAM_COURSE_ID", "PARAM_COURSE_NAME", "PARAM_TITLE", "PARAM_PERMISSIONS", "PARAM_MODE") {

    companion object {
        /**
         * These keys must match the ones given to PlainActivity. The permissions travel as a
         * string array list and the mode as an Int.
         */
        fun createIntent(context: Context, courseId: Int, name: String, title: String, sharedPermissions: ArrayList<String>, mode: Int): Intent =
            Intent(context, CourseResellPermissionsActivity::class.java)
                .putExtra("PARAM_COURSE_ID", courseId).putExtra("PARAM_COURSE_NAME", name).putExtra("PARAM_TITLE", title)
                .putStringArrayListExtra("PARAM_PERMISSIONS", sharedPermissions).putExtra("PARAM_MODE", mode)
    }
}
