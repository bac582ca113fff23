/*
 * A FormActivity with a name field and a mobile field, prefilled from the intent extras, whose
 * save request is saveParent.
 */
package co.valmera.app.ui.common.userprofile.editparent

import android.widget.EditText
import co.valmera.app.ui.base.FormActivity

/** Adds a parent to a student (EXTRA_STUDENT_ID), or edits one (EXTRA_PARENT_ID, with their name and number). */
class AddEditParentActivity : FormActivity() {
    private lateinit var name: EditText
    private lateinit var mobile: EditText

    override fun title() = if (intent.hasExtra(EXTRA_PARENT_ID)) "Edit parent" else "Add parent"

    override fun addFields() {
        name = addField("Parent's name", intent.getStringExtra("EXTRA_USER_NAME"))
        mobile = addField("Mobile number", intent.getStringExtra("EXTRA_USER_NUMBER"))
    }

    /**
     * Whether EXTRA_PARENT_ID is present decides between editing and adding: when it is absent,
     * null is sent as the parent id. A missing student id is sent as -1, and both fields are
     * trimmed.
     */
    override fun saveRequest() = dataManager.saveParent(
        dataManager.getToken(), intent.getIntExtra("EXTRA_STUDENT_ID", -1),
        if (intent.hasExtra(EXTRA_PARENT_ID)) intent.getIntExtra(EXTRA_PARENT_ID, -1) else null,
        name.text.toString().trim(), mobile.text.toString().trim()
    )

    companion object {
        const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"
    }
}
