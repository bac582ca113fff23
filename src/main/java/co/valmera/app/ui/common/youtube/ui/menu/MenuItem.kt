package co.valmera.app.ui.common.youtube.ui.menu

import android.view.View

/** A row of the player's menu: its text, an optional start icon and what a tap does. */
class MenuItem(val text: CharSequence, val iconRes: Int? = null, val onClickListener: View.OnClickListener? = null)
