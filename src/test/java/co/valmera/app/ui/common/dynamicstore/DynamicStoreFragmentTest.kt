/*
 * Robolectric tests of the dynamic store screen inside HomeActivity, run against the test backend.
 * openStore launches the home screen on the store deeplink and waits for the first tab's feed to
 * fill. From there page, feed, card and cardAt walk from the store fragment to its ViewPager's
 * current DynamicCardsFragment, then its RecyclerView, then a bound card holder whose shimmer is
 * gone. Expected values are read from the backend's own JSON (dynamicFeeds, dynamicCards,
 * deeplinkActions), so screens are compared against that data, and some tests edit it before
 * opening the store. texts gathers the visible text of a view tree, and actions lists what the app
 * posted back.
 */
package co.valmera.app.ui.common.dynamicstore

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.cardholders.CarouselAutoScrollHolder
import co.valmera.app.ui.common.dynamiccards.DynamicCardViewHolder
import co.valmera.app.ui.common.dynamiccards.DynamicCardsFragment
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.home.HomeActivity
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class DynamicStoreFragmentTest {
    /**
     * Stopped by the After hook. A test may start it itself to change its data before openStore.
     */
    private lateinit var backend: BackendStub
    private lateinit var activity: HomeActivity

    /** The launcher opened on the dynamic store (the start option's deeplink), its first tab's feed loaded. */
    private fun openStore(user: String = "tutor") {
        // Reused if already started, so a test can edit the data first or open a second store
        // against the same backend.
        if (!::backend.isInitialized) backend = TestBackend.start(user)
        val intent = Intent(Intent.ACTION_MAIN).putExtra(HomeActivity.EXTRA_SCREEN, DeeplinkNavigator.SCREEN_STORE)
        activity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // openStore returns once the current page's feed shows at least one item; a missing page
        // or adapter counts as zero.
        TestBackend.idleUntil { (feed()?.adapter?.itemCount ?: 0) > 0 }
    }

    @After
    fun stop() = TestBackend.stop(backend)

    /**
     * Non-null asserted: every test expects HomeActivity to have added the store under
     * TAG_DYNAMIC_STORE.
     */
    private val store get() = activity.supportFragmentManager.findFragmentByTag(HomeActivity.TAG_DYNAMIC_STORE)!!

    /**
     * Found through the pager adapter's findFragment, by container id and current item, so it
     * follows tab changes. It is null while the store has no view.
     */
    private fun page(): DynamicCardsFragment? = store.view?.findViewById<ViewPager>(R.id.viewPager)?.let {
        TabPagerAdapter.findFragment(store.childFragmentManager, it.id, it.currentItem) as DynamicCardsFragment?
    }

    private fun feed(): RecyclerView? = page()?.view?.findViewById(R.id.recyclerView)

    /**
     * Safety-net cards are filtered out because the feed does not show them, so indexes in this
     * list match adapter positions.
     */
    private fun cards(feed: String = "feed_for_you") =
        backend.objects("dynamicFeeds").first { it.str("query") == feed }.getAsJsonArray("cards").map { it.asJsonObject }
            .filter { it.getAsJsonObject("type").str("name") != "SAFETY_NET_CARD" }

    /**
     * Throws if no card content has this query.
     */
    private fun content(query: String): JsonObject = backend.objects("dynamicCards").first { it.str("query") == query }.getAsJsonObject("data")

    /** The card of this type, scrolled to and loaded (its shimmer gone). */
    private fun card(type: String) = cardAt(cards().indexOfFirst { it.getAsJsonObject("type").str("name") == type && it.str("query") != "retired_card" })

    /**
     * Scrolls the position to the top, then waits until its holder is bound, its shimmer is not
     * visible and no layout is pending.
     */
    private fun cardAt(position: Int): DynamicCardViewHolder {
        (feed()!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        var holder: DynamicCardViewHolder? = null
        TestBackend.idleUntil {
            // Looked up again on each pass, because a holder found early may be recycled before
            // the card loads.
            holder = feed()!!.findViewHolderForAdapterPosition(position) as DynamicCardViewHolder?
            holder?.shimmerView?.visibility != View.VISIBLE && holder?.itemView?.isLayoutRequested == false
        }
        return holder!!
    }

    /**
     * Anything not VISIBLE is skipped together with its children, so hidden parts of a card add no
     * text. Text is gathered depth first in child order, which the tests that slice this list by
     * position rely on.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Empty until the app posts an action, because the array is absent at first.
     */
    private fun actions() = backend.data.getAsJsonArray("deeplinkActions")?.map { it.asJsonObject }.orEmpty()

    private fun BackendStub.objects(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }

    /**
     * A missing field and a JSON null both read as an empty string.
     */
    private fun JsonObject.str(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    @Test
    fun theStoreShowsOneTabPerStoreTab() {
        openStore()
        val tabs = store.requireView().requireViewById<TabLayout>(R.id.tabs)
        // Exactly two tabs, in this order.
        assertEquals(listOf("For you", "JEE"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
    }

    @Test
    fun aFeedShowsEachCardTypeWithItsTitleAndContentAndHidesACardThatFailsToLoad() {
        openStore()
        // Maps each card type that should show to one text its content must put on screen. The
        // final check needs this key set to equal the types seen, so a type added to the feed
        // without an entry here fails the test.
        val content = mapOf(
            "BANNER_CAROUSEL" to "JEE crash course", "ACTION_CAROUSEL" to "Courses", "COURSE_LISTING_FILTER_SORT_1" to "JEE Physics: Mechanics",
            "COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG" to "JEE Physics: Mechanics", "IMAGE_CAROUSEL_TITLE_TAG" to "Organic chemistry in 30 days",
            "COURSE_IMAGE_CAROUSEL_NEW" to "JEE Physics: Mechanics II", "FOCUS_CONTENT" to "Newton's laws in 10 minutes", "CONTINUE" to "Kinematics",
            "LIVE" to "Rotational motion", "JW_INLINE_LIST" to "Vectors in 5 minutes", "CAROUSEL_CARDS_WITH_TEXT_1" to "Kinematics worksheet",
            "CAROUSEL_CARDS_WITH_TEXT_2" to "NEET Biology", "CAROUSEL_CARDS_WITH_TEXT_3" to "Rahul Mehta", "CAROUSEL_EVENTS" to "Physics doubt session",
            "STAGGERED_TEXT" to "Genetics", "STATS_TILES_CARD" to "Students", "STATS" to "Classes taken", "ONBOARDING_PROGESS" to "2 of 4 steps done",
            "LISTING_WITHOUT_FILTER_SORT" to "Priya Sharma", "PAYMENT_CAROUSEL_CARDS" to "Overdue", "TEXT_LIST" to "Clear explanations",
            "INFO_1" to "Your institute's own app", "INFO_2" to "Automatic fee reminders", "EZ_CREDIT" to "Fees on easy instalments",
            "SHARE" to "Copy link", "SHARE_APP_NEW" to "Refer a friend", "SIMPLE_CTA_HEADING" to "KYC verified", "LISTING_VIDEOS" to "Upload your PAN",
            "GAMES_LISTING" to "Equation rush", "FEEDBACK_STAR" to "How was your last class?", "FEEDBACK_OPTIONS" to "Live classes",
            "FEEDBACK_CONTENT_RATING" to "Kinematics notes", "FEEDBACK_INPUT" to "What should we add next?", "FIXED" to "Renew",
            "EMPTY_RESOURCE" to "No live classes today", "CONTENT_CAROUSEL" to "Free videos", "WEB_VIEW" to "From our blog"
        )
        // the safety-net card is fetched on its own and left out of the feed
        assertEquals(cards().size, feed()!!.adapter!!.itemCount)
        val shown = HashSet<String>()
        cards().forEachIndexed { position, card ->
            val type = card.getAsJsonObject("type").str("name")
            val holder = cardAt(position)
            if (holder is CarouselAutoScrollHolder) {
                // the clock runs on while the feed loads (more so under load): the banner goes back
                // to its first image, and stays there, before it is read
                holder.handler?.removeCallbacksAndMessages(null)
                holder.recyclerView!!.scrollToPosition(0)
                TestBackend.idleUntil { holder.recyclerView!!.findViewHolderForAdapterPosition(0) != null && !holder.recyclerView!!.isLayoutRequested }
            }
            val query = card.str("query")
            if (query == "retired_card" || type == "SPOTLIGHT_3D") {
                // no content for the query: the card is hidden; a type the app doesn't know shows nothing
                assertTrue(texts(holder.itemView).isEmpty())
                if (query == "retired_card") assertEquals(View.GONE, holder.content!!.visibility)
                return@forEachIndexed
            }
            val title = content(query).str("title")
            val onCard = texts(holder.itemView)
            // FOCUS_CONTENT is exempt from the title check; every other card with a non-empty
            // title must show it.
            if (title.isNotEmpty() && type != "FOCUS_CONTENT") assertTrue("$type: $onCard", title in onCard)
            // getValue throws for a type missing from the map, which fails the test at that type.
            assertTrue("$type: $onCard", content.getValue(type) in onCard)
            shown.add(type)
        }
        // Set equality: every listed type was shown and no unlisted one was.
        assertEquals(content.keys, shown)
    }

    @Test
    fun pullToRefreshReloadsTheFeed() {
        openStore()
        // Counted before the backend drops the second card of the for-you feed, so the reload must
        // show one card fewer.
        val count = feed()!!.adapter!!.itemCount
        backend.objects("dynamicFeeds").first { it.str("query") == "feed_for_you" }.getAsJsonArray("cards").remove(1)
        val swipe = page()!!.requireView().requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        // The refresh listener is read by reflection from the private field mListener and called
        // directly, which runs the swipe's refresh code without a gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Passes only once the shorter list is shown and the spinner has stopped.
        TestBackend.idleUntil { feed()!!.adapter!!.itemCount == count - 1 && !swipe.isRefreshing }
    }

    @Test
    fun theSearchBarOpensTheCourseStoreOnTheTabsCategory() {
        openStore()
        // The second tab's feed loads on selection through TabPageChangeListener.onPageSelected,
        // and the backend data gives it two cards.
        store.requireView().requireViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        TestBackend.idleUntil { (feed()?.adapter?.itemCount ?: 0) == 2 }
        val search = page()!!.requireView().requireViewById<View>(R.id.searchView)
        assertEquals(View.VISIBLE, search.visibility)
        // The tap goes to the overlay button, not to the search view itself.
        search.requireViewById<View>(R.id.searchOverlayButton).performClick()
        TestBackend.idleUntil { activity.findViewById<TabLayout>(R.id.tab_layout_video_store)?.selectedTabPosition == 1 }
        val tabs = activity.requireViewById<TabLayout>(R.id.tab_layout_video_store)
        assertEquals("JEE", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        // The store fragment is hidden, not removed, once the course store shows.
        assertEquals(true, store.isHidden)
    }

    @Test
    fun aSecondStoreOpenElsewhereLeavesTheFirstStoresTabsToItself() {
        // Two stores are opened on the same backend. The first activity is then put back, so store
        // and feed read from it, and its second tab must still load.
        openStore()
        val first = activity
        openStore()
        activity = first
        store.requireView().requireViewById<TabLayout>(R.id.tabs).getTabAt(1)!!.select()
        TestBackend.idleUntil { (feed()?.adapter?.itemCount ?: 0) == 2 }
    }

    @Test
    fun aCardTapOpensItsDeeplinksScreen() {
        openStore()
        val courses = card("COURSE_LISTING_FILTER_SORT_1").recyclerView!!
        courses.getChildAt(0).performClick()
        // The tap starts an activity, so the intent is read from the shadow's queue of started
        // activities.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(OnlineBatchDetailActivity::class.java.name, intent.component!!.className)
        // The course id and name come from the card's deeplink in the backend data.
        assertEquals(2001, intent.getIntExtra("PARAM_COURSE_ID", -1))
        assertEquals("JEE Physics: Mechanics", intent.getStringExtra("PARAM_COURSE_NAME"))
    }

    @Test
    fun anOlympiadCardOpensTheCourseStoreOnTheOlympiadTab() {
        openStore()
        // The item at position 1 is the one whose tap must select tab index 3 of the course store.
        card("IMAGE_CAROUSEL_TITLE_TAG").recyclerView!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        TestBackend.idleUntil { activity.findViewById<TabLayout>(R.id.tab_layout_video_store)?.selectedTabPosition == 3 }
    }

    @Test
    fun starAndOptionFeedbackSubmitTheirValues() {
        openStore()
        // Setting the rating must bring up the submit button. The card is looked up again after
        // each wait, since its holder may be rebound.
        card("FEEDBACK_STAR").itemView.requireViewById<RatingBar>(R.id.ratingBar).rating = 4f
        TestBackend.idleUntil { card("FEEDBACK_STAR").submitFeedback!!.visibility == View.VISIBLE }
        card("FEEDBACK_STAR").submitFeedback!!.performClick()
        TestBackend.idleUntil { actions().size == 1 }
        // The float 4f is sent as a string with one decimal.
        assertEquals("""{"value":"4.0"}""", actions()[0].getAsJsonObject("variables").toString())
        assertEquals("class_rating", actions()[0].str("paramOne"))
        TestBackend.idleUntil { card("FEEDBACK_STAR").submitFeedback!!.text == "Submitted" }

        // Options 0 and 2 are picked. The submitted value joins their values with a comma, giving
        // "3,7" for this backend data.
        for (option in listOf(0, 2)) {
            card("FEEDBACK_OPTIONS").recyclerView!!.getChildAt(option).performClick()
            ShadowLooper.idleMainLooper()
        }
        card("FEEDBACK_OPTIONS").submitFeedback!!.performClick()
        TestBackend.idleUntil { actions().size == 2 }
        assertEquals("""{"value":"3,7"}""", actions()[1].getAsJsonObject("variables").toString())
        // Once submitted, the options card hides its button rather than changing its text as the
        // star card does.
        assertEquals(View.GONE, card("FEEDBACK_OPTIONS").submitFeedback!!.visibility)
    }

    @Test
    fun aJoinRequestIsAcceptedAndAnotherRejected() {
        openStore()
        val requests = card("CAROUSEL_CARDS_WITH_TEXT_3").recyclerView!!
        requests.getChildAt(0).requireViewById<View>(R.id.iv_accept).performClick()
        requests.getChildAt(1).requireViewById<View>(R.id.iv_reject).performClick()
        // Both emblems are checked right after the clicks with no idle, so they change before the
        // backend replies.
        assertEquals("Accepted", requests.getChildAt(0).requireViewById<TextView>(R.id.tv_emblem).text)
        assertEquals("Rejected", requests.getChildAt(1).requireViewById<TextView>(R.id.tv_emblem).text)
        TestBackend.idleUntil { actions().size == 2 }
        // Sorted by paramTwo because the two posts may reach the backend in either order. The
        // input flag is true for accept and false for reject.
        assertEquals(listOf("5001" to """{"input":true}""", "5002" to """{"input":false}"""),
            actions().map { it.str("paramTwo") to it.getAsJsonObject("variables").toString() }.sortedBy { it.first })
    }

    @Test
    fun theEventsCardShowsOngoingStartsInAndCompletedFromTheTimes() {
        // Started before openStore so the events' times can be set relative to now.
        backend = TestBackend.start("tutor")
        // the framework's clock (DateUtils.isToday) reads the time the app's dates are read in
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli())
        // Read once; every time written below is anchored to it.
        val now = LocalDateTime.now()
        val time = DateTimeFormatter.ofPattern("HH:mm:ss")
        // a time of today, minutes from now (the day's first or last second where that is another day)
        fun today(minutes: Long): LocalTime = now.plusMinutes(minutes).takeIf { it.toLocalDate() == now.toLocalDate() }?.toLocalTime()
            ?: if (minutes < 0) LocalTime.MIN else LocalTime.of(23, 59, 59)
        // Events 0 and 2 are rewritten. Event 1 keeps its backend times and must read Completed.
        val events = content("events").getAsJsonArray("cards").map { it.asJsonObject }
        // Started 30 minutes ago and ending in 30, so Ongoing. At 00:10 the start clamps to
        // 00:00:00, and at 23:50 the end clamps to 23:59:59; both still bracket now.
        events[0].apply {
            addProperty("startDate", now.toLocalDate().toString()); addProperty("endDate", now.toLocalDate().toString())
            addProperty("startTime", today(-30).format(time)); addProperty("endTime", today(30).format(time))
        }
        // A TIMESERIES event starting in 10 minutes, so its label begins "starts in 0hr ". Near
        // midnight the start clamps to 23:59:59, which is still under an hour away.
        events[2].apply {
            addProperty("statusType", "TIMESERIES"); addProperty("startDate", now.toLocalDate().toString()); addProperty("endDate", now.toLocalDate().toString())
            addProperty("startTime", today(10).format(time)); addProperty("endTime", today(70).format(time))
        }
        openStore()
        val list = card("CAROUSEL_EVENTS").recyclerView!!
        // Each position is scrolled into view before it is read, since the horizontal list binds
        // only what is on screen.
        fun status(position: Int): String {
            list.scrollToPosition(position)
            ShadowLooper.idleMainLooper()
            return list.findViewHolderForAdapterPosition(position)!!.itemView.requireViewById<TextView>(R.id.tvStatus).text.toString()
        }
        assertEquals("Ongoing", status(0))
        assertEquals("Completed", status(1))
        // The message argument shows the actual text if the prefix is missing.
        assertTrue(status(2), status(2).startsWith("starts in 0hr "))
    }

    @Test
    fun theBannerScrollsByItselfAndTheGamesWebViewAndStatsTilesCardsBindTheirData() {
        openStore()
        val banners = card("BANNER_CAROUSEL").recyclerView!!
        // the clock runs on while the feed loads, so the banner may have taken a step already
        val offset = banners.computeHorizontalScrollOffset()
        // Three seconds of main-looper time must move the banner at least once. Only a change in
        // offset is checked, not the size of the step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertNotEquals(offset, banners.computeHorizontalScrollOffset())

        val games = card("GAMES_LISTING").itemView
        // Two picker items, from the games card's data.
        assertEquals(2, games.requireViewById<RecyclerView>(R.id.picker).adapter!!.itemCount)
        // The card's first visible text is dropped and the next five, in layout order, are
        // compared.
        assertEquals(listOf("Play and learn", "A new puzzle every day", "Equation rush", "Solve before the timer ends", "Play"),
            texts(games).drop(1).take(5))

        val web = card("WEB_VIEW").itemView.requireViewById<android.webkit.WebView>(R.id.webView)
        assertEquals("https://blog.valmera.invalid/card", shadowOf(web).lastLoadedUrl)
        // The page's JavaScript bridge named mobile is taken from the shadow, and updateHeight is
        // called by reflection, as page script would call it.
        val bridge = shadowOf(web).getJavascriptInterface("mobile")
        bridge.javaClass.getMethod("updateHeight", String::class.java).invoke(bridge, "300")
        // The height arrives as the string "300" and must end up as 300dp in pixels on the
        // WebView's layout height.
        TestBackend.idleUntil { card("WEB_VIEW").itemView.requireViewById<View>(R.id.webView).layoutParams.height == ViewUtils.dpToPx(300f) }

        val tiles = card("STATS_TILES_CARD").recyclerView!!
        // The tiles' texts in order, the rupee amount included as formatted text.
        assertEquals(listOf("128", "Students", "₹ 2.4L", "Fees collected", "this month"), texts(tiles))
    }

    @Test
    fun aOneImageBannerAGamesCardWithNoGamesAndAShareEmblemWithNoColourStillBind() {
        backend = TestBackend.start("tutor")
        // Before the store opens, the banner is trimmed to one image, the games contents are
        // emptied and the share emblem's bgColor is dropped, so binding meets each of these cases.
        content("banner_offers").getAsJsonArray("images").apply { while (size() > 1) remove(1) }
        content("games").add("contents", JsonArray())
        content("share_app_new").getAsJsonObject("emblem1").remove("bgColor")
        openStore()
        // Called only to scroll to the banner and wait for it.
        card("BANNER_CAROUSEL")
        // Six seconds lets the auto-scroll run; with one image it must neither fail nor add items.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000))
        assertEquals(1, card("BANNER_CAROUSEL").recyclerView!!.adapter!!.itemCount)

        val games = card("GAMES_LISTING").itemView
        // With no games, only two texts remain after the first.
        assertEquals(listOf("Play and learn", "A new puzzle every day"), texts(games).drop(1))
        assertTrue("Share" in texts(card("SHARE_APP_NEW").itemView))
    }
}
