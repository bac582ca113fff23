package co.valmera.app.ui.tutor.feemanagement.recordpayment

import co.valmera.app.ui.base.PlainActivity

/** Records the payment of an instalment (param_fee_transaction: a FeeTransaction). */
class RecordPaymentActivity : PlainActivity("Record payment", "param_fee_transaction")
