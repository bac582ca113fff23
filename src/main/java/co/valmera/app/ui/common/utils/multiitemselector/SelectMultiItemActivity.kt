/*
 * Wraps each incoming Parcelable as a BatchList so the fee BatchListAdapter can show and tick it,
 * then maps the ticks back by index. Done returns the original Parcelables whose rows are
 * selected, not the BatchLists. The select-all box drives the adapter's selection, and a result is
 * set only on Done.
 */
package co.valmera.app.ui.common.utils.multiitemselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable
import co.valmera.app.ui.tutor.feemanagement.students.list.adapter.BatchListAdapter

/**
 * Picks several of the batches given (param_selectable_list) in the fee BatchListAdapter's list: a
 * tick per batch and Select all; Done returns those picked (param_selected_items).
 */
class SelectMultiItemActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_multi_item)
        // A missing extra becomes an empty list, and Done then returns an empty list.
        val items = intent.getParcelableArrayListExtra<Parcelable>("param_selectable_list").orEmpty()
        // A Selectable supplies its id and name; any other Parcelable becomes id 0, named by its
        // toString().
        val batches = items.map { (it as? Selectable).let { item -> BatchList(item?.itemId ?: 0, null, item?.itemName ?: it.toString(), null, null, 0, null) } }
        val adapter = BatchListAdapter(this, ArrayList(batches))
        findViewById<RecyclerView>(R.id.rv_select_items).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        findViewById<CheckBox>(R.id.cb_select_all).setOnCheckedChangeListener { _, checked -> adapter.setAllSelected(checked) }
        findViewById<View>(R.id.bt_select_done).setOnClickListener {
            // Relies on getBatches() keeping the order and count of items, so that index i names
            // the same entry in both lists.
            val picked = ArrayList(items.filterIndexed { i, _ -> adapter.getBatches()[i].isSelected })
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra("param_selected_items", picked))
            finish()
        }
    }
}
