/*
 * Adapter for a RecyclerView of recipient name chips, each showing a string and an optional remove
 * icon. The names live in one list that setRecipients and clearRecipients change in place, and
 * showCross toggles the icon on every row. A tap on a remove icon is only passed to
 * DeleteItemListener by position; the adapter does not drop the row itself. Every mutator ends
 * with notifyDataSetChanged.
 */
package co.valmera.app.ui.common.recipients

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.AppIds
import co.davos.yqrfk.R

class RecipientChipAdapter(
    private val context: Context,
    private var receipients: ArrayList<String>,
    private var showCross: Boolean,
    private var deleteItemListner: DeleteItemListener,
    private val inflater: LayoutInflater = LayoutInflater.from(context)
) : RecyclerView.Adapter<RecipientChipAdapter.RecipientViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecipientViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_capsule_click_to_remove, parent, false)
        return RecipientViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecipientViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(AppIds.ViewIds.tv_name).text = receipients[position]

        if (showCross) {
            holder.getRemoveButton().visibility = View.VISIBLE
        } else {
            holder.getRemoveButton().visibility = View.GONE
        }

        // The position is captured at bind time; each mutator triggers a full rebind, so the
        // captured positions are refreshed after every change.
        holder.getRemoveButton().setOnClickListener { onRemoveClicked(position, it) }
    }

    private fun onRemoveClicked(position: Int, viewItem: View) {
        // Only reports the index; the caller must update the list, for example through
        // setRecipients, for the chip to disappear.
        deleteItemListner.onItemRemoved(position)
    }

    override fun getItemCount(): Int {
        return receipients.size
    }

    fun setRecipients(receipients: ArrayList<String>) {
        // The held list is the one passed at construction, so the caller's list is cleared too;
        // passing that same instance here would leave it empty, because clear runs before addAll.
        this.receipients.clear()
        this.receipients.addAll(receipients)
        notifyDataSetChanged()
    }

    fun clearRecipients() {
        receipients.clear()
        notifyDataSetChanged()
    }

    fun setShowCross(showCross: Boolean) {
        this.showCross = showCross
        notifyDataSetChanged()
    }

    interface DeleteItemListener {
        fun onItemRemoved(position:Int)
    }

    inner class RecipientViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        private val iv_remove: ImageView = itemView.findViewById(R.id.iv_remove)
        fun getRemoveButton(): ImageView = iv_remove
    }
}
