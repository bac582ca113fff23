package co.valmera.app.ui.student.cms.instructions

import co.valmera.app.ui.base.PlainActivity

/** A test's instructions before an attempt: the test and the test service's access token. */
class InstructionsActivity : PlainActivity("Test instructions", "PARAM_TEST_ID", "PARAM_CMS_ACT")
