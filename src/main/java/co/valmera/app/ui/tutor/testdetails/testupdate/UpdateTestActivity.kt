/*
 * Edits one batch's practice-test paper. onCreate reads the batch from the intent and, on a fresh
 * start only, fetches the saved paper on an io thread. showPaper then puts a PracticeTestFragment
 * in test_container: in edit mode, seeded with the saved marks, question count and attachments,
 * when a paper came back, or the blank creation form otherwise, including when the fetch fails.
 * The fragment reports each change through the PracticeTestListener callbacks, which all write
 * into the single paper field. onSaveRequested posts that paper and finishes with RESULT_OK on
 * success. The paper is parceled in onSaveInstanceState so edits survive recreation.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import co.davos.yqrfk.R
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.practicetest.PracticeTestPaper
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.createtest.practice.PracticeTestFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A batch's practice-test paper: a saved paper opens in edit mode, otherwise a new one; the paper
 * (kept across recreation) is saved to the backend when the fragment asks for it.
 */
class UpdateTestActivity : BaseActivity(), PracticeTestFragment.PracticeTestListener {
    /**
     * A getter, so application is read on each use after the activity is attached, not in the
     * constructor when it is not yet set.
     */
    private val dataManager get() = (application as ValmeraApplication).dataManager
    private val disposables = CompositeDisposable()
    private lateinit var batch: BatchBaseModel
    /**
     * The one copy the listener callbacks edit and onSaveRequested sends; it starts blank and is
     * replaced either by showPaper or by the restored state.
     */
    private var paper = PracticeTestPaper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update_test)
        // PARAM_BATCH is required: start() always puts it, and a missing extra throws here.
        batch = intent.getParcelableExtra(PARAM_BATCH)!!
        // On recreation the edited paper comes back from the bundle. The fragment manager restores
        // the fragment itself, so no fetch is made and showPaper is not called.
        savedInstanceState?.getParcelable<PracticeTestPaper>(STATE_PAPER)?.let { paper = it }
        findViewById<TextView>(R.id.tv_test_title).text = getString(R.string.practice_test) + " · " + batch.name
        // Only on a first start. Success and error both end in showPaper, and an error gives a
        // blank paper. The subscription is held in disposables, so a reply after onDestroy is
        // dropped.
        if (savedInstanceState == null) disposables.add(dataManager.getPracticeTest(dataManager.getToken(), batch.batchCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showPaper(it.data) }, { showPaper(null) }))
    }

    private fun showPaper(saved: PracticeTestPaper?) {
        // Resets paper to match what the fragment will show, so a save with no edits sends the
        // saved values, or zeros for a new paper.
        paper = saved ?: PracticeTestPaper()
        // A null (no saved paper, or a failed fetch) opens the creation form; otherwise the form
        // opens in edit mode with the saved values passed in.
        val fragment = if (saved == null) PracticeTestFragment.newInstanceForBatch(batch)
        else PracticeTestFragment.newInstance(
            batch, TestBaseModel(batch.batchId, getString(R.string.practice_test)), true, null,
            saved.attachments, saved.correctMarks, saved.incorrectMarks, saved.totalQuestions
        )
        // replace, not add, so a repeated call still leaves one fragment in test_container.
        supportFragmentManager.beginTransaction().replace(R.id.test_container, fragment).commit()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Paired with the restore in onCreate under the same key.
        outState.putParcelable(STATE_PAPER, paper)
    }

    override fun onSaveRequested() {
        // Sends the paper as the callbacks left it; nothing checks its fields first.
        disposables.add(dataManager.savePracticeTest(dataManager.getToken(), batch.batchCode, paper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Toast.makeText(this, R.string.practice_test_saved, Toast.LENGTH_SHORT).show()
                // RESULT_OK is set only on success. An error keeps the activity open and toasts
                // the error's message, so the user can try again.
                setResult(RESULT_OK)
                finish()
            }, { Toast.makeText(this, it.message, Toast.LENGTH_SHORT).show() }))
    }

    override fun onQuestionCountChanged(questions: Int) {
        paper.totalQuestions = questions
    }

    override fun setAttachments(attachments: ArrayList<Attachment>?) {
        // Copied into a new list, with null turned into an empty one, so the paper holds neither
        // null nor the fragment's own list.
        paper.attachments = ArrayList(attachments.orEmpty())
    }

    override fun onCorrectMarksChanged(correctMarks: Double) {
        paper.correctMarks = correctMarks
    }

    override fun onIncorrectMarksChanged(incorrectMarks: Double) {
        paper.incorrectMarks = incorrectMarks
    }

    override fun setMaxMarks(maxMarks: Double) {
        paper.maxMarks = maxMarks
    }

    /** The file picker answers this activity; its picks belong to the paper fragment. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these two request codes are passed on to the fragment in test_container; any other
        // result stops at the activity.
        if (requestCode == 233 || requestCode == 234)
            supportFragmentManager.findFragmentById(R.id.test_container)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Disposed before super, so a reply arriving during teardown runs no callback on the
        // activity.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        const val Param_ATTACHMENTS = "Param_ATTACHMENTS"
        const val PARAM_BATCH = "param_batch_details"
        private const val STATE_PAPER = "state_paper"

        fun start(context: Context, batch: BatchBaseModel) =
            context.startActivity(Intent(context, UpdateTestActivity::class.java).putExtra(PARAM_BATCH, batch))
    }
}
