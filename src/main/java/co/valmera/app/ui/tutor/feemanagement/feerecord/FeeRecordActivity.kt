package co.valmera.app.ui.tutor.feemanagement.feerecord

import co.valmera.app.ui.base.PlainActivity

/** A new fee record for a student. */
class FeeRecordActivity : PlainActivity("Add payment record")
