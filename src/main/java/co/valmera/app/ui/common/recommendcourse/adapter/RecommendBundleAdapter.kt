/*
 * Shows a bundle recommendation as one list. setBundle flattens the key groups and then the value
 * groups into courses and records each course id's group index. getItemViewType places a header,
 * the key courses, a section row and the value courses, and bindHolder maps a position back into
 * courses. Tapping a course's action goes through toggleCourse, which updates selectedIds, clears
 * the linked group on the other side and reports the set to the activity. selectedIds survives
 * rebinds and is emptied whenever the data is replaced or cleared.
 */
package co.valmera.app.ui.common.recommendcourse.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.binding.CourseItemBindingBase
import co.valmera.app.binding.ItemHeaderBundleBinding
import co.valmera.app.binding.ItemSectionBinding
import co.valmera.app.data.analytics.AnalyticsTracker4
import co.valmera.app.data.model.bundlerecommendation.BaseBundleModel
import co.valmera.app.data.model.bundlerecommendation.Data
import co.valmera.app.data.model.bundlerecommendation.Key
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.ui.common.recommendcourse.RecommendBundleCourseActivity
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R

/**
 * View types are layout ids, so createHolder inflates the viewType it is given directly.
 */
class RecommendBundleAdapter(
    val context: Context,
    private var courseModel: GetOverviewModel.OverViewCourseModel?
) : RecyclerView.Adapter<RecommendBundleAdapter.BaseHolder>() {
    /**
     * The context must be a RecommendBundleCourseActivity, or construction throws
     * ClassCastException.
     */
    private var listener: SelectionListener? = context as RecommendBundleCourseActivity

    /**
     * Maps a course id to the outer index of its key group. Example: keys [[11, 12], [13]] give
     * 11→0, 12→0 and 13→1.
     */
    private val keyGroups = HashMap<Int, Int>()
    /**
     * The same mapping for value groups; deselectLinked matches these indexes against the
     * key-group indexes.
     */
    private val valueGroups = HashMap<Int, Int>()
    /**
     * All key courses first, then all value courses, in data order; positions are mapped into this
     * list.
     */
    private val courses = ArrayList<Key>()
    /**
     * Header and section rows read their text from its data.
     */
    private var bundleModel: BaseBundleModel? = null

    /**
     * The course ids currently picked; each bind reads this set to show Add or Remove.
     */
    private val selectedIds = HashSet<Int>()
    /**
     * 1 when any key course exists, else 0.
     */
    private var primaryHeaderCount = 0
    /**
     * 1 when any value course exists, else 0; it counts the section row.
     */
    private var secondaryHeaderCount = 0

    abstract class BaseHolder(binding: ViewDataBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Header and section holders ignore item, and course holders ignore data.
         */
        abstract fun bind(data: Data?, item: Key?)
    }

    private var inflater: LayoutInflater? = null

    /**
     * RecyclerView calls this; all the work happens in bindHolder.
     */
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): BaseHolder {
        // Only the three layouts from getItemViewType are handled. Any other viewType leaves
        // holder unset and throws on return.
        lateinit var holder: BaseHolder

        // The inflater comes from the first parent and is reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.context)
        }
        when (viewType) {
            R.layout.item_header_bundle_layout -> {
                val binding: ItemHeaderBundleBinding =
                    DataBindingUtil.inflate(
                        inflater!!,
                        viewType,
                        parent,
                        false
                    )
                holder = HeaderHolder(binding)
            }

            R.layout.item_recommend_course -> {
                val binding: CourseItemBindingBase =
                    DataBindingUtil.inflate(
                        inflater!!,
                        viewType,
                        parent,
                        false
                    )
                holder = CourseHolder(binding)
            }

            R.layout.item_section_layout -> {
                val binding: ItemSectionBinding =
                    DataBindingUtil.inflate(
                        inflater!!,
                        viewType,
                        parent,
                        false
                    )
                holder = SectionHolder(binding)
            }

        }
        return holder
    }

    override fun getItemCount(): Int {
        // Example: 3 key and 2 value courses give 5 + 1 + 1 = 7 rows.
        return courses.size + primaryHeaderCount + secondaryHeaderCount
    }

    /**
     * Each CourseHolder takes its course from its adapter position, skipping the header row and,
     * after the section row, that row too.
     */
    fun bindHolder(holder: BaseHolder, i: Int) {
        // Example with 3 keys and 2 values and the section at 4: row 5 lies after the section, so
        // it maps to courses[5 − 1 − 1] = courses[3], the first value. Row 3 maps to courses[2],
        // the third key.
        val afterSection = valueGroups.size > 0 && i > primaryHeaderCount + keyGroups.size
        val course = if (holder is CourseHolder) {
            courses.getOrNull(i - primaryHeaderCount - if (afterSection) secondaryHeaderCount else 0)
        } else {
            null
        }

        // Holders other than course holders receive a null course.
        holder.bind(bundleModel?.data, course)
    }

    /**
     * Rows are the header at 0, the key courses, then a section row at primaryHeaderCount +
     * keyGroups.size when value courses exist. Example: 3 key courses and 2 value courses give
     * header 0, keys 1–3, section 4, values 5–6.
     */
    override fun getItemViewType(i: Int): Int = when {
        // Row 0 is always the header type, even when keyGroups is empty.
        i == 0 -> R.layout.item_header_bundle_layout

        // This position is a section row only when value courses exist; otherwise it is a course
        // row.
        valueGroups.size > 0 && i == primaryHeaderCount + keyGroups.size -> R.layout.item_section_layout

        else -> R.layout.item_recommend_course
    }

    inner class CourseHolder(private val binding: CourseItemBindingBase) :
        BaseHolder(binding) {

        override fun bind(data: Data?, item: Key?) {
            binding.setCourse(item)

            // A null id counts as not selected.
            val alreadySelected = item?.id?.let { selectedIds.contains(it) } ?: false

            if (alreadySelected) {
                updateButton(binding.tvAction, binding.ivAction, ButtonState.Remove)
            } else {
                updateButton(binding.tvAction, binding.ivAction, ButtonState.Add)
            }
            // Used below as the label's background.
            val rectangleBg = ErrorLogger.getDrawable(R.drawable.rectangle, context)

            ErrorLogger.getDrawable(R.drawable.bg_left_label_triangle, context)
            val labelText = item?.label?.text
            // The tag block further down also sets ivTriangle. It runs later, so it decides the
            // triangle's final visibility whenever a tag text exists.
            if (labelText.isNullOrEmpty()) {
                binding.tvLabel.visibility = View.GONE
                binding.ivTriangle.visibility = View.GONE
            } else {
                binding.tvLabel.visibility = View.VISIBLE
                ViewUtils.setBackgroundColor(rectangleBg, binding.tvLabel, item?.label?.bgColor, "#000000")
                ViewUtils.setTextColor(binding.tvLabel, item?.label?.color, "#000000")
            }

//            LAST LABEL
            val triangleLeft = item?.tag?.bgTriangleColor
            Log.d("TAG_VALUE", "check: ${triangleLeft}")
            // ivLabelTriangle is hidden on every bind.
            binding.ivLabelTriangle.visibility = View.GONE
            val labelTextValue = item?.tag?.text

            // With no tag text the whole tag block is hidden, and ivTriangle keeps what the label
            // block set.
            if (labelTextValue.isNullOrEmpty()) {
                binding.llTag.visibility = View.GONE
            } else {
                binding.llTag.visibility = View.VISIBLE
                binding.tvTag.text = item?.tag?.text

                val bgTriangleColorVal = item?.tag?.bgTriangleColor
                Log.d("TAG_VALUE", "check: ${bgTriangleColorVal}")
                // Bind tag only if it's not null
                if (item?.tag != null) {
                    binding.ivTriangle.visibility = View.VISIBLE
                    // Color.parseColor throws on a missing or malformed string, so the triangle is
                    // hidden then.
                    try {
                        binding.ivTriangle.setColorFilter(Color.parseColor(item.tag.bgTriangleColor))
                    } catch (e: Exception) {
                        binding.ivTriangle.visibility = View.INVISIBLE
                    }
                } else {
                    binding.ivTriangle.visibility = View.INVISIBLE
                }
                // The tag's background and text colours come from the tag, with "#FF5454" passed
                // as the fallback argument for both.
                ViewUtils.setBackgroundColor(binding.tvTag, item?.tag?.bgColor, "#FF5454")
                ViewUtils.setTextColor(binding.tvTag, item?.tag?.color, "#FF5454")
            }

            ViewUtils.loadImage(
                binding.ivCourse,
                item?.imageUrl,
                R.drawable.course_placeholder
            )

            // This runs after the label block, so tvLabel's text colour is set again here, this
            // time with "#ffffff" as the fallback argument.
            ViewUtils.setTextColor(binding.tvLabel, item?.label?.color, "#ffffff")
            // formatPrice gives an empty string when finalPrice is null.
            binding.tvFinalPrice.text = formatPrice(context, item?.finalPrice)
            // With a null discount neither branch runs, so the price and discount views keep
            // whatever visibility they already had.
            if (item?.discount != null) {
                // A negative discount hides both the struck-through price and the discount text.
                if (item.discount < 0f) {
                    binding.tvPrice.visibility = View.GONE
                    binding.tvDiscount.visibility = View.GONE
                } else {
                    binding.tvPrice.visibility = View.VISIBLE
                    binding.tvDiscount.visibility = View.VISIBLE
                    // Keeps the final price's paint flags and adds strike-through.
                    binding.tvPrice.paintFlags =
                        binding.tvFinalPrice.paintFlags or
                                Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
            // price is an Int turned into a Float, so it prints with a trailing .0.
            binding.tvPrice.text = formatPrice(context, item?.price?.toFloat())
            binding.tvDiscount.text = discountText(item?.price, item?.discount)

            // The icon and the label toggle the same way; their helpers pass identical arguments.
            binding.ivAction.setOnClickListener {
                toggleFromIcon(item)
            }

            binding.tvAction.setOnClickListener {
                toggleFromLabel(item)
            }
        }


        private fun toggleFromIcon(item: Key?) {
            toggleCourse(
                item?.name,
                item?.id,
                binding.tvAction,
                binding.ivAction
            )
        }


        private fun toggleFromLabel(item: Key?) {
            toggleCourse(
                item?.name,
                item?.id,
                binding.tvAction,
                binding.ivAction
            )
        }

    }

    /**
     * Removing returns early and only repaints this button. Adding also clears the linked group
     * and rebinds every row.
     */
    private fun toggleCourse(name: String?, id: Int?, button: TextView?, icon: ImageView?) {
        // An id that is already picked gets removed. Only this row's button changes, and the
        // linked group is left alone.
        if (id != null && selectedIds.contains(id)) {
            // Analytics failures are swallowed so they never block the toggle.
            try {
                val eventMap = HashMap<String, String>()
                eventMap["ACTION"] = "Bundling remove click"
                AnalyticsTracker4.logEvent(context, eventMap)
            } catch (e: Exception) {
            }
            selectedIds.remove(id)
            updateButton(button, icon, ButtonState.Add)
            Toast.makeText(context, "$name removed", Toast.LENGTH_SHORT).show()
            // The listener receives the adapter's own set, not a copy.
            listener?.onSelectionChanged(selectedIds)
            return
        }

        // With a null id nothing is added, but the listener is still told and all rows are
        // rebound.
        if (id != null) {
            try {
                val eventMap = HashMap<String, String>()
                eventMap["ACTION"] = "Bundling add click"
                AnalyticsTracker4.logEvent(context, eventMap)
            } catch (e: Exception) {
            }
            Toast.makeText(context, "$name added", Toast.LENGTH_SHORT).show()
            // The id is added before deselectLinked runs. That call only clears ids from the other
            // side, so the new id stays selected.
            selectedIds.add(id)
        }

        // For a null id no group matches, so nothing is cleared.
        deselectLinked(id)

        listener?.onSelectionChanged(selectedIds)
        // Every row is rebound, so courses cleared from the linked group switch back to Add.
        notifyDataSetChanged()
    }

    /**
     * Key and value courses at the same outer index are alternatives: choosing one clears the
     * selected courses of the matching group on the other side. An id found in keyGroups is only
     * handled on the value side.
     */
    private fun deselectLinked(id: Int?) {
        // Example: keys [[11], [13]] and values [[21], [23]]. Adding 11 (key group 0) unselects
        // 21, and adding 23 (value group 1) unselects 13.
        when {
            keyGroups.containsKey(id) -> {
                deselectValueGroup(keyGroups[id])
            }

            valueGroups.containsKey(id) -> {
                deselectKeyGroup(valueGroups[id])
            }
        }
    }

    private fun deselectValueGroup(group: Int?) {
        // A null group clears nothing.
        group ?: return

        // The loop runs over a filtered copy of valueGroups, so removing ids from selectedIds does
        // not disturb it.
        valueGroups.filterValues { it == group }.forEach {
            if (selectedIds.contains(it.key)) {
                selectedIds.remove(it.key)
            }
        }
    }

    private fun deselectKeyGroup(group: Int?) {
        group ?: return

        // The mirror of deselectValueGroup for key courses.
        keyGroups.filterValues { it == group }.forEach {
            if (selectedIds.contains(it.key)) {
                selectedIds.remove(it.key)
            }
        }
    }

    /**
     * btn1 must be non-null, because setTextColor dereferences it with !!.
     */
    fun updateButton(btn1: TextView?, ivBtnDrawableEnd: ImageView?, state: ButtonState) {
        // Add shows the add icon with colour #52B062, and Remove shows the remove icon with
        // #FF4058; #ffffff is the fallback argument in both.
        when (state) {
            ButtonState.Add -> {
                btn1?.text = "Add"
                ViewUtils.loadImage(
                    ivBtnDrawableEnd,
                    null,
                    ErrorLogger.getDrawable(R.drawable.mdi_add, context)
                )
                ViewUtils.setTextColor(btn1!!, "#52B062", "#ffffff")
            }

            ButtonState.Remove -> {
                btn1?.text = "Remove"
                ViewUtils.loadImage(
                    ivBtnDrawableEnd,
                    null,
                    ErrorLogger.getDrawable(R.drawable.remove_item, context)
                )
                ViewUtils.setTextColor(btn1!!, "#FF4058", "#ffffff")
            }
        }
    }

    inner class HeaderHolder(private val binding: ItemHeaderBundleBinding) :
        BaseHolder(binding) {

        override fun bind(data: Data?, item: Key?) {
            // Both values are null until a bundle with a heading is set.
            binding.heading = data?.heading?.text
            binding.setEmblem(data?.heading?.emblem?.text)
        }
    }

    inner class SectionHolder(private val binding: ItemSectionBinding) :
        BaseHolder(binding) {

        override fun bind(data: Data?, item: Key?) {
            // Shows the bundle's divisionEmblem text.
            binding.tvSection.text =
                data?.divisionEmblem?.text
        }
    }

    /**
     * Replaces all data and drops every current selection.
     */
    fun setBundle(list: BaseBundleModel) {
        // Everything is replaced before the rows are rebuilt, so no selection carries over to a
        // new bundle.
        bundleModel = list
        keyGroups.clear()
        valueGroups.clear()
        courses.clear()
        selectedIds.clear()

        // Each inner list of keys is a group whose outer index is stored per course id. A repeated
        // id keeps the last group index but is added to courses again.
        list.data?.keys?.forEachIndexed { index, keys ->
            keys.forEach {
                keyGroups[it.id] = index
                courses.add(it)
            }
        }

        // Decides whether the header row counts toward getItemCount.
        primaryHeaderCount = if (keyGroups.isEmpty()) 0 else 1

        // Value courses are appended after every key course, which is why positions past the
        // section row map into them.
        list.data?.value?.forEachIndexed { index, values ->
            values.forEach {
                valueGroups[it.id] = index
                courses.add(it)
            }
        }

        secondaryHeaderCount = if (valueGroups.isEmpty()) 0 else 1
        Log.d("BUNDLE_LIST", "size : " + courses.size)
        // Rebinds all rows for the new positions.
        notifyDataSetChanged()
    }

    /**
     * Resets the header counts with the data, so getItemCount drops to zero.
     */
    fun clearCourses() {
        primaryHeaderCount = 0
        secondaryHeaderCount = 0
        keyGroups.clear()
        valueGroups.clear()
        courses.clear()
        selectedIds.clear()
        notifyDataSetChanged()
    }

    private fun formatPrice(
        context: Context,
        price: Float?
    ): String {
        // A null price shows nothing.
        if (price == null) {
            return ""
        }

        // Float formatting keeps the decimal. Example: 499f gives the rupee_symbol string followed
        // by " 499.0/-".
        return context.getString(R.string.rupee_symbol) + " " + price + "/-"
    }

    /**
     * The discount is an amount, not a percentage, and the result is truncated. Example: price
     * 1000 and discount 250 give "25% OFF"; 333 gives "33% OFF".
     */
    private fun discountText(price: Int?, discount: Float?): String {
        if (price == null || discount == null) return ""
        // A price of 0 divides to Infinity, which toInt turns into Int.MAX_VALUE. With a zero
        // discount it divides to NaN instead, which gives 0.
        return "${((discount / price.toFloat()) * 100).toInt()}% OFF"
    }

    /**
     * Returns the adapter's own set, so later toggles change what the caller holds.
     */
    fun selectedCourseIds(): HashSet<Int> {
        return selectedIds
    }

    interface SelectionListener {
        /**
         * Called after every toggle with the adapter's live set.
         */
        fun onSelectionChanged(selectedIds: HashSet<Int>)
    }

    /**
     * The two labels a course's action button can show.
     */
    sealed class ButtonState {
        object Add : ButtonState()
        object Remove : ButtonState()
    }

}
