package co.valmera.app.data.model.studentprofile.info

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One section of the info tab. sectionType: SectionAdapter's FIELDS, PARENTS or FILES; isEditable:
 * its values can be edited, isAddable: rows can be added (1 yes, 0 no).
 */
@Parcelize
class InfoAdapterModel(
    var isExpended: Boolean = false,
    val sectionId: Int = 0,
    val sectionName: String? = null,
    val sectionType: Int = 0,
    val isEditable: Int = 0,
    val isAddable: Int = 0,
    val subSections: ArrayList<InfoItemModel>? = null
) : Parcelable
