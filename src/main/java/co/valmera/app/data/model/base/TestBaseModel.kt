/*
 * A test's id and optional name, parcelable as a whole.
 */
package co.valmera.app.data.model.base

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TestBaseModel(val testId: Int, val name: String?) : Parcelable
