/*
 * Hosts one ContentFragment, passes it the activity's intent extras unchanged as its arguments,
 * and takes its own title from the same extras. The fragment is added only on first creation,
 * because after a recreation the fragment manager restores it and adding it again would stack a
 * second copy.
 */
package co.valmera.app.ui.common.videostore.batchdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import co.davos.yqrfk.R
import co.valmera.app.ui.base.BaseActivity

/**
 * A course's or a folder's content (PARAM_COURSE_ID, PARAM_FOLDER_ID; -1 or none: the course's top
 * level), titled PARAM_TITLE or PARAM_COURSE_NAME; or one item alone (PARAM_IS_DETAIL_VIEW with
 * PARAM_CONTENT_MODEL). The list is ContentFragment, given these extras.
 */
class ContentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_content)
        // PARAM_TITLE wins; with neither extra present the title is null and shows as empty.
        findViewById<TextView>(R.id.tv_content_title).text = intent.getStringExtra("PARAM_TITLE") ?: intent.getStringExtra("PARAM_COURSE_NAME")
        // commitNow runs the transaction at once, so the fragment exists by the time onCreate
        // returns.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(R.id.content_container, ContentFragment().apply { arguments = intent.extras ?: Bundle() }, TAG_CONTENT).commitNow()
    }

    companion object {
        const val TAG_CONTENT = "content"

        /** A folder's content (folderId -1: the course's top level), titled with its name. */
        fun createIntent(context: Context, courseId: Int, folderId: Int, title: String): Intent = Intent(context, ContentActivity::class.java)
            .putExtra("PARAM_COURSE_ID", courseId)
            .putExtra("PARAM_FOLDER_ID", folderId)
            .putExtra("PARAM_TITLE", title)
    }
}
