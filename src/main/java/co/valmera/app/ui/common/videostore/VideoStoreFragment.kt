/*
 * Runs a tabbed course store screen and the survey shown from it. setUp, called from onCreateView,
 * injects the presenter and attaches it. setupViews wires search and the help-video buttons, and
 * when the fragment was created with the API-work flag and no data is loaded yet it calls
 * showSurvey. showSurvey asks the presenter for tabs and a survey hash. The presenter answers
 * through showTabs, showNoConnection and onSurveyHash. A usable hash loads a survey page in the
 * background, places the feedback fragment in ValmeraApplication.surveyFragment and starts
 * SMSurveyActivity.
 */
package co.valmera.app.ui.common.videostore

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager
import co.valmera.app.AppIds.ViewIds
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.videostore.storetabs.TabModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.surveymonkey.SMSurveyActivity
import co.valmera.app.ui.common.utils.adapter.TabPagerAdapter
import co.valmera.app.ui.common.videostore.courses.CoursesTabFragment
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.davos.yqrfk.R
import com.google.android.material.tabs.TabLayout
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment
import com.surveymonkey.surveymonkeyandroidsdk.loaders.RetrieveSPageTask
import com.surveymonkey.surveymonkeyandroidsdk.utils.SMNetworkUtils
import javax.inject.Inject
import org.json.JSONException
import org.json.JSONObject

/**
 * Shows the presenter's results as one CoursesTabFragment page per TabModel, and routes search
 * text to whichever page is current.
 */
class VideoStoreFragment : BaseFragment(), VideoStoreView {

    /**
     * Set in setUp; anything that runs before injection has to check ::presenter.isInitialized, as
     * showSurvey and onDestroy do.
     */
    @Inject
    lateinit var presenter: VideoStorePresenter<VideoStoreView>

    private var layoutSearch: LinearLayout? = null
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Keys read from the survey page JSON in fetchSurvey; a missing key throws JSONException,
     * which is caught there.
     */
    private val surveyStatusKey: String = "survey_status"
    private val htmlKey: String = "html"
    private val collectorClosedKey: String = "collector_closed"

    /**
     * Filled by setupHelpVideos from the presenter's list by placement type; when several entries
     * share a placement, the last one wins.
     */
    private var bottomHelpVideo: HelpVideoData? = null
    private var centerHelpVideo: HelpVideoData? = null
    /**
     * Read from the PARAM_TAB_ID argument each time setupTabs runs, to choose the page selected at
     * start.
     */
    private var tabCategoryId: String? = null

    companion object {
        /**
         * The flag is read back in onAttach, and setupViews uses it to decide whether this
         * instance loads tabs and the survey itself.
         */
        fun newInstance(toPerformApiWork: Boolean): VideoStoreFragment {
            val args: Bundle = Bundle()
            val fragment = VideoStoreFragment()
            args.putBoolean("TO_PERFORM_API_WORK", toPerformApiWork)
            fragment.arguments = args
            return fragment
        }

        /**
         * Sets no API-work flag, so onAttach reads false and setupViews will not call showSurvey
         * for this instance.
         */
        fun newInstanceForTab(tabCategoryId: String): VideoStoreFragment {
            val args: Bundle = Bundle()
            args.putString("PARAM_TAB_ID", tabCategoryId)
            val fragment = VideoStoreFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_video_store, container, false)
        setUp(rootView)
        return rootView
    }

    /**
     * Injection must come first: presenter.onAttach on an uninjected lateinit field would throw
     * UninitializedPropertyAccessException.
     */
    override fun setUp(view: View?) {
        getComponent().inject(this)
        presenter.onAttach(this)
        initViews(view as ViewGroup)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fragments are attached before onCreateView, so the flag is known when setupViews reads
        // it; with no arguments or no key it becomes false.
        toPerformApiWork = arguments?.getBoolean("TO_PERFORM_API_WORK", false) ?: false
    }

    override fun setupViews(view: View?) {
        layoutSearch = view?.findViewById(R.id.layout_search)
        layoutSearch?.also {
            it.setOnClickListener {
                onSearchClicked()
            }
        }
        setupHelpVideos()
        if (presenter.isHelpContentEnabled())
            this.view?.findViewById<TextView>(ViewIds.tv_sub_title)!!.visibility = View.VISIBLE
        else
            this.view?.findViewById<TextView>(ViewIds.tv_sub_title)!!.visibility = View.GONE
        // showSurvey sets the data-loaded mark, so a later pass through setupViews does not fetch
        // tabs and the survey hash again.
        if (toPerformApiWork && !isDataLoaded()) {
            showSurvey()
        }
    }

