package co.valmera.app.ui.common.videostore.batchdetail

import co.valmera.app.ui.base.PlainActivity

class OnlineBatchDetailActivity : PlainActivity(
    "Course", "PARAM_COURSE_ID", "PARAM_COURSE_NAME", "PARAM_BATCH_CODE", "PARAM_BATCH_NAME", "PARAM_FOLDER_ID", "PARAM_AMOUNT"
)
