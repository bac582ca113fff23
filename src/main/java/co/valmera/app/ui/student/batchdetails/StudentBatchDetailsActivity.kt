package co.valmera.app.ui.student.batchdetails

import co.valmera.app.ui.base.PlainActivity

/** A batch as its student sees it (PARAM_BATCH_CODE). */
class StudentBatchDetailsActivity : PlainActivity("Batch", "PARAM_BATCH_CODE")
