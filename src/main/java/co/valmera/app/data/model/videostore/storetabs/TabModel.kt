package co.valmera.app.data.model.videostore.storetabs

import android.os.Parcelable
import co.valmera.app.data.model.base.NameId
import kotlinx.android.parcel.Parcelize

/** A store tab: one category of courses with its sort options, filters and categories. */
@Parcelize
class TabModel(
    val tabName: String,
    val tabCategory: String?,
    val sortData: ArrayList<NameId>?,
    val filters: ArrayList<NameId>?,
    val categories: ArrayList<NameId>?
) : Parcelable

/** The store's tabs, as the backend sends them. */
class StoreTabsModel(val data: ArrayList<TabModel>?)
