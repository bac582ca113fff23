/*
 * Shared steps that reach a user profile the way a user does: through the home's Profile button,
 * or through a batch card, its details screen and the Students tab. Each hop builds the next
 * activity from the intent the previous screen started, so each click must have started exactly
 * that screen. Profiles are returned only once their pager has an adapter. tab then turns to a
 * page by title and waits for its fragment to resume. The view-tree helpers find fields and
 * buttons by hint and text, not by id.
 */
package co.valmera.app.ui.common.userprofile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import com.google.android.material.tabs.TabLayout
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The ways from the launcher to a profile, as a user takes them, and its tabs. */
object ProfileNavigation {

    /**
     * Each call takes the next unread started intent, so two calls read two different starts.
     */
    fun <A : Activity> follow(from: Activity, screen: Class<A>): A =
        Robolectric.buildActivity(screen, shadowOf(from).nextStartedActivity).setup().get()

    /** The home's Profile button: the signed-in user's own profile. */
    fun ownProfile(): UserProfileActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.requireViewById<View>(R.id.bt_profile).performClick()
        return loaded(follow(home, UserProfileActivity::class.java))
    }

    /** The home's batch list, searched for the batch: its card. */
    fun batchCard(home: HomeActivity, batch: String): View {
        val list = home.requireViewById<RecyclerView>(R.id.rv_batches)
        // The list must hold items before the search runs, so the query filters loaded data.
        TestBackend.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        home.requireViewById<SearchView>(R.id.search_view).apply { isIconified = false }.setQuery(batch, false)
        // The search must narrow to a single card named exactly as the batch; if the query also
        // matches another batch, this wait is never met.
        TestBackend.idleUntil { list.childCount == 1 && list.getChildAt(0).requireViewById<TextView>(R.id.tv_batch_name).text == batch }
        return list.getChildAt(0)
    }

    /** The home's batch card -> its Students tab -> the student. */
    fun studentProfile(batch: String, student: String): UserProfileActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        batchCard(home, batch).requireViewById<View>(R.id.card_view).performClick()
        val details = follow(home, BatchDetailsActivity::class.java)
        // Tabs are selected only after the batch has loaded, since getBatch is null until then.
        TestBackend.idleUntil { details.getBatch() != null }
        details.requireViewById<TabLayout>(R.id.tab_layout_batch_details).getTabAt(BatchDetailsActivity.STUDENTS_TAB)!!.select()
        // studentsList is null until the Students fragment has a view, so the wait allows null
        // until a student is listed.
        TestBackend.idleUntil { (studentsList(details)?.adapter?.count ?: 0) > 0 }
        val students = studentsList(details)!!
        // Items are compared with the name string; first throws NoSuchElementException if no
        // student has that name.
        val position = (0 until students.adapter.count).first { students.adapter.getItem(it) == student }
        // With a null view and id 0, performItemClick calls the list's item click listener for
        // this position.
        students.performItemClick(null, position, 0)
        return loaded(follow(details, UserProfileActivity::class.java))
    }

    /**
     * Walks the tree depth first, each view before its children, so first returns the earliest
     * match in that order.
     */
    fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    inline fun <reified T : View> first(screen: Activity): T = views(screen.window.decorView).filterIsInstance<T>().first()

    /** Fills the form's field with this hint and saves; the form closes once saved. */
    fun fillAndSave(form: Activity, vararg values: Pair<String, String>) {
        val all = views(form.window.decorView)
        // Each pair is hint to value; first throws if no EditText has that hint.
        values.forEach { (hint, value) -> all.filterIsInstance<EditText>().first { it.hint == hint }.setText(value) }
        all.filterIsInstance<Button>().first { it.text == "Save" }.performClick()
        // The form finishes once the save has gone through, so the helper returns only after
        // saving.
        TestBackend.idleUntil { form.isFinishing }
    }

    fun studentsList(details: BatchDetailsActivity) =
        TabPagerAdapter.findFragment(details.supportFragmentManager, R.id.view_pager_batch_details, BatchDetailsActivity.STUDENTS_TAB)?.view as? ListView

    /**
     * The pager's adapter is set once the profile has loaded, so waiting on it means the tabs
     * exist.
     */
    private fun loaded(profile: UserProfileActivity) = profile.also { TestBackend.idleUntil { pager(it).adapter != null } }

    fun pager(profile: UserProfileActivity): ViewPager = profile.requireViewById(R.id.vp_profile)

    /** Turns to the tab with this title; its fragment once shown. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Fragment> tab(profile: UserProfileActivity, title: String): T {
        val pager = pager(profile)
        // Turns to the first page whose title equals the given one; first throws if there is none.
        pager.currentItem = (0 until pager.adapter!!.count).first { pager.adapter!!.getPageTitle(it) == title }
        // Waiting until the fragment is resumed means its views are in place when it is returned.
        TestBackend.idleUntil { TabPagerAdapter.findFragment(profile.supportFragmentManager, pager.id, pager.currentItem)?.isResumed == true }
        // The cast to T is unchecked because of erasure, so a wrong type argument fails only where
        // the caller uses the result.
        return TabPagerAdapter.findFragment(profile.supportFragmentManager, pager.id, pager.currentItem) as T
    }
}
