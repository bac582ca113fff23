/*
 * Gives a pickable option a numeric id and the name shown for it.
 */
package co.valmera.app.ui.base

/** An option a list lets the user pick. */
interface Selectable {
    val itemId: Int
    val itemName: String
}
