package co.valmera.app.data.model.base

/** A user as the screens describe them; type: 1 a student, 2 a parent, others a tutor. */
data class UserBaseModel(val id: Int, val email: String?, val type: Int, val mobile: String, val name: String? = null, val imageUrl: String? = null)
