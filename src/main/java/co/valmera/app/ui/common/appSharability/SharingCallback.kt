/*
 * Each member is a plain query or request that the host answers; organizationDetails may be null,
 * and requestPermissions takes the request code first, then any number of permissions.
 */
package co.valmera.app.ui.common.appSharability

import co.valmera.app.data.model.user.OrganizationDetails

/** What the share sheet asks of its host: the org shown on the card, messages and the storage permission. */
interface SharingCallback {
    val organizationDetails: OrganizationDetails?

    fun hasPermission(permission: String): Boolean

    fun showMessage(message: String)

    fun requestPermissions(requestCode: Int, vararg permissions: String)

    fun buildPermissionRequests(permission: String): Array<String>
}
