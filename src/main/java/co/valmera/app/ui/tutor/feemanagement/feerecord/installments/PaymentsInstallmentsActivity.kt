package co.valmera.app.ui.tutor.feemanagement.feerecord.installments

import co.valmera.app.ui.base.PlainActivity

/** A fee record's instalments (param_fee_record: a FeeRecord). */
class PaymentsInstallmentsActivity : PlainActivity("Fee record", "param_fee_record")
