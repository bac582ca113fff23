/*
 * Stand-in for the sign-in service (not rebuilt here): it hands the app the signed-in user, as a
 * finished sign-in would, and shows a plain sign-in screen where the app asks for one.
 */
package co.valmera.app.signin

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.user.SessionUser

object SignIn {
    fun signIn(context: Context, user: SessionUser) =
        (context.applicationContext as ValmeraApplication).dataManager.setSession(user)
}

class SignInActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Sign in (${intent.getStringExtra(EXTRA_LEVEL)})" })
    }

    companion object {
        const val EXTRA_LEVEL = "level"
    }
}
