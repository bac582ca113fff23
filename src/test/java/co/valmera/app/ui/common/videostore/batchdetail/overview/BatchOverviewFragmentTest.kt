/*
 * Tests a course's overview page for students, tutors and guests: pricing, purchase state, likes,
 * coupons, buying, resale terms, live classes, sharing and free content. open starts the backend
 * for the given user, opens the course at a store position through openCourse, shows page 0 and
 * waits for its data panel. It stores the activity and root view, which the text and tap helpers
 * use by default. Sheets and dialogs are reached through the latest dialog's window, so the sheet
 * helper reads whichever one opened last. Many checks wait on a text instead of asserting at once,
 * because prices and counts change only after the backend replies.
 */
package co.valmera.app.ui.common.videostore.batchdetail.overview

import android.content.Intent
import android.graphics.Typeface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.davos.yqrfk.R
import co.valmera.app.TestBackend
import co.valmera.app.ui.common.signup.bottomsheet.SignUpSheet
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.stubs.BackendStub
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.common.videostore.batchdetail.openCourse
import co.valmera.app.ui.common.videostore.batchdetail.showTab
import co.valmera.app.ui.common.videostore.batchdetail.waitForRows
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class BatchOverviewFragmentTest {
    private lateinit var backend: BackendStub
    private lateinit var course: OnlineBatchDetailActivity
    private lateinit var overview: View

    @After
    fun stop() = TestBackend.stop(backend)

    /** The user's course at this position of the store, on its overview tab, loaded. */
    private fun open(user: String, position: Int) {
        backend = TestBackend.start(user)
        course = openCourse(position)
        overview = course.showTab(0).requireView()
        // Fields are read only after this panel turns visible, once the course detail has loaded.
        TestBackend.idleUntil { overview.findViewById<View>(R.id.ll_data_present).visibility == View.VISIBLE }
    }

    private fun text(id: Int, root: View = overview) = root.findViewById<TextView>(id).text.toString()

    private fun tap(id: Int, root: View = overview) = root.findViewById<View>(id).performClick()

    /**
     * The decor view of the most recent dialog, so lookups cover the whole sheet that was just
     * opened.
     */
    private fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView

    @Test
    fun aStudentSeesTheOverviewOfACourseNotBoughtWithItsPriceBreakdown() {
        open("student", 0)
        assertEquals("JEE Physics: Mechanics", text(R.id.tv_course_name))
        // The course price plus the handling charge gives the payable amount: 1200 + 50 = 1250.
        assertEquals("₹1200.00", text(R.id.tv_price))
        assertEquals("₹50.00", text(R.id.tv_internet_handling_charges))
        assertEquals("You pay", text(R.id.tv_label_amount_payable))
        assertEquals("₹1250.00", text(R.id.tv_final_price))
        assertEquals(View.VISIBLE, overview.findViewById<View>(R.id.ll_bottom_btn).visibility)
    }

    @Test
    fun aTutorsCourseWithNoCouponsShowsItsPriceAndNoCouponRows() {
        // Course 2 has no coupons, so its coupon list is hidden and only two price rows appear.
        open("tutor", 2)
        TestBackend.idleUntil { text(R.id.tvStudentAmountPayableAmount) == "₹899.00" }
        overview.findViewById<RecyclerView>(R.id.rvPriceDetails).waitForRows(2)
        assertEquals(View.GONE, overview.findViewById<View>(R.id.rv_coupon_display).visibility)
    }

    @Test
    fun aBoughtCourseShowsTheDateOfItsPurchase() {
        open("student", 1)
        assertEquals("01 Mar 2026", text(R.id.tv_date_purchased))
    }

    @Test
    fun thePriceRowsShowTheirWeightsSizesAndDividers() {
        open("student", 0)
        val rows = overview.findViewById<RecyclerView>(R.id.rvPriceDetails)
        rows.waitForRows(2)
        fun row(i: Int) = rows.getChildAt(i)
        fun title(i: Int) = row(i).requireViewById<TextView>(R.id.tvTitle)
        fun visible(i: Int, id: Int) = row(i).requireViewById<View>(id).visibility == View.VISIBLE
        assertEquals(listOf("Course price", "Internet handling charges"), listOf(0, 1).map { title(it).text.toString() })
        // A title with no typeface counts as NORMAL, so only the first row has to be bold.
        assertEquals(listOf(Typeface.BOLD, Typeface.NORMAL), listOf(0, 1).map { title(it).typeface?.style ?: Typeface.NORMAL })
        // textSize is in pixels; 14 and 12 come out because the default test density maps sp one
        // to one.
        assertEquals(listOf(14f, 12f), listOf(0, 1).map { title(it).textSize })
        // The first row carries the dotted divider and the last row the solid one.
        assertEquals(listOf(true, false), listOf(0, 1).map { visible(it, R.id.dotted_division) })
        assertEquals(listOf(false, true), listOf(0, 1).map { visible(it, R.id.division) })
    }

    @Test
    fun likingACourseAndUnlikingItChangesItsLikes() {
        open("student", 2)
        // Each tap toggles the like: 74 goes to 75 with Unlike Course showing, then back to 74
        // with Like Course.
        assertEquals("74", text(R.id.tv_likes_value))
        tap(R.id.llLikeCourse)
        TestBackend.idleUntil { text(R.id.tv_likes_value) == "75" }
        assertEquals("Unlike Course", text(R.id.tvLikeCourse))
        tap(R.id.llLikeCourse)
        TestBackend.idleUntil { text(R.id.tv_likes_value) == "74" }
        assertEquals("Like Course", text(R.id.tvLikeCourse))
    }

    /** Opens the coupon sheet from the coupon row and enters the code in its field. */
    private fun applyCode(code: String) {
        tap(R.id.tvCouponAction)
        // The sheet's action reading APPLY shows that the sheet is up and ready for a code.
        TestBackend.idleUntil { text(R.id.couponActionStudent, sheet()) == "APPLY" }
        sheet().findViewById<EditText>(R.id.couponCodeStudent).setText(code)
        tap(R.id.couponActionStudent, sheet())
    }

    @Test
    fun aCouponAppliedLowersThePriceRemovingItRestoresItAndAnUnknownCodeIsRefused() {
        open("student", 0)
        // The coupon row already shows a code before anything is applied.
        TestBackend.idleUntil { text(R.id.tvCouponCode) == "MECH200" }
        applyCode("friend150")
        // With the code applied, the payable price drops from 1250 to 1100, and the separate
        // payable field shows the same amount.
        TestBackend.idleUntil { text(R.id.tv_final_price) == "₹1100.00" }
        assertEquals("Coupon code Applied!", text(R.id.tv_dialog_title, sheet()))
        TestBackend.idleUntil { text(R.id.tvStudentAmountPayableAmount) == "₹1100.00" }
        TestBackend.idleUntil { text(R.id.tvCouponAction) == "REMOVE" }
        // The same action, now reading REMOVE, takes the coupon off and restores 1250; its label
        // then flips back to APPLY.
        tap(R.id.tvCouponAction)
        TestBackend.idleUntil { text(R.id.tv_final_price) == "₹1250.00" }
        assertTrue(ShadowToast.showedToast("Coupon removed"))
        TestBackend.idleUntil { text(R.id.tvCouponAction) == "APPLY" }
        // An expired code is refused with a toast and leaves the price at 1250.
        applyCode("EARLY300")
        TestBackend.idleUntil { ShadowToast.showedToast("This coupon has expired") }
        assertEquals("₹1250.00", text(R.id.tv_final_price))
    }

    @Test
    fun buyingGoesToThePaymentServiceWhichLeavesTheCourseLocked() {
        open("student", 0)
        // The payment attempt ends without completing, so the course stays unbought and its
        // content still shows the lock.
        tap(R.id.btn_bottom)
        assertTrue(ShadowToast.showedToast("Payment not completed"))
        val content = course.showTab(1).requireView().requireViewById<RecyclerView>(R.id.rv_content)
        content.waitForRows(3)
        assertEquals(View.VISIBLE, content.getChildAt(1).requireViewById<View>(R.id.iv_locked).visibility)
    }

    @Test
    fun aTutorAddsTheCourseToTheirCoursesAndSeesItsResalePricing() {
        open("tutor", 1)
        // A tutor sees the minimum course value and the resale share instead of the student's
        // price.
        assertEquals("₹2000", text(R.id.tv_min_course_value))
        assertEquals("25%", text(R.id.tv_percent_resale_share))
        assertEquals("Add to my Course", text(R.id.btn_bottom))
        tap(R.id.btn_bottom)
        TestBackend.idleUntil { ShadowToast.showedToast("Course added to your courses") }
        // The backend stores the addition as one entry pairing the course id with the tutor id.
        assertEquals("""[{"courseId":2002,"tutorId":101}]""", backend.data.get("myCourses").toString())
        // The price preview is hidden once the course has been added.
        TestBackend.idleUntil { overview.findViewById<View>(R.id.ll_price_preview).visibility == View.GONE }
        // The resale pricing sheet repeats the same value and share.
        tap(R.id.tv_resale_pricing)
        assertEquals("₹ 2000/-", text(R.id.tv_price, sheet()))
        assertEquals("25%", text(R.id.tv_discount, sheet()))
    }

    /** The user's drag on a list that ends where it started its slow move: the list settles (idle). */
    private fun drag(list: RecyclerView) {
        val start = SystemClock.uptimeMillis()
        // Down at y 300, a move to 100 after 100 ms, then no movement until 1000 ms, so the list
        // sees almost no speed when the finger lifts at the same point.
        listOf(MotionEvent.ACTION_DOWN to 0L, MotionEvent.ACTION_MOVE to 100L, MotionEvent.ACTION_MOVE to 1000L, MotionEvent.ACTION_UP to 1000L)
            .forEachIndexed { i, (action, at) ->
                list.dispatchTouchEvent(MotionEvent.obtain(start, start + at, action, 50f, if (i == 0) 300f else 100f, 0))
            }
    }

    @Test
    fun upcomingLiveClassesShowAndViewMorePagesThemInASheet() {
        open("student", 0)
        // The overview shows three upcoming classes, and the sheet loads ten to begin with.
        overview.findViewById<RecyclerView>(R.id.rv_upcoming_live).waitForRows(3)
        tap(R.id.tv_view_more_upcoming)
        val list = sheet().findViewById<RecyclerView>(R.id.rv_upcoming_live)
        list.waitForRows(10)
        // After the drag settles, the sheet holds 12 rows, so the next page adds two.
        drag(list)
        list.waitForRows(12)
        // Child indexes stop matching positions once the list scrolls, so the last item's title is
        // read through its view holder.
        list.scrollToPosition(11)
        TestBackend.idleUntil { list.findViewHolderForAdapterPosition(11) != null }
        assertEquals("Mechanics live class 12", text(R.id.tv_upcoming_live_sheet_title, list.findViewHolderForAdapterPosition(11)!!.itemView))
    }

    @Test
    fun sharingShowsTheShareAppsAndSharesTheCourseLink() {
        open("student", 0)
        tap(R.id.ll_share_btn_header)
        val apps = sheet().findViewById<RecyclerView>(R.id.rv_share_links)
        apps.waitForRows(2)
        // The share sheet lists two entries; the second opens the system chooser.
        assertEquals(listOf("WhatsApp", "More apps"), (0..1).map { text(R.id.tv_share_name, apps.getChildAt(it)) })
        apps.getChildAt(1).performClick()
        val chooser = shadowOf(course).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The shared text has to end with the course link, whose last segment is the course id
        // 2001.
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.endsWith("https://store.valmera.example/courses/2001"))
    }

    @Test
    fun aFreeVideoOpensItsPlayer() {
        open("student", 0)
        val free = overview.findViewById<RecyclerView>(R.id.rvFreeContent)
        // The overview has one free item, and it opens the video player by video id, just as on
        // the content tab.
        free.waitForRows(1)
        free.getChildAt(0).performClick()
        val player = shadowOf(course).nextStartedActivity
        assertEquals(PlayVideoActivity::class.java.name, player.component!!.className)
        assertEquals("vec2001", player.getStringExtra("PARAM_VIDEO_ID"))
    }

    @Test
    fun aGuestsLikeLeadsToSignIn() {
        open("guest", 0)
        // A guest's like brings up the sign-up sheet under its deeplink tag instead of changing
        // the like count.
        tap(R.id.llLikeCourse)
        TestBackend.idleUntil { course.supportFragmentManager.findFragmentByTag(DeeplinkNavigator.TAG_SIGN_UP) is SignUpSheet }
    }
}
