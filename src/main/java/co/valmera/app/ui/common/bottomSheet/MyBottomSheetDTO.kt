/*
 * A row starts unchosen; the flag changes only through setIsSelected, since its setter is private.
 */
package co.valmera.app.ui.common.bottomSheet

/** One row of a selection list: its title, an optional subtitle, its id and whether it is chosen. */
class MyBottomSheetDTO(val title: String?, val subtitle: String?, val id: Int) {
    var isSelected = false
        private set

    fun setIsSelected(selected: Boolean) {
        isSelected = selected
    }
}
