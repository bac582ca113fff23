package co.valmera.app.data.model.studentprofile

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One tab of a profile: its title and its type (AppConstants.ProfileTab), which the backend also
 * takes as the tab's category; a tab with pages has its sub-tabs, and a tab offers the filters it lists.
 */
@Parcelize
data class Tab(
    val name: String = "",
    val tabCategory: Int = 0,
    val subTabs: List<SubTabs>? = null,
    val filters: ArrayList<SubTabFilter>? = null
) : Parcelable

/** A page of a tab (the performance tab's batch tests, id 1, and course tests, id 2) with the filters it offers. */
@Parcelize
data class SubTabs(val name: String = "", val id: Int? = null, val filters: ArrayList<SubTabFilter>? = null) : Parcelable

/** A filter a tab offers, by its key (dateRange, testType, batchIdColl, courses). */
@Parcelize
data class SubTabFilter(val key: String? = null) : Parcelable
