package co.valmera.app.ui.tutor.batchdetails

import co.valmera.app.ui.base.PlainActivity

class BatchDetailsActivity : PlainActivity("Batch details", "PARAM_BATCH_CODE", "param_open_tab", "PARAM_OPEN_TAB_JOIN")
