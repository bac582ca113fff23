/* Stand-in for droidninja FilePicker's constants (the library is not served): its request codes. */
package droidninja.filepicker

object FilePickerConst {
    const val REQUEST_CODE_PHOTO = 233
    const val REQUEST_CODE_DOC = 234
}