    /**
     * With a null list, neither help panel has its visibility changed and neither gets a click
     * listener. Otherwise each panel is shown only when a video exists for its placement and help
     * content is enabled.
     */
    private fun setupHelpVideos() {
        val helpVideos = presenter.getHelpVideos()
        if (helpVideos != null) {
            for (helpVideo in helpVideos) {
                if (helpVideo != null && helpVideo.type == AppConstants.HelpVideoPlacement.STORE_BOTTOM.value)
                    bottomHelpVideo = helpVideo
                if (helpVideo?.type == AppConstants.HelpVideoPlacement.STORE_CENTER.value)
                    centerHelpVideo = helpVideo
            }

            if (bottomHelpVideo != null && presenter.isHelpContentEnabled()) {
                view?.findViewById<View>(ViewIds.ll_help_videos)!!.visibility = View.VISIBLE
                view?.findViewById<View>(ViewIds.ll_help_videos)!!.findViewById<TextView>(R.id.tv_help_text).text = bottomHelpVideo?.buttonText
            } else {
                view?.findViewById<View>(ViewIds.ll_help_videos)!!.visibility = View.GONE
            }

            if (centerHelpVideo != null && presenter.isHelpContentEnabled()) {
                view?.findViewById<View>(ViewIds.ll_help_videos_center)!!.visibility = View.VISIBLE
                view?.findViewById<View>(ViewIds.ll_help_videos_center)!!.findViewById<TextView>(R.id.tv_help_text).text = centerHelpVideo?.buttonText
            } else {
                view?.findViewById<View>(ViewIds.ll_help_videos_center)!!.visibility = View.GONE
            }

            // Listeners are attached even to hidden panels; the click handlers do nothing when
            // their video is null.
            view?.findViewById<View>(ViewIds.ll_help_videos_center)!!.setOnClickListener {
                onCenterHelpVideoClick(it)
            }

            view?.findViewById<View>(ViewIds.ll_help_videos)!!.setOnClickListener {
                onBottomHelpVideoClick(it)
            }
        }
    }

    /**
     * Does nothing when there is no center video or the fragment has no activity.
     */
    private fun onCenterHelpVideoClick(view: View) {
        centerHelpVideo?.let {
            activity?.let { act ->
                DeeplinkNavigator.openHelpVideo(act, it)
            }
        }
    }

    /**
     * Same as the center handler, but for the bottom placement.
     */
    private fun onBottomHelpVideoClick(view: View) {
        bottomHelpVideo?.let { data ->
            activity?.let { act ->
                DeeplinkNavigator.openHelpVideo(act, data)
            }
        }
    }

    /**
     * Builds a fresh adapter on every call and reuses any tab fragment the child fragment manager
     * already holds for the same pager and position, so pages kept across recreation are not
     * duplicated.
     */
    private fun setupTabs(tabs: ArrayList<TabModel>) {
        pagerAdapter = TabPagerAdapter(childFragmentManager)
        tabCategoryId = arguments?.getString("PARAM_TAB_ID")

        tabs.forEach { tabModel ->
            // Reuse a fragment the child fragment manager still holds for this tab, if any
            var fragment: CoursesTabFragment? = TabPagerAdapter.findFragment(childFragmentManager, view?.findViewById<ViewPager>(ViewIds.view_pager_video_store)!!.id, pagerAdapter!!.getPositionForTitle(tabModel.tabName)) as CoursesTabFragment?
            if (fragment == null) {
                fragment = CoursesTabFragment.newInstance(tabModel)
            }
            pagerAdapter!!.addFragment(fragment, tabModel.tabName)
        }

        view?.findViewById<ViewPager>(ViewIds.view_pager_video_store)!!.adapter = pagerAdapter
        // The offscreen limit equals the tab count, so every tab page stays created, not only
        // neighbours of the current one.
        view?.findViewById<ViewPager>(ViewIds.view_pager_video_store)!!.offscreenPageLimit = pagerAdapter!!.count
        view?.findViewById<TabLayout>(ViewIds.tab_layout_video_store)!!.setupWithViewPager(view?.findViewById<ViewPager>(ViewIds.view_pager_video_store))
        view?.findViewById<ViewPager>(ViewIds.view_pager_video_store)!!.addOnPageChangeListener(TabPageChangeListener(tabs, this))

        setupSearchView()

        // Comparison is case-sensitive. If no category matches, the pager stays on page 0; if
        // several match, the last index wins. With categories [a, b, c] and id "b", page 1 is
        // selected.
        tabs.forEachIndexed { index, t ->
            if (t.tabCategory.equals(tabCategoryId, false)) {
                view?.findViewById<ViewPager>(ViewIds.view_pager_video_store)!!.currentItem = index
            }
        }
    }

