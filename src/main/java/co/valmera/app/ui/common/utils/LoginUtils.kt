package co.valmera.app.ui.common.utils

/** Who is signed in, as the screens ask it. */
object LoginUtils {

    /** A course overview's sign-up flag (showSignUp 1): the user is a guest, who must sign up first. */
    fun isGuestLogin(signUpFlag: Int?): Boolean = signUpFlag.isOne()
}
