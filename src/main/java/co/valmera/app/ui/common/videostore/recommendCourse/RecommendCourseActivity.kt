/*
 * Opens the recommend-course screen. newIntent writes its extras under the same keys that are
 * passed to PlainActivity, so a key renamed in one place must be renamed in both.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.PlainActivity

/** Recommending a course to the tutor's students, in its plainest form: the course and the message it was opened with. */
class RecommendCourseActivity : PlainActivity("Recommend course", "PARAM_COURSE_ID", "PARAM_COURSE_NAME", "PARAM_TITLE", "PARAM_MESSAGE") {

    companion object {
        /**
         * A null title or message is still put, as a null extra.
         */
        fun newIntent(context: Context, id: Int, name: String, title: String?, message: String?): Intent =
            Intent(context, RecommendCourseActivity::class.java)
                .putExtra("PARAM_COURSE_ID", id).putExtra("PARAM_COURSE_NAME", name).putExtra("PARAM_TITLE", title).putExtra("PARAM_MESSAGE", message)
    }
}
