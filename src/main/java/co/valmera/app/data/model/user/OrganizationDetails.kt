package co.valmera.app.data.model.user

/** The organisation (institute) whose app this is. */
data class OrganizationDetails(val orgId: Int, val orgCode: String)
