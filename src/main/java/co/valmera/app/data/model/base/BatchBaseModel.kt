package co.valmera.app.data.model.base

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BatchBaseModel(val batchId: Int, val batchCode: String, val name: String?, val imageUrl: String?) : Parcelable
