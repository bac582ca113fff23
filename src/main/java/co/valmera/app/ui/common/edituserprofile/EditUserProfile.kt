/*
 * Builds a form from the editable sub-sections of a profile section passed in the intent, then
 * saves the section and returns it. addFields keeps each editable item with its EditText in
 * fields. saveRequest copies the typed text back into those same items, which still belong to
 * section, and sends the section. result packs the edited section with the incoming position, so
 * it carries the edits only after saveRequest has run.
 */
package co.valmera.app.ui.common.edituserprofile

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.ui.base.FormActivity
import co.valmera.app.utils.AppConstants.YesNoFlag
import io.reactivex.Completable

/**
 * Edits a profile section's values, those the user may change (ExtraKeys: the section in a Bundle,
 * whose profile, its position), and saves them; the result carries the section and its position back.
 */
class EditUserProfile : FormActivity() {
    private val section by lazy {
        // Without the bundle or its entry, an empty InfoAdapterModel is used.
        intent.getBundleExtra(ExtraKeys.bundleKey())?.getParcelable<InfoAdapterModel>(ExtraKeys.bundleKey()) ?: InfoAdapterModel()
    }
    /**
     * Insertion-ordered, so values are written back in the order the fields were added.
     */
    private val fields = LinkedHashMap<InfoItemModel, EditText>()

    override fun title() = "Edit ${section.sectionName.orEmpty()}"

    /**
     * Only items whose isValueEditable equals YES get a field; the others are sent unchanged.
     */
    override fun addFields() = section.subSections.orEmpty().filter { it.isValueEditable == YesNoFlag.YES.value }
        .forEach { fields[it] = addField(it.subSectionName, it.value) }

    override fun saveRequest(): Completable {
        fields.forEach { (item, field) -> item.value = field.text.toString() }
        // The user id defaults to -1 when the extra is absent.
        return dataManager.saveProfileSection(dataManager.getToken(), intent.getIntExtra(ExtraKeys.userIdKey(), -1), section)
    }

    /**
     * The position goes back as received, or -1 if it was missing. The section goes under the same
     * key both as the extra and inside its Bundle, the way it was read.
     */
    override fun result(): Intent = Intent()
        .putExtra(ExtraKeys.bundleKey(), Bundle().apply { putParcelable(ExtraKeys.bundleKey(), section) })
        .putExtra(ExtraKeys.positionKey(), intent.getIntExtra(ExtraKeys.positionKey(), -1))

    object ExtraKeys {
        fun bundleKey() = "EXTRA_SECTION"

        fun userIdKey() = "EXTRA_USER_ID"

        fun positionKey() = "EXTRA_POSITION"
    }
}
