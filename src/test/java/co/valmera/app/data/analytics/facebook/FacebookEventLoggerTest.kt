/*
 * Signs in the "student" user of the data file and checks that addUserParams keeps the bundle's
 * existing entry while adding the user's id, type and organisation id. The @After method stops
 * BackendStub and pumps the looper so late answers do not reach the next test.
 */
package co.valmera.app.data.analytics.facebook

import android.os.Bundle
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** FacebookEventLogger, a component no analytics call of the app uses: the signed-in user's params on an event's bundle. */
@RunWith(RobolectricTestRunner::class)
class FacebookEventLoggerTest {
    private lateinit var backend: BackendStub

    @After
    fun stop() = TestBackend.stop(backend)

    @Test
    fun anEventsBundleGetsTheSignedInUserAndTheOrganisation() {
        backend = TestBackend.start("student")
        val context = RuntimeEnvironment.getApplication()
        val logger = FacebookEventLogger()
        val params = logger.addUserParams(context, Bundle().apply { putString("ACTION", "Bundling add click") })
        // Expected values come from the data file's student record: userId 501 and userType 2 as
        // ints, orgId as the string "1". Putting all four in one list shows every mismatch in a
        // single failure.
        assertEquals(listOf("Bundling add click", 501, 2, "1"), listOf(params.getString("ACTION"), params.getInt("userId"), params.getInt("userType"), params.getString("orgId")))
    }
}
