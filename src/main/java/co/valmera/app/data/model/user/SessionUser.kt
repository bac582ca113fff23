package co.valmera.app.data.model.user

import co.valmera.app.data.model.jwplayer.HelpVideoData

/** The signed-in user, as sign-in hands it to the app. userType: AppConstants.UserType values. */
data class SessionUser(
    val token: String,
    val userId: Int,
    val name: String,
    val userType: Int,
    val orgId: Int,
    val isTutorPremium: Boolean = false,
    val maxFreeBatches: Int = 0,
    val hasFreeMaterial: Boolean = false,
    val helpVideos: List<HelpVideoData>? = null,
    val email: String? = null,
    val mobile: String? = null
)
