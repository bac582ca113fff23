package co.valmera.app.data.model.studentprofile.info

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One row of a section: its name and value. id is the row's user for a parent (their chat) and
 * parentId their parent record; contactType (AppConstants.ContactType) marks a value to call,
 * text or mail.
 */
@Parcelize
class InfoItemModel(
    val id: Int = 0,
    val subSectionName: String? = null,
    var value: String? = null,
    val isValueEditable: Int = 0,
    val iconUrl: String? = null,
    val parentId: Int? = null,
    val contactType: String? = null
) : Parcelable
