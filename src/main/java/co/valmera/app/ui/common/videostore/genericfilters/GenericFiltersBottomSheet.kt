/*
 * Shows a bottom sheet that lists several GenericFilter entries and lets the user edit, clear and
 * apply them. updateFilters stores deep copies of the caller's filters, and onResume hands that
 * list to GenericFilterAdapter. Every edit changes only those copies until Apply passes them to
 * listener and dismisses the sheet. A See All tap opens AllFiltersActivity with request code 1234;
 * the returned selected ids are merged into the filter at the returned position, and that row is
 * redrawn. The sheet is set to the expanded state once its dialog is shown.
 */
package co.valmera.app.ui.common.videostore.genericfilters

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable

class GenericFiltersBottomSheet : BottomSheetDialogFragment() {

    private var recyclerView: RecyclerView? = null
    private var applyButton: Button? = null
    private var closeButton: ImageView? = null
    private var clearFiltersView: TextView? = null

    /**
     * Created in onViewCreated; callers can read it but only this class replaces it.
     */
    var adapter: GenericFilterAdapter? = null
        private set

    var listener: FiltersListener? = null
    /**
     * Working copies edited by the sheet; updateFilters replaces the whole list.
     */
    var filters: ArrayList<GenericFilter> = ArrayList()
        private set

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_generic_filters_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.rvGenericFilters)
        recyclerView?.let { ViewCompat.setNestedScrollingEnabled(it, false) }

        adapter = GenericFilterAdapter(object : GenericFilterAdapter.FilterListener {
            override fun onSeeAll(position: Int, model: GenericFilter) {
                // The POSITION and SELECTED_IDS keys must match those read back in
                // onActivityResult; selectedItems must be Serializable or the cast throws.
                val intent = Intent(requireContext(), AllFiltersActivity::class.java)
                intent.putExtra("EXTRA_TYPE_ID", model.typeId)
                intent.putExtra("EXTRA_TITLE", model.name)
                intent.putExtra("EXTRA_TYPE", model.type)
                intent.putExtra("SELECTED_IDS", model.selectedItems as Serializable)
                intent.putExtra("POSITION", position)
                startActivityForResult(intent, 1234)
            }

            override fun onBelowClick() {
            }
        })
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter

        // Expanding on show opens the sheet at full height instead of its collapsed peek height.
        dialog?.setOnShowListener { shownDialog -> setBottomSheetExpanded(shownDialog) }


        applyButton = view.findViewById(R.id.btn_apply_filter)
        applyButton?.setOnClickListener { clicked -> onApplyClicked(clicked) }

        closeButton = view.findViewById(R.id.close)
        closeButton?.setOnClickListener { clicked -> onCloseClicked(clicked) }

        clearFiltersView = view.findViewById(R.id.clear_filters)
        clearFiltersView?.setOnClickListener { clicked -> onClearClicked(clicked) }
    }

    private fun setBottomSheetExpanded(dialog: DialogInterface) {
        val sheet = dialog as BottomSheetDialog
        // design_bottom_sheet is the Material frame that hosts the content; if it is not found,
        // the state is left unchanged.
        val bottomSheetInternal =
            sheet.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = bottomSheetInternal?.let { BottomSheetBehavior.from(it) }
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onApplyClicked(view: View) {
        // The listener receives this sheet's own copies, not the list passed to updateFilters.
        listener?.setFilters(filters)

        dismiss()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onClearClicked(view: View) {
        for (model in filters) {
            // Range filters, matched case-insensitively, have both thumbs reset to 0; every filter
            // loses its selection, and then the whole list is redrawn.
            if (model.type.equals("range", true)) {
                model.setMin(0)
                model.setMax(0)
            }
            model.selectedItems.clear()
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the return from AllFiltersActivity, so the adapter
        // always holds the current copies.
        adapter?.setData(filters)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            data?.let {
                val position = it.getIntExtra("POSITION", -1)
                // Only a HashMap result is merged; the row at position is redrawn even when the
                // result is absent.
                if (it.getSerializableExtra("SELECTED_IDS") != null &&
                    it.getSerializableExtra("SELECTED_IDS") is HashMap<*, *>
                ) {
                    filters[position].selectedItems.clear()
                    val idsMap =
                        it.getSerializableExtra("SELECTED_IDS") as HashMap<Int, NameId>

                    // Existing options and returned ones go into one set, so a returned item
                    // already listed is not added twice, as judged by NameId's equals and
                    // hashCode; the set drops the original order.
                    var set: HashSet<NameId> = HashSet()

                    filters[position].list?.let {
                        set = HashSet(it)
                    }

                    for ((key, value) in idsMap) {
                        set.add(value)

                        // The selection is rebuilt entirely from the returned map, replacing what
                        // was chosen before.
                        filters[position].selectedItems[key] = value
                    }

                    filters[position].list?.clear()
                    filters[position].list?.addAll(set)

                    // selected items are moved to the top of the list
                    if (filters[position].type.equals("check", true)) {
                        // sortWith is stable, so selected items come first and each group keeps
                        // the set's order.
                        filters[position].list?.sortWith(Comparator { a, b -> compareSelection(position, a, b) })
                    }
                }
                adapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * Returns 1 when only b is selected, placing b first; -1 when only a is; 0 otherwise. For
     * example, a unselected and b selected give 1 - 0 = 1.
     */
    private fun compareSelection(position: Int, a: NameId, b: NameId): Int {
        return (if (filters[position].selectedItems.containsKey(b.id)) 1 else 0) - (if (filters[position].selectedItems.containsKey(a.id)) 1 else 0)
    }

    fun updateFilters(data: ArrayList<GenericFilter>) {
        // Deep copies keep edits away from the caller's filters until Apply; the adapter is not
        // told here and picks up the list on the next onResume.
        this.filters = ArrayList()
        for (filter in data) {
            this.filters.add(filter.deepCopy())
        }
    }

    /**
     * Implemented by the owner to receive the applied filters.
     */
    interface FiltersListener {
        fun setFilters(filters: ArrayList<GenericFilter>)
    }
}
