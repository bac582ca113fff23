/*
 * Builds the permission requests for the practice-test screen and keeps no state.
 */
package co.valmera.app.ui.tutor.createtest.practice

import androidx.lifecycle.ViewModel
import runtime.permission.PermissionRequest

/** State of the practice-test paper screen beyond its fields: the permissions it asks for. */
class PracticeTestViewModel : ViewModel() {

    /**
     * One permission in, a one-element array out.
     */
    fun getPermissionRequests(permission: String): Array<PermissionRequest> = arrayOf(PermissionRequest(permission))
}
