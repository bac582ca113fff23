package co.valmera.app.data.model.base

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A student as lists show them (id: their user); studentId: their student record, where a screen is given it. */
@Parcelize
data class StudentBaseModel(val id: Int = 0, val name: String? = null, val imageUrl: String? = null, var studentId: Int = 0) : Parcelable
