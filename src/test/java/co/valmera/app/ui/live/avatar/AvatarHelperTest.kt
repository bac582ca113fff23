/*
 * Checks how the avatar helper groups entries by key. It reads the helper's private entries list
 * by reflection to see the group order and each group's faces.
 */
package co.valmera.app.ui.live.avatar

import co.valmera.app.ui.live.model.AvatarGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** AvatarHelper, a component nothing in the app calls yet, driven as a caller would. */
class AvatarHelperTest {

    /**
     * Reads the private static field entries. get(null) works only because the field is static.
     */
    @Suppress("UNCHECKED_CAST")
    private fun groups() = AvatarHelper::class.java.getDeclaredField("entries").apply { isAccessible = true }.get(null) as List<AvatarGroup>

    @Test
    fun membersWithTheSameKeyGetTheSameColourAndTheGroupLastAddedToComesLast() {
        // The helper keeps state across tests, so it is cleared first.
        AvatarHelper.clear()
        AvatarHelper.addEntry("601", "Ishaan Gupta")
        AvatarHelper.addEntry("602", "Kavya Reddy")
        AvatarHelper.addEntry("601", "Ishaan G.")
        // Adding to an existing key moves that group to the end: 601, added to again last, now
        // follows 602.
        assertEquals(listOf("602", "601"), groups().map { it.key })
        val faces = groups()[1].items
        assertEquals(2, faces.size)
        assertEquals(faces[0].drawableRes, faces[1].drawableRes)
        assertTrue(faces[0].drawableRes in AvatarHelper.circleDrawables)
    }
}
