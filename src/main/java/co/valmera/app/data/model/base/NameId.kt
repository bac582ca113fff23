package co.valmera.app.data.model.base

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/** A named option (a filter, a category, a sort order) with its id. */
@Parcelize
data class NameId(val name: String, val id: Int) : Parcelable, Serializable
