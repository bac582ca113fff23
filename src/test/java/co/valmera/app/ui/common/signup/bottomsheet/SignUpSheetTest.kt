/*
 * Launches the home as a guest against the stub backend and opens the sign-up sheet from the batch
 * list's button. Each hand-off between screens is driven by hand: the OTP activity is built from
 * the intent the home started, and its result is fed back to the home with receiveResult. One test
 * signs up and ends on the signed-in student's store. The other checks that a nine-digit number
 * and a wrong OTP are refused.
 */
package co.valmera.app.ui.common.signup.bottomsheet

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.ValmeraApplication
import co.valmera.app.signin.SignIn
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.base.BottomSheetViewModel
import co.valmera.app.ui.common.otp.OtpActivity
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SignUpSheetTest {
    private lateinit var backend: BackendStub
    private lateinit var home: HomeActivity

    @Before
    fun launchAsGuest() {
        backend = TestBackend.start("guest")
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(home).get(BottomSheetViewModel::class.java)
        // The sheet's subtitle shows this count, so the test waits until it has loaded before any
        // test opens the sheet.
        TestBackend.idleUntil { viewModel.getStudentCount() != null }
    }

    @After
    fun stop() = TestBackend.stop(backend)

    /** The guest taps the batch list's sign-up button; the sign-up sheet shows over the home. */
    private fun openSheet(): View {
        home.requireViewById<View>(R.id.bt_signup).performClick()
        // Running the main looper lets the fragment transaction go through, so the sheet can be
        // found by its tag.
        ShadowLooper.idleMainLooper()
        return (home.supportFragmentManager.findFragmentByTag(DeeplinkNavigator.TAG_SIGN_UP) as SignUpSheet).requireView()
    }

    /**
     * Types the number into the sheet's mobile field and presses Done.
     */
    private fun View.submit(mobile: String) {
        requireViewById<EditText>(R.id.et_mobile).setText(mobile)
        requireViewById<View>(R.id.bt_done).performClick()
    }

    @Test
    fun aGuestSignsUpWithTheIssuedOtpAndTheHomeThenShowsTheSignedInStudentsStore() {
        val sheet = openSheet()
        assertEquals("Trusted by 5 students", sheet.requireViewById<TextView>(R.id.tv_subtitle2).text.toString())
        sheet.submit("9800000501")

        val otpRequest = shadowOf(home).nextStartedActivity
        val otp = Robolectric.buildActivity(OtpActivity::class.java, otpRequest).setup().get()
        // otpSentTo gives back the code the stub issued for this number, so the OTP entered is the
        // right one.
        otp.requireViewById<EditText>(R.id.et_enter_otp).setText(SignIn.otpSentTo("9800000501"))
        otp.requireViewById<View>(R.id.ll_verify_otp).performClick()
        assertTrue(otp.isFinishing)
        // Passes the OTP activity's result code and intent to the home, as the system would after
        // it finishes.
        shadowOf(home).receiveResult(otpRequest, shadowOf(otp).resultCode, shadowOf(otp).resultIntent)

        TestBackend.idleUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertEquals("Aarav Shah", (home.application as ValmeraApplication).dataManager.getSession()!!.name)
        // A new HomeActivity is built in place of the one just started; with the session saved,
        // its store fragment is not hidden.
        val signedIn = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertFalse(signedIn.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_STORE)!!.isHidden)
    }

    @Test
    fun aNineDigitMobileAndAWrongOtpAreRefused() {
        val sheet = openSheet()
        sheet.submit("980000050")
        assertEquals("Check entered number!", ShadowToast.getTextOfLatestToast())
        // The refused number must start no activity, so the next started intent is null.
        assertNull(shadowOf(home).nextStartedActivity)

        sheet.submit("9800000501")
        val otp = Robolectric.buildActivity(OtpActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Picks a code that is sure to differ from the issued one, whatever that code is.
        val wrong = if (SignIn.otpSentTo("9800000501") == "111111") "222222" else "111111"
        otp.requireViewById<EditText>(R.id.et_enter_otp).setText(wrong)
        otp.requireViewById<View>(R.id.ll_verify_otp).performClick()
        assertEquals(View.VISIBLE, otp.requireViewById<View>(R.id.tv_error_info).visibility)
        // The OTP screen stays open, so no result goes back to the home.
        assertFalse(otp.isFinishing)
    }
}
