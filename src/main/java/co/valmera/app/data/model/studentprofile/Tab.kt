package co.valmera.app.data.model.studentprofile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** One tab of a profile: its title and its type (AppConstants.ProfileTab), which the backend also takes as the tab's category. */
@Parcelize
data class Tab(val name: String = "", val tabCategory: Int = 0) : Parcelable
