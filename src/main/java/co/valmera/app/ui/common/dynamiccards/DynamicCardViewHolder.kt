/*
 * Provides a shared base for holders of dynamic card layouts. It looks up every view that any card
 * layout might contain, leaving absent ones null, and leaves filling them to each subclass's bind.
 * Subclasses combine these views with the helpers here, which build layout managers for nested
 * lists, show or hide the title, the view-all call to action and the tab dots, and send CTA taps
 * to deeplink navigation. Because all lookups run once in the constructor, a subclass can rely
 * only on views present in the layout it was inflated with, and must treat the rest as null.
 */
package co.valmera.app.ui.common.dynamiccards

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import co.valmera.app.data.model.dynamiccards.CTAModel
import co.valmera.app.data.model.dynamiccards.cards.DynamicCardsModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.davos.yqrfk.R
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.tabs.TabLayout

abstract class DynamicCardViewHolder(
    itemView: View,
    private val viewType: Int,
    val context: Context
) : RecyclerView.ViewHolder(itemView) {

    // Not every card layout contains all of these views, so each lookup may be null
    val emblemOneText: AppCompatTextView? = itemView.findViewById(R.id.emblemOneText)
    val emblemTwoText: AppCompatTextView? = itemView.findViewById(R.id.emblemTwoText)
    val subheading: AppCompatTextView? = itemView.findViewById(R.id.tv_subheading)
    var emblem: AppCompatTextView? = itemView.findViewById(R.id.tv_emblem)
    val image: ImageView? = itemView.findViewById(R.id.image)
    val bgImage: ImageView? = itemView.findViewById(R.id.bgimage)
    val emblemOneIcon: ImageView? = itemView.findViewById(R.id.emblemOneIcon)
    val emblemTwoIcon: ImageView? = itemView.findViewById(R.id.emblemTwoIcon)
    val heading: AppCompatTextView? = itemView.findViewById(R.id.tv_heading)
    val headingOne: AppCompatTextView? = itemView.findViewById(R.id.tv_heading_one)
    val headingIcon = itemView.findViewById<ImageView>(R.id.ivHeadingIcon)
    val viewPager: ViewPager? = itemView.findViewById(R.id.viewPager)
    val mediaImage: ImageView? = itemView.findViewById(R.id.img_media)
    val videoIcon: ImageView? = itemView.findViewById(R.id.videoIcon)
    val feedbackInput: EditText? = itemView.findViewById(R.id.edit_feedback_input)
    val submitFeedback: TextView? = itemView.findViewById(R.id.tv_submit_feedback)
    val cta: TextView? = itemView.findViewById(R.id.cta)
    val ctaIcon: AppCompatImageView? = itemView.findViewById(R.id.iv_cta)
    val ctaLayout: LinearLayoutCompat? = itemView.findViewById(R.id.ll_cta)
    val backgroundImage: ImageView? = itemView.findViewById(R.id.img_background)
    val content: View? = itemView.findViewById(R.id.content)
    val shimmerView: ShimmerFrameLayout? = itemView.findViewById(R.id.shimmer_view_container)
    val recyclerView: RecyclerView? = itemView.findViewById(R.id.recyclerView)
    val tabLayout: TabLayout? = itemView.findViewById(R.id.dotsLayout)
    /**
     * The title is found through butterknife's R id rather than the app's R, and it is private so
     * that only setTitle changes it.
     */
    private var title: TextView? = itemView.findViewById(butterknife.R.id.title)
    val viewAll: TextView? = itemView.findViewById(R.id.viewAll)
    val description: TextView? = itemView.findViewById(R.id.description)
    val emblemIcon: ImageView? = itemView.findViewById(R.id.img_emblem_icon)
    val leftArrow: ImageView? = itemView.findViewById(R.id.tv_left_arrow)
    val rightArrow: ImageView? = itemView.findViewById(R.id.tv_right_arrow)
    val facultyNotAddedText: TextView? = itemView.findViewById(R.id.faculty_not_added_tv)
    /**
     * This view is not looked up from the layout; it stays null until a subclass assigns it.
     */
    var ratingBar: AppCompatRatingBar? = null
    /**
     * Starts as the INVALID flag value until a subclass sets the user type.
     */
    var userType = AppConstants.YesNoFlag.INVALID.value

    /**
     * Each subclass fills its own views from the model; the base class itself never calls this.
     */
    abstract fun bind(model: DynamicCardsModel)

    /**
     * Builds a vertical staggered grid with spanCount columns; for example, 2 gives two columns
     * whose cells may differ in height.
     */
    fun createStaggeredLayoutManager(context: Context, spanCount: Int): StaggeredGridLayoutManager {
        return StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    fun createHorizontalLayoutManager(context: Context): LinearLayoutManager {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        return layoutManager
    }

    fun createVerticalLayoutManager(context: Context): LinearLayoutManager {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        return layoutManager
    }


    /**
     * Fixed at two rows with horizontal scrolling, so items fill both rows and then continue to
     * the right.
     */
    fun createGridLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL)
    }

    /**
     * A null or empty title hides the view with GONE instead of leaving a blank line; layouts
     * without a title view skip both branches.
     */
    fun setTitle(title: String?) {
        if (!title.isNullOrEmpty()) {
            this.title?.text = title
            this.title?.visibility = View.VISIBLE
        } else {
            this.title?.visibility = View.GONE
        }
    }

    /**
     * A non-null CTA shows its text in viewAll and replaces any earlier click listener. A null CTA
     * only hides viewAll, so a listener set for a previous model stays attached to the hidden
     * view.
     */
    fun bindCta(cta: CTAModel?) {
        if (cta != null) {
            viewAll?.text = cta.text
            viewAll?.visibility = View.VISIBLE
            viewAll?.setOnClickListener { handleCtaClick(cta, this@DynamicCardViewHolder, viewAll) }
        } else {
            viewAll?.visibility = View.GONE
        }
    }

    /**
     * Only the deeplink is used, opened with the holder's context; a CTA whose deeplink is null
     * makes the tap do nothing.
     */
    private fun handleCtaClick(it: CTAModel, holder: DynamicCardViewHolder, viewAll: TextView?) {
        val id = it.deeplink

        id?.let {
            DeeplinkNavigator.openDeeplink(holder.context, it, null)
        }
    }

    /**
     * The dots appear only for two or more tabs; a count of 0 or 1 hides them with GONE.
     */
    fun updateTabVisibility(tabCount: Int) {
        if (tabCount > 1) {
            this.tabLayout?.visibility = View.VISIBLE
        } else {
            this.tabLayout?.visibility = View.GONE
        }
    }
}
