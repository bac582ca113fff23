package co.valmera.app.ui.common.studymaterial

import co.valmera.app.ui.base.PlainActivity

/** The organisation's free study material (the deeplink SCREEN_MATERIAL), in its plainest form. */
class StudyMaterialActivity : PlainActivity("Free study material")
