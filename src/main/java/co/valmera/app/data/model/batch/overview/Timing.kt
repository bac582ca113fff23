package co.valmera.app.data.model.batch.overview

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One class of a batch on a day. start/end "HH:mm"; canTakeAttendance and marked are
 * AppConstants.YesNoFlag values; totalStudents: the batch's students on that day.
 */
@Parcelize
data class Timing(
    val classId: Int,
    val subjectName: String?,
    val facultyName: String?,
    val facultyImageUrl: String?,
    val start: String?,
    val end: String?,
    val canTakeAttendance: Int,
    val marked: Int,
    val presentStudents: Int?,
    val totalStudents: Int?
) : Parcelable
