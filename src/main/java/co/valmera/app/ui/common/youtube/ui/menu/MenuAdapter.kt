/*
 * Shows a list of MenuItem entries as RecyclerView rows. Each row shows its item's text, and an
 * icon when the item has one. A tap on the row is passed straight to that item's own click
 * listener.
 */
package co.valmera.app.ui.common.youtube.ui.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ui.common.youtube.ui.menu.MenuItem
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R

class MenuAdapter(private val context: Context, private val menuItems: List<MenuItem>) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val view = LayoutInflater.from(
            parent.context
        )
            .inflate(R.layout.ayp_menu_item, parent, false)
        return MenuViewHolder(view)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.root.setOnClickListener(menuItems[position].onClickListener)
        holder.title.text = menuItems[position].text
        // A null iconRes skips this call. Otherwise the drawable is fetched through
        // ErrorLogger.getDrawable with the adapter's context and placed on the start side of the
        // title.
        menuItems[position].iconRes?.let {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(ErrorLogger.getDrawable(it, context), null, null, null)
        }

    }

    override fun getItemCount(): Int = menuItems.size

    /**
     * Inner class, so it can reach the adapter's members. It holds the row root for the click
     * listener and the title view that carries the text and icon.
     */
    inner class MenuViewHolder(val root: View) : RecyclerView.ViewHolder(root) {
        val title: TextView = root.findViewById(R.id.text)
    }

}
