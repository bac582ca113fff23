package co.valmera.app.data.model.payments.studentpayments

/** A student's fee totals: due (unpaid and due by now), upcoming and paid, with tax. */
class StudentSummary(val totalUnpaid: Double?, val totalUpcoming: Double?, val totalPaid: Double?)
