/*
 * A parcelable batch whose selection flag is left out of the parcel, so a copy rebuilt from a
 * parcel starts unselected. Being declared in the body, the flag also plays no part in equals or
 * hashCode.
 */
package co.valmera.app.data.model.batch.list

import android.os.Parcelable
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/** A batch as its details screen holds it. createdDate: "yyyy-MM-dd'T'HH:mm:ss'Z'" (GMT). */
@Parcelize
data class BatchList(
    val batchId: Int,
    val batchCode: String?,
    val name: String?,
    val subjects: String?,
    val courseName: String?,
    val ownerId: Int,
    val createdDate: String?
) : Parcelable {
    /** Picked in a batch list (the fee BatchListAdapter's tick). */
    @IgnoredOnParcel
    var isSelected: Boolean = false

    /**
     * Sets the same flag as assigning isSelected.
     */
    fun setIsSelected(selected: Boolean) {
        isSelected = selected
    }
}
