package co.valmera.app.data.model.batch.list

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** What a co-owner of a batch may do (AppConstants.PermissionStatus values); the owner may do all. */
@Parcelize
data class BatchCoownerSettings(val studentManagementPermission: Int = 0, val attendancePermission: Int = 0) : Parcelable
