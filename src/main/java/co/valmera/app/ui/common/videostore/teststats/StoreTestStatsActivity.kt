package co.valmera.app.ui.common.videostore.teststats

import co.valmera.app.ui.base.PlainActivity

/** A course test's results: the course, the test and the attempts left. */
class StoreTestStatsActivity : PlainActivity(
    "Test results", "PARAM_COURSE_ID", "PARAM_BATCH_TEST_ID", "PARAM_CONTENT_ID", "PARAM_TEST_NAME", "PARAM_NO_OF_ATTEMPTS"
)