    /**
     * The Survicate screen event fires on every call, but tabs and the survey hash are only
     * requested once the presenter is injected.
     */
    override fun showSurvey() {
        com.survicate.surveys.Survicate.enterScreen("SCREEN_STORE")
        if (::presenter.isInitialized) {
            presenter.fetchTabs()
            presenter.fetchSurveyHash(activity)
            setDataLoaded(true)
        }
    }

    /**
     * Hides the tabs, the pager and the no-content panel, so only the connection message remains.
     */
    override fun showNoConnection(message: String) {
        view?.findViewById<LinearLayout>(ViewIds.ll_no_connection)!!.visibility = View.VISIBLE
        view?.findViewById<TextView>(ViewIds.tv_no_connection_msg)!!.text = message
        view?.findViewById<LinearLayout>(ViewIds.ll_no_content)!!.visibility = View.GONE
        view?.findViewById<TabLayout>(ViewIds.tab_layout_video_store)!!.visibility = View.GONE
        view?.findViewById<ViewPager>(ViewIds.view_pager_video_store)!!.visibility = View.GONE
    }

    override fun onDestroy() {
        if (::presenter.isInitialized) presenter.onDetach()
        super.onDestroy()
    }

    /**
     * One or more tabs shows the pager; null or an empty list shows the no-content panel instead.
     */
    override fun showTabs(tabs: ArrayList<TabModel>?) {
        if (tabs != null && tabs.size >= 1) {
            view?.findViewById<LinearLayout>(ViewIds.ll_no_content)!!.visibility = View.GONE
            view?.findViewById<LinearLayout>(ViewIds.ll_no_connection)!!.visibility = View.GONE
            view?.findViewById<TabLayout>(ViewIds.tab_layout_video_store)!!.visibility = View.VISIBLE
            view?.findViewById<ViewPager>(ViewIds.view_pager_video_store)!!.visibility = View.VISIBLE
            setupTabs(tabs)
        } else {
            view?.findViewById<LinearLayout>(ViewIds.ll_no_content)!!.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(ViewIds.ll_no_connection)!!.visibility = View.GONE
            view?.findViewById<TabLayout>(ViewIds.tab_layout_video_store)!!.visibility = View.GONE
            view?.findViewById<ViewPager>(ViewIds.view_pager_video_store)!!.visibility = View.GONE
        }
        // Runs after every tab result, on top of the request in showSurvey;
        // presenter.shouldShowSurvey in onSurveyHash decides whether a survey is shown.
        presenter.fetchSurveyHash(activity)
    }

    /**
     * Only the current page gets the query. A missing view, or a page that is not a
     * CoursesTabFragment, ends in the catch block and is logged, not thrown.
     */
    fun searchCourses(query: String) {
        try {
            val position = view?.findViewById<ViewPager>(ViewIds.view_pager_video_store)!!.currentItem
            if (pagerAdapter?.getItem(position) is CoursesTabFragment) {
                (pagerAdapter?.getItem(position) as CoursesTabFragment).search(query)
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /**
     * Opens a collapsed SearchView and hides the label that stands in for it; an already open view
     * is left alone.
     */
    fun onSearchClicked() {
        if (view?.findViewById<SearchView>(ViewIds.search_view)!!.isIconified) {
            view?.findViewById<TextView>(ViewIds.tv_search)!!.visibility = View.GONE
            view?.findViewById<SearchView>(ViewIds.search_view)!!.isIconified = false
        }
    }

    private fun setupSearchView() {
        // search_plate is the SearchView's internal query field container; painting it white
        // replaces its default background.
        view?.findViewById<SearchView>(ViewIds.search_view)!!.findViewById<View>(R.id.search_plate).setBackgroundColor(resources.getColor(R.color.white))
        view?.findViewById<SearchView>(ViewIds.search_view)!!.setOnSearchClickListener { view ->
            onSearchOpened(view)
        }
        view?.findViewById<SearchView>(ViewIds.search_view)!!.setOnCloseListener { onSearchClosed() }
        view?.findViewById<SearchView>(ViewIds.search_view)!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling; results already
            // follow each text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // An empty query only resets the results while the search view is laid out
                if (TextUtils.isEmpty(newText)) {
                    if (view?.findViewById<SearchView>(ViewIds.search_view)!!.width > 0)
                        searchCourses(newText)
                } else {
                    searchCourses(newText)
                }
                return true
            }

        })
    }

