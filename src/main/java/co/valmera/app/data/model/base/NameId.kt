/*
 * Lets a named option sit in a selectable list and be parcelled or serialized; its id and name
 * serve as the list's item id and label.
 */
package co.valmera.app.data.model.base

import android.os.Parcelable
import co.valmera.app.ui.base.Selectable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/** A named option (a filter, a category, a sort order) with its id. */
@Parcelize
data class NameId(val name: String, val id: Int) : Selectable, Parcelable, Serializable {
    override val itemId: Int get() = id
    override val itemName: String get() = name
}
