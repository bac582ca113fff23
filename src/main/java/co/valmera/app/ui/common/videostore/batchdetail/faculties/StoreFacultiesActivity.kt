/*
 * Sets up the shared plain activity with a title and the two extras it reads. The result is set
 * once at creation, before anything is shown, so every way out reports RESULT_OK.
 */
package co.valmera.app.ui.common.videostore.batchdetail.faculties

import android.app.Activity
import android.os.Bundle
import co.valmera.app.ui.base.PlainActivity

/** A course's faculties (param_add_faculty: adding one), in its plainest form: it shows what it was opened for and answers done (RESULT_OK). */
class StoreFacultiesActivity : PlainActivity("Faculties", "param_course_id", "param_add_faculty") {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(Activity.RESULT_OK)
    }
}