    fun onSearchOpened(view: View) {
        this.view?.findViewById<TextView>(ViewIds.tv_search)!!.visibility = View.GONE
    }

    /**
     * Returning false lets SearchView carry out its default collapse after the label is shown
     * again.
     */
    fun onSearchClosed(): Boolean {
        view?.findViewById<TextView>(ViewIds.tv_search)!!.visibility = View.VISIBLE
        return false
    }

    override fun onSurveyHash(surveyHash: String) {
        // A hash made only of whitespace or control characters is ignored. The survey also needs
        // API level 21 or higher and the presenter's approval.
        if (surveyHash.trim { it <= ' ' }.isNotEmpty())
            if (Build.VERSION.SDK_INT >= 21 && presenter.shouldShowSurvey(surveyHash))
                fetchSurvey(surveyHash)
    }

    /**
     * The page is requested for a URL carrying the user info from buildUserInfo, and the reply is
     * handled in onPostExecute.
     */
    private fun fetchSurvey(surveyHash: String) {
        val surveyUrl = SMNetworkUtils.buildURL(surveyHash, buildUserInfo())
        object : RetrieveSPageTask() {
            override fun onPostExecute(response: JSONObject?) {
                try {
                    if (response != null) {
                        val surveyStatus = response.getJSONObject(surveyStatusKey)
                        val html: String = response.getString(htmlKey)
                        // The survey is only shown while its collector is still open
                        if (!surveyStatus.getBoolean(collectorClosedKey)) {
                            // The prepared feedback fragment is handed over through
                            // ValmeraApplication.surveyFragment, not through the intent extras.
                            ValmeraApplication.surveyFragment = SMFeedbackFragment.newInstance(surveyUrl, html, true)
                            // The fragment may have been removed while the page loaded; the
                            // activity then is not started, although surveyFragment has already
                            // been set.
                            if (isAdded) startActivity(Intent(activity, SMSurveyActivity::class.java).putExtra("PARAM_SURVEY_MONKEY_HASH", surveyHash).putExtra("PARAM_SURVEY_MONKEY_SCREEN", "COURSE"))
                        } else {
                            // A closed collector or a null response clears any survey fragment
                            // left from before.
                            ValmeraApplication.surveyFragment = null
                        }
                    } else {
                        ValmeraApplication.surveyFragment = null
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }.execute(surveyUrl)
    }

    /**
     * Each key sits in its own try block, so a failure drops only that key. If fetching the user
     * fails, userId, email, userType and phoneNo are skipped, while the organization and premium
     * keys are still added.
     */
    private fun buildUserInfo(): JSONObject {
        var currentValmeraUser: UserBaseModel? = null

        try {
            currentValmeraUser = presenter.getCurrentValmeraUser()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val jsonObject = JSONObject()

        try {
            jsonObject.put("userId", currentValmeraUser!!.id.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            jsonObject.put("email", currentValmeraUser!!.email.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // A null orgCode is passed to JSONObject.put, which leaves no mapping for the key.
            jsonObject.put("orgCode", presenter.getOrganizationDetails()?.orgCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // With no organization details, the null orgId becomes the string "null" through
            // toString, so the key is still sent.
            jsonObject.put("orgId", presenter.getOrganizationDetails()?.orgId.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Sent as the string "1" or "0", not as a JSON boolean.
            jsonObject.put("isTutorPremium", when (presenter.isTutorPremium()) {
                true -> 1.toString()
                else -> 0.toString()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // 1 is a student, 2 a parent, any other type is reported as a tutor
            jsonObject.put("userType", when (currentValmeraUser!!.type) {
                1 -> "STUDENT"
                2 -> "PARENT"
                else -> "TUTOR"
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Drops the first three characters of the stored mobile number
            jsonObject.put("phoneNo", currentValmeraUser!!.mobile.substring(3))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return jsonObject
    }
}
