/*
 * Provides the overview's simple lists, all built from TextRowHolder rows of plain TextViews
 * created in code, plus a sheet adapter that picks its holder by each item's class.
 * FacultiesAdapter and CourseFooterAdapter keep their data inside the adapter and call back
 * through small listener interfaces. Footer cards get their courses filled in later, by position,
 * through updateCourses. The models at the end are the items RecipientsAdapter tells apart.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.CourseFooterModel
import co.valmera.app.data.model.videostore.course.CourseListModel
import co.valmera.app.data.model.videostore.overview.faculty.FacultiesInfoModel
import co.valmera.app.ui.common.recommendcourse.adapter.RecommendPriceAdapter

/** A row of the overview's plain lists: texts side by side (or one under the other). */
class TextRowHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row) {

    /** Shows the texts, each tapping to its action (none: not tappable). */
    fun bind(vararg texts: Pair<String?, (() -> Unit)?>) {
        // Rows are reused, so the old texts are removed before each bind.
        row.removeAllViews()
        texts.forEach { (text, onTap) ->
            row.addView(TextView(row.context).apply {
                this.text = text
                setPadding(16, 8, 16, 8)
                // In a horizontal row, zero width with weight 1 gives each text an equal share of
                // the width.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                // A null action leaves the text without a click listener.
                onTap?.let { tap -> setOnClickListener { tap() } }
            })
        }
    }

    companion object {
        fun create(context: Context, orientation: Int = LinearLayout.HORIZONTAL) = TextRowHolder(LinearLayout(context).apply {
            this.orientation = orientation
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }
}

/** The price rows of the chosen coupon (the overview's name for the price-breakdown rows). */
typealias CouponPriceAdapter = RecommendPriceAdapter

/** A course's faculties; a tap tells which (the owner's "add faculty" entry among them). */
class FacultiesAdapter(private val listener: FacultyListener) : RecyclerView.Adapter<TextRowHolder>() {
    private val faculties = ArrayList<FacultiesInfoModel>()

    interface FacultyListener {
        fun onFacultySelected(faculty: FacultiesInfoModel)
    }

    fun clearFaculties() {
        faculties.clear()
        notifyDataSetChanged()
    }

    fun setFaculties(context: Context, coownerList: ArrayList<FacultiesInfoModel>) {
        // Appends to the current list; a second call without clearFaculties first shows each
        // faculty twice.
        faculties.addAll(coownerList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextRowHolder.create(parent.context)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) =
        holder.bind(faculties[position].name to { listener.onFacultySelected(faculties[position]) })

    override fun getItemCount() = faculties.size
}

/** The overview's footer cards: a title, its choices (a tap shows that choice's courses) and its courses (a tap opens one). */
class CourseFooterAdapter(private var cards: ArrayList<CourseFooterModel>, private val listener: FooterListener) : RecyclerView.Adapter<TextRowHolder>() {

    interface FooterListener {
        fun onItemClick(id: Int, name: String?)
        fun onCourseClick(course: CourseBaseModel)
    }

    fun replaceCards(cards: ArrayList<CourseFooterModel>) {
        // The list passed in is held as is, so later changes to it show on the next bind.
        this.cards = cards
        notifyDataSetChanged()
    }

    fun updateCourses(pos: Int, courseList: CourseListModel.CourseList) {
        // An out-of-range position changes nothing, but the item change is still notified.
        cards.getOrNull(pos)?.courses = courseList.courses
        notifyItemChanged(pos)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TextRowHolder.create(parent.context, LinearLayout.VERTICAL)

    override fun onBindViewHolder(holder: TextRowHolder, position: Int) {
        val card = cards[position]
        val items = card.items.orEmpty().map { item -> item.name to { listener.onItemClick(item.id, item.name) } }
        val courses = card.courses.orEmpty().map { course -> course.name to { listener.onCourseClick(course) } }
        // One vertical row per card: the untappable title first, then the choices, then the
        // courses.
        holder.bind(card.title to null, *items.toTypedArray(), *courses.toTypedArray())
    }

    override fun getItemCount() = cards.size
}

/** A restriction or recipient sheet's rows: section titles, entries (numbered or checked) and dividers. */
class RecipientsAdapter(private val items: MutableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Section titles and dividers are recognised by class; anything else counts as an entry.
     */
    override fun getItemViewType(position: Int) = when (items[position]) {
        is ViewRestrictionModel -> SECTION
        is DividerItem -> DIVIDER
        else -> ENTRY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        SECTION -> RestrictionTitleViewHolder.create(parent)
        DIVIDER -> DividerViewHolder.create(parent)
        else -> ContentItemViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dividers get no binding, and an entry that isn't a ContentItemModel binds null.
        when (holder) {
            is RestrictionTitleViewHolder -> holder.bind(items[position] as ViewRestrictionModel)
            is ContentItemViewHolder -> holder.bind(items[position] as? ContentItemModel)
        }
    }

    override fun getItemCount() = items.size

    companion object {
        private const val SECTION = 1
        private const val ENTRY = 2
        private const val DIVIDER = 3
    }
}

/** A sheet's section title; its status mark shows unless told otherwise. */
class ViewRestrictionModel(val title: String, private val statusVisible: Boolean = true) {
    fun isStatusVisible() = statusVisible
}

/** A sheet's entry: position from 1 on for a numbered one, -1 for a checked one. */
class ContentItemModel(val content: String?, val position: Int = -1)

typealias SectionItem = ViewRestrictionModel

typealias ItemEntry = ContentItemModel

/** The line between a sheet's sections. */
class DividerItem

