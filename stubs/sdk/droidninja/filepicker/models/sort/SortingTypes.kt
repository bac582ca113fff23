/* Stand-in for droidninja FilePicker's sort orders (the library is not served). */
package droidninja.filepicker.models.sort

enum class SortingTypes { NAME, NONE }
