/*
 * A RecyclerView adapter that shows a list of CourseBaseModel items as course cards.
 * onCreateViewHolder inflates each row through inflateViewHolder. onBindViewHolder passes the row
 * to bindView, which fills in the text, prices, purchase state, label, likes and tag. clearCourses
 * and addCourses change courseList in place and then call notifyDataSetChanged. A tap on a row's
 * main layout goes to the OnCourseClickListener given to the constructor.
 */
package co.valmera.app.ui.common.videostore.courses

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils
import co.davos.yqrfk.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The list passed in is kept as the same object, not copied, so clearCourses and addCourses also
 * change the caller's list.
 */
class CourseListAdapter(
    context: Context,
    private var courseList: ArrayList<CourseBaseModel>,
    onCourseClickListener: OnCourseClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The inflater is built once from the constructor context and reused by every
     * inflateViewHolder call.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * This holds the same list object as courseList at construction, so clearCourses and
     * addCourses changes show through it as well.
     */
    private val originalCourses: ArrayList<CourseBaseModel> = courseList
    private val listener: OnCourseClickListener = onCourseClickListener
    /**
     * Used only for the rupee symbol string, while bindView reads other resources from
     * holder.itemView.context.
     */
    private val mContext: Context = context

    /**
     * The cast holds because inflateViewHolder is the only place holders are made; any other
     * holder type would throw ClassCastException here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindView(holder as CourseViewHolder, position)
    }

    /**
     * viewType is passed on but never used, so every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    /**
     * Returns the live backing list; changing it without a notify call leaves the RecyclerView out
     * of step with getItemCount.
     */
    fun getCourses(): ArrayList<CourseBaseModel> {
        return courseList
    }

    fun clearCourses() {
        courseList.clear()
        notifyDataSetChanged()
    }

    /**
     * A null argument does nothing; an empty list still triggers a full notifyDataSetChanged.
     */
    fun addCourses(courses: ArrayList<CourseBaseModel>?) {
        if (courses != null) {
            getCourses()?.addAll(courses)
            notifyDataSetChanged()
        }
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; true would add
        // it to parent twice.
        val view = inflater.inflate(R.layout.item_video_store_course, parent, false)
        return CourseViewHolder(view)
    }

    /**
     * Rows are recycled, so every section that only some courses show must be set on each bind;
     * otherwise the state of a previously bound course stays on screen.
     */
    fun bindView(holder: CourseViewHolder, position: Int) {
        val course = courseList[position]

        ViewUtils.loadImage(
            holder.getThumbnail(), course.thumbnail, ContextCompat.getDrawable(holder.itemView.context, R.drawable.ic_default_placeholder_course))

        // Hide every optional section first, so later branches only need to turn on what this
        // course needs; freeContentLayout and priceFromWeb are never made visible again in
        // bindView.
        holder.getFreeContentLayout().visibility = View.GONE
        holder.getPriceDetailsLayout().visibility = View.GONE
        holder.getPurchasedText().visibility = View.GONE
        holder.getCourseEndCautionLayout().visibility = View.GONE
        holder.getPriceFromWeb().visibility = View.GONE
        holder.getLeftLabelLayout().visibility = View.GONE

        // Alpha is set in both branches so a recycled row that was faded goes back to full
        // opacity.
        if(course.faded == 1){
            holder.itemView.alpha = 0.6f
        }else{
            holder.itemView.alpha = 1.0f
        }

        holder.getTitle().text = course.name

        // A non-empty description gets a trailing newline; null or empty sets "" so the previous
        // row's text does not remain.
        if (course.courseDescription != null && !TextUtils.isEmpty(course.courseDescription)) {
            holder.getDescription().text = "${course.courseDescription}\n"
        } else {
            holder.getDescription().text = ""
        }

        holder.getNewTag().visibility =
            if (course.isNew == AppConstants.YesNoFlag.YES.value) View.VISIBLE else View.GONE
        // The %d conversion requires freeResources to be an integral value.
        holder.getFreeContentText().text = String.format("%d Free Content inside", course.freeResources)
        // %.0f rounds the price to a whole number, for example 499.6 becomes "500", and the result
        // is shown as the rupee symbol, a space, the amount and "/-".
        holder.getPrice().text =
            mContext.getString(R.string.rupee_symbol) + " " + String.format("%.0f", course.price) + "/-"

        // The flag is first OR-ed in and then masked out, so a recycled row never keeps a
        // strikethrough when there is no discount.
        if (course.discount == 0f) {
            holder.getDiscountPrice().visibility = View.GONE
            holder.getDiscount().visibility = View.GONE
            holder.getPrice().paintFlags = holder.getPrice().paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            holder.getPrice().paintFlags =
                holder.getPrice().paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        } else {
            // With a discount, the original price is struck through and the discounted price and
            // percentage are shown next to it.
            holder.getDiscountPrice().visibility = View.VISIBLE
            holder.getDiscount().visibility = View.VISIBLE
            holder.getPrice().paintFlags = holder.getPrice().paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // Both texts are computed even when hidden. For example, price 1000 and discount 250 give
        // "750/-" here and 250/1000*100 = "25.0% OFF" below.
        holder.getDiscountPrice().text =
            mContext.getString(R.string.rupee_symbol) + " " + String.format(
                "%.0f",
                course.price - course.discount
            ) + "/-"
        holder.getDiscount().text =
            String.format("%.1f", (course.discount / course.price) * 100) + "% OFF"

        // isPurchased of -1 skips this block, so neither price details nor the purchased text is
        // shown. NO shows pricing, and YES shows "Start Learning".
        if (course.isPurchased != -1) {
            if (course.isPurchased == AppConstants.YesNoFlag.NO.value) {

                // A missing isReselling counts as reselling. For these courses, isGlobal == 1
                // shows the "View Price Details" text in place of the price-details layout. An
                // isReselling of -1 always shows the layout.
                if (course.isReselling == null || course.isReselling != -1) {
                    if (course.isGlobal != null && course.isGlobal == 1) {
                        holder.getPurchasedText().text = "View Price Details"
                        holder.getPurchasedText().visibility = View.VISIBLE
                    } else
                        holder.getPriceDetailsLayout().visibility = View.VISIBLE
                } else
                    holder.getPriceDetailsLayout().visibility = View.VISIBLE


            } else if (course.isPurchased == AppConstants.YesNoFlag.YES.value) {
                holder.getPurchasedText().visibility = View.VISIBLE
                holder.getPurchasedText().text = "Start Learning"

                // The expiry caution applies only to courses marked as not lifetime that have an
                // expiresAt string; null isLifetime counts as lifetime.
                if (course.isLifetime != null && course.isLifetime == AppConstants.YesNoFlag.NO.value && !TextUtils.isEmpty(course.expiresAt)) {
                    // Locale.ENGLISH keeps parsing independent of the device language;
                    // SimpleDateFormat.parse throws ParseException if expiresAt does not match the
                    // pattern.
                    val date = SimpleDateFormat(
                        holder.itemView.context.getString(R.string.date_format_Z_gmt),
                        Locale.ENGLISH
                    ).parse(course.expiresAt)
                    // The date is parsed with one resource pattern and shown with another, so the
                    // caution text uses the display pattern.
                    val formatter = SimpleDateFormat(
                        holder.itemView.context.getString(R.string.date_format_day_month_year_slash),
                        Locale.ENGLISH
                    )

                    holder.getCourseEndCautionLayout().visibility = View.VISIBLE
                    holder.getCourseEndCautionText().text =
                        "Your course is ending on ${formatter.format(date)}. Finish soon."
                }
            }
        }

        // A label is shown only when its text is non-empty. Its icon is optional. bgColor goes to
        // Color.parseColor, which throws on a string it cannot read. "#DE000000" is the fallback
        // handed to setTextColor.
        if (course.label != null) {
            // labelLayout is not reset at the top of bindView, so each branch of this block sets
            // its visibility itself.
            course.label?.let { label ->
                if (!TextUtils.isEmpty(label.text)) {
                    if (!TextUtils.isEmpty(label.iconUrl)) {
                        holder.getLabelImage().visibility = View.VISIBLE
                        ViewUtils.loadImage(holder.getLabelImage(), label.iconUrl, null)
                    } else {
                        holder.getLabelImage().visibility = View.GONE
                    }
                    holder.getLabelLayout().visibility = View.VISIBLE
                    if (!TextUtils.isEmpty(label.bgColor)) {
                        ViewUtils.tintDrawable(
                            holder.getLabelLayout().background,
                            Color.parseColor(label.bgColor)
                        )
                    }
                    holder.getLabelText().text = label.text
                    ViewUtils.setTextColor(
                        holder.getLabelText(),
                        label.color,
                        "#DE000000"
                    )
                } else {
                    holder.getLabelLayout().visibility = View.GONE
                }
            }
        } else {
            holder.getLabelLayout().visibility = View.GONE
        }

        if (course.likes != null) {
            course.likes?.let { likes ->
                if (!TextUtils.isEmpty(likes.value) && likes.value != "0") {
                    holder.getLikeStatusLayout().visibility = View.VISIBLE
                    holder.getLikesValueText().text = likes.value
                    // The like placeholder drawable is handed to loadImage along with the icon.
                    ViewUtils.loadImage(
                        holder.getLikesIcon(), likes.icon, ContextCompat.getDrawable(
                        holder.itemView.context, R.drawable.ic_like_placeholder))
                } else {
                    holder.getLikeStatusLayout().visibility = View.GONE
                }
            }
        } else {
            holder.getLikeStatusLayout().visibility = View.GONE
        }

        // A tag with non-empty text shows the left label; an empty color or bgColor leaves the
        // view's current text color or background as it was.
        if (course.tag != null) {
            course.tag?.let { tag ->
                if (!TextUtils.isEmpty(tag.text)) {
                    holder.getLeftLabelLayout().visibility = View.VISIBLE
                    holder.getLeftLabelText().text = tag.text
                    if (!TextUtils.isEmpty(tag.color)) {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, which would stop this bind.
                        holder.getLeftLabelText().setTextColor(Color.parseColor(tag.color))
                    }
                    if (!TextUtils.isEmpty(tag.bgColor)) {
                        holder.getLeftLabelText().setBackgroundColor(Color.parseColor(tag.bgColor))
                    }
                    // The same bgColor tints both the text background and the triangle image, so
                    // the two parts of the left label match.
                    if (!TextUtils.isEmpty(tag.bgColor)) {
                        holder.getLeftLabelTriangle()
                            .setColorFilter(Color.parseColor(tag.bgColor))
                    }
                } else {
                    holder.getLeftLabelLayout().visibility = View.GONE
                }
            }
        } else {
            holder.getLeftLabelLayout().visibility = View.GONE
        }

        // The listener is set again on every bind and captures this row's course, so a recycled
        // row reports its current course and not the previous one.
        holder.getMainLayout().setOnClickListener { onItemClick(this, course, it) }
    }

    /**
     * Sends the course to the adapter's listener; the tapped view is not used.
     */
    private fun onItemClick(
        adapter: CourseListAdapter,
        course: CourseBaseModel,
        view: View
    ) {
        adapter.listener.onCourseClicked(course)
    }

    /**
     * The count is read straight from courseList, so each change to the list must be followed by a
     * notify call.
     */
    override fun getItemCount(): Int {
        return courseList.size
    }

    /**
     * Looks up all row views once when the holder is created, so bindView can use the getters
     * without calling findViewById on every bind.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail: ImageView
        private val newTag: TextView
        private val title: TextView
        private val description: TextView
        private val discountPrice: TextView
        private val price: TextView
        private val priceFromWeb: TextView
        private val discount: TextView
        private val freeContentLayout: View
        private val freeContentText: TextView
        private val purchasedText: TextView
        private val priceDetailsLayout: View
        private val courseEndCautionLayout: LinearLayout
        private val courseEndCautionText: TextView
        private val leftLabelLayout: LinearLayout
        private val leftLabelText: TextView
        private val leftLabelTriangle: ImageView
        private val mainLayout: RelativeLayout
        private val labelLayout: LinearLayout
        private val labelImage: ImageView
        private val labelText: TextView
        private val likesValueText: TextView
        private val likesIcon: ImageView
        private val likeStatusLayout: LinearLayout

        fun getThumbnail(): ImageView {
            return thumbnail
        }

        fun getNewTag(): TextView {
            return newTag
        }

        fun getTitle(): TextView {
            return title
        }

        fun getDescription(): TextView {
            return description
        }

        fun getDiscountPrice(): TextView {
            return discountPrice
        }

        fun getPrice(): TextView {
            return price
        }

        fun getPriceFromWeb(): TextView {
            return priceFromWeb
        }

        fun getDiscount(): TextView {
            return discount
        }

        fun getFreeContentLayout(): View {
            return freeContentLayout
        }

        fun getFreeContentText(): TextView {
            return freeContentText
        }

        fun getPurchasedText(): TextView {
            return purchasedText
        }

        fun getPriceDetailsLayout(): View {
            return priceDetailsLayout
        }

        fun getCourseEndCautionLayout(): LinearLayout {
            return courseEndCautionLayout
        }

        fun getCourseEndCautionText(): TextView {
            return courseEndCautionText
        }

        fun getLeftLabelLayout(): LinearLayout {
            return leftLabelLayout
        }

        fun getLeftLabelText(): TextView {
            return leftLabelText
        }

        fun getLeftLabelTriangle(): ImageView {
            return leftLabelTriangle
        }

        fun getMainLayout(): RelativeLayout {
            return mainLayout
        }

        fun getLabelLayout(): LinearLayout {
            return labelLayout
        }

        fun getLabelImage(): ImageView {
            return labelImage
        }

        fun getLabelText(): TextView {
            return labelText
        }

        fun getLikesValueText(): TextView {
            return likesValueText
        }

        fun getLikesIcon(): ImageView {
            return likesIcon
        }

        fun getLikeStatusLayout(): LinearLayout {
            return likeStatusLayout
        }

        /**
         * Runs after the property declarations and assigns each val once; because the fields are
         * non-null types, every id must exist in item_video_store_course.
         */
        init {
            thumbnail = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
            newTag = itemView.findViewById<TextView>(R.id.tv_new)
            title = itemView.findViewById<TextView>(R.id.tv_title)
            description = itemView.findViewById<TextView>(R.id.tv_description)
            discountPrice = itemView.findViewById<TextView>(R.id.tv_disc_price)
            price = itemView.findViewById<TextView>(R.id.tv_price)
            priceFromWeb = itemView.findViewById<TextView>(R.id.tv_price_from_web)
            discount = itemView.findViewById<TextView>(R.id.tv_discount)
            freeContentLayout = itemView.findViewById<View>(R.id.ll_free_content)
            freeContentText = itemView.findViewById<TextView>(R.id.tv_free_content)
            purchasedText = itemView.findViewById<TextView>(R.id.tv_purchased)
            priceDetailsLayout = itemView.findViewById<View>(R.id.ll_price_details)
            courseEndCautionLayout = itemView.findViewById<LinearLayout>(R.id.ll_course_end_caution)
            courseEndCautionText = itemView.findViewById<TextView>(R.id.tv_course_end_caution)
            leftLabelLayout = itemView.findViewById<LinearLayout>(R.id.ll_left_label)
            leftLabelText = itemView.findViewById<TextView>(R.id.tv_left_label)
            leftLabelTriangle = itemView.findViewById<ImageView>(R.id.iv_left_label_triangle)
            mainLayout = itemView.findViewById<RelativeLayout>(R.id.rv_main)
            labelLayout = itemView.findViewById<LinearLayout>(R.id.llLabel)
            labelImage = itemView.findViewById<ImageView>(R.id.ivLabelImage)
            labelText = itemView.findViewById<TextView>(R.id.tvLabel)
            likesValueText = itemView.findViewById<TextView>(R.id.tv_likes_value)
            likesIcon = itemView.findViewById<ImageView>(R.id.iv_likes_icon)
            likeStatusLayout = itemView.findViewById<LinearLayout>(R.id.ll_like_status)
        }
    }

    /**
     * Implemented by the screen that owns the list; it receives the exact CourseBaseModel bound to
     * the tapped row.
     */
    interface OnCourseClickListener {
        fun onCourseClicked(course: CourseBaseModel)
    }
}
