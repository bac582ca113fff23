package co.valmera.app.data.model.chatV2

/** The report sheet's texts and the reasons a chat message can be reported for. */
class ReportChatModel(val headerText: String?, val headerDescription: String?, val options: List<ReportAbuseType>?)

/** One reason to report a message. */
class ReportAbuseType(val id: Int, val name: String?)
