/*
 * Fills a RecyclerView with one row per Permissions entry, each row showing an image, a title and
 * a description. onCreateViewHolder inflates the row layout into a PermissionViewHolder, and
 * onBindViewHolder copies one entry's fields into that holder's views. The list is nullable, and a
 * null list shows no rows.
 */
package co.valmera.app.ui.common.utils.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.Permissions
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R

/**
 * The list is read directly and never copied, so the caller must notify the adapter after changing
 * it.
 */
class PermissionsAdapter(private val list: ArrayList<Permissions>? = ArrayList()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PermissionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_permmision, parent, false))
    }

    override fun getItemCount(): Int {
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates PermissionViewHolder.
        val viewHolder = holder as PermissionViewHolder
        val permission = list?.get(position)
        viewHolder.permissionImage.setImageDrawable(
                permission?.let {
                    ErrorLogger.getDrawable(permission.permissionImage, holder.itemView.context)
                }
        )
        viewHolder.titleView.text = permission?.permissionTitle
        viewHolder.descriptionView.text = permission?.permissionText
    }

    /**
     * Holds the three row views found once at inflation so binding does no lookups.
     */
    inner class PermissionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val permissionImage: ImageView = view.findViewById(R.id.iv_permissions)
        val titleView: TextView = view.findViewById(R.id.tv_permissions_title)
        val descriptionView: TextView = view.findViewById(R.id.tv_permissions_desc)
    }
}
