package co.valmera.app.data.model.user

/** The organisation (institute) whose app this is. */
/** appIconUrl and orgName: as shown on the app's share cards. */
data class OrganizationDetails(val orgId: Int, val orgCode: String, val appIconUrl: String? = null, val orgName: String? = null)
