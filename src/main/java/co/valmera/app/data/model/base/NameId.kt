package co.valmera.app.data.model.base

import co.valmera.app.ui.base.Selectable

/** A named option with its id. */
data class NameId(val name: String, val id: Int) : Selectable {
    override val itemId: Int get() = id
    override val itemName: String get() = name
}
