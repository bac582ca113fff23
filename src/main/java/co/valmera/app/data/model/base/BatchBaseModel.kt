/*
 * A batch that can be picked from a selectable list and parcelled whole.
 */
package co.valmera.app.data.model.base

import android.os.Parcelable
import co.valmera.app.ui.base.Selectable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BatchBaseModel(val batchId: Int, val batchCode: String, val name: String?, val imageUrl: String?) : Parcelable, Selectable {
    override val itemId: Int get() = batchId
    /**
     * A null name shows batchCode instead.
     */
    override val itemName: String get() = name ?: batchCode
}
