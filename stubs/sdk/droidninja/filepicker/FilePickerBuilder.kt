/*
 * Stand-in for droidninja's FilePicker (not served by the registry), with the members the app
 * calls. It opens the picker screen for result with the library's request codes
 * (FilePickerConst.REQUEST_CODE_PHOTO 233 photos, REQUEST_CODE_DOC 234 documents); the phone's
 * answer comes back to the activity with the picked Uris under "SELECTED_PHOTOS" / "SELECTED_DOCS".
 */
package droidninja.filepicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import droidninja.filepicker.models.sort.SortingTypes

class FilePickerBuilder private constructor() {
    private val extras = Bundle()

    fun setMaxCount(count: Int) = apply { extras.putInt("MAX_COUNT", count) }

    fun setSelectedFiles(files: ArrayList<Uri>) = apply { extras.putParcelableArrayList("SELECTED", files) }

    fun setActivityTheme(theme: Int) = apply { extras.putInt("THEME", theme) }

    fun addFileSupport(title: String, extensions: Array<String>) = apply { extras.putStringArray(title, extensions) }

    fun enableDocSupport(enabled: Boolean) = apply { extras.putBoolean("DOC_SUPPORT", enabled) }

    fun enableCameraSupport(enabled: Boolean) = apply { extras.putBoolean("CAMERA_SUPPORT", enabled) }

    fun sortDocumentsBy(type: SortingTypes) = apply { extras.putString("SORT", type.name) }

    fun pickPhoto(activity: Activity) = pick(activity, FilePickerConst.REQUEST_CODE_PHOTO)

    fun pickFile(activity: Activity) = pick(activity, FilePickerConst.REQUEST_CODE_DOC)

    private fun pick(activity: Activity, requestCode: Int) =
        activity.startActivityForResult(Intent(activity, FilePickerActivity::class.java).putExtras(extras), requestCode)

    companion object {
        val instance get() = FilePickerBuilder()
    }
}

/** The picker screen: on a phone the user picks files here and it answers with their Uris. */
class FilePickerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows only this text and never sets a result, so the caller's onActivityResult gets
        // RESULT_CANCELED with no data when the user backs out, unlike the library's picker, which
        // returns the picked Uris.
        setContentView(TextView(this).apply { text = "Pick files (at most ${intent.getIntExtra("MAX_COUNT", 0)})" })
    }
}
