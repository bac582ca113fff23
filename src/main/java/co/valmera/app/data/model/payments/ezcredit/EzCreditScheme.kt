package co.valmera.app.data.model.payments.ezcredit

/** An EzCredit instalment scheme: its tenure (months), the course prices it covers, its EMIs, down payment and charges. */
class EzCreditScheme(
    val name: String?, val scheme: String?, val effectiveTenure: Int, val minPrice: Int, val maxPrice: Int,
    val totalEMI: Int, val downpayment: Int, val processingFee: String?, val subventionCharges: Float
)
