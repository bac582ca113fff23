/*
 * Every field is nullable and starts null, isAdmin included, so an unset value differs from false.
 */
package co.valmera.app.ui.live.model

/** A row of the live room: a member (by user id) with name and picture; the tutor's row is the admin's. */
class RoomItem {
    var id: String? = null
    var name: String? = null
    var imageUrl: String? = null
    var isAdmin: Boolean? = null
}
