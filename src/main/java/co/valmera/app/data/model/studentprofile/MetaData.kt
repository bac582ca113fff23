package co.valmera.app.data.model.studentprofile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** Whose profile it is: the user, their student record (for a student), name, mobile and type (AppConstants.UserType). */
@Parcelize
data class MetaData(
    val userId: Int? = null,
    val studentId: Int? = null,
    val name: String? = null,
    val mobile: String? = null,
    val type: Int? = null
) : Parcelable
