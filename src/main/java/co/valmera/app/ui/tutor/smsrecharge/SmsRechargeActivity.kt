package co.valmera.app.ui.tutor.smsrecharge

import co.valmera.app.ui.base.PlainActivity

/** Recharging the tutor's plan (live: for live classes), in its plainest form. */
class SmsRechargeActivity : PlainActivity("Recharge", "live")
