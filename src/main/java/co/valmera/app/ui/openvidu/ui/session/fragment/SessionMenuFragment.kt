/*
 * Builds a tabbed menu in which each tab picks the child screen that MainViewModel.showFragment
 * puts into fragmentContainerSessionMenu. The starting index comes from the FRAGMENT_ID argument
 * set by newInstance. onCreateView builds the tabs, shows that child and, for a nonzero index,
 * selects the matching tab so the listener restyles it. currentTabText and selectedTabIndex record
 * the last selected label, so resetCurrentTabStyle can grey it and restore its inactive icon
 * before the new tab is styled. LiveSessionActivity.userType decides the tab set and whether a
 * live count is shown on the second tab.
 */
package co.valmera.app.ui.openvidu.ui.session.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.binding.SessionMenuBindingBase
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import co.valmera.app.ui.openvidu.ui.session.viewmodel.SessionMenuViewModel
import co.davos.yqrfk.R
import com.google.android.material.tabs.TabLayout

class SessionMenuFragment : Fragment() {

    private lateinit var sessionMenuViewModel: SessionMenuViewModel
    private var fragmentId: Int = 0
    private lateinit var sessionMenuFragmentBinding: SessionMenuBindingBase
    private var currentTabText: TextView? = null
    private var selectedTabIndex = 0
    /**
     * Labels by tab position; resetCurrentTabStyle matches these exact strings, so renaming one
     * here means changing its match there too.
     */
    private var tabNames = arrayOf("Chat", "Room", "Settings")
    private var tabIcons = arrayOf(
        R.drawable.ic_chat_active,
        R.drawable.ic_room_inactive,
        R.drawable.ic_settings_inactive
    )


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always sets FRAGMENT_ID; if arguments is null the !! throws, and a bundle
        // without the key yields 0.
        fragmentId = arguments?.getInt("FRAGMENT_ID")!!
        sessionMenuViewModel = ViewModelProvider(requireActivity())[SessionMenuViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        sessionMenuFragmentBinding = DataBindingUtil.inflate(
            inflater, R.layout.session_menu_fragment, container, false)
        sessionMenuFragmentBinding.viewModel = sessionMenuViewModel
        sessionMenuFragmentBinding.lifecycleOwner = this
        // setupTabs must run after the inflate because it writes into the binding's tabLayout.
        setupTabs()
        // Shows the requested child at once; when fragmentId is above 0, the tab selection at the
        // end of setupTabs has already called showFragment for the same position.
        ViewModelProvider(requireActivity())[MainViewModel::class.java].showFragment(childFragmentManager, R.id.fragmentContainerSessionMenu, fragmentId, 0)
        sessionMenuFragmentBinding.backButton.setOnClickListener { onBackClicked(it) }
        // Only userType 0 shows the count on the second tab; userType 1 has a single tab, so
        // getTabAt(1) would find nothing.
        if(LiveSessionActivity.userType == 0) {
            observeUnreadCount()
        }
        return sessionMenuFragmentBinding.root
    }

    private fun setupTabs() {

        // userType 1 gets only the Chat tab; any other value keeps all three.
        if(LiveSessionActivity.userType == 1) {
            tabIcons = arrayOf(
                R.drawable.ic_chat_active
            )
            tabNames = arrayOf("Chat")
        }

        // Set custom views for tabs
        for (i in tabNames.indices) {
            val tabName = tabNames[i]
            // Inflated without a parent; only its tabName TextView becomes the tab's custom view,
            // so later findViewById(R.id.tabName) calls on that custom view return the TextView
            // itself.
            val customView = LayoutInflater.from(requireActivity()).inflate(R.layout.custom_tab_layout, null) as LinearLayout
            val tabNameTextView: TextView = customView.findViewById(R.id.tabName)
            tabNameTextView.text = tabName
            // Icon sits above the label; only Chat starts with its active drawable.
            tabNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[i], 0, 0)

            sessionMenuFragmentBinding.tabLayout.addTab(sessionMenuFragmentBinding.tabLayout.newTab())
            // Tabs are appended in order, so index i is the tab just added.
            val tab = sessionMenuFragmentBinding.tabLayout.getTabAt(i)
            tab?.customView = tabNameTextView

            // Set color for the first, initially selected tab
            if (i == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tabNameTextView.setTextColor(requireActivity().getColor(android.R.color.black))
                }
                else {
                    tabNameTextView.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
                }
            }

        }

        // TabLayout selects the first tab added, so this is tab 0's label; it is the one
        // resetCurrentTabStyle greys on the first change.
        currentTabText = sessionMenuFragmentBinding.tabLayout.getTabAt(sessionMenuFragmentBinding.tabLayout.selectedTabPosition)?.customView?.findViewById<View>(R.id.tabName) as TextView

        // Set tab selection listener
        sessionMenuFragmentBinding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The previous label must be restyled before currentTabText is reassigned at the
                // end of this method.
                resetCurrentTabStyle()

                val textView = tab.customView?.findViewById<TextView>(R.id.tabName)
                    ?: throw NullPointerException("null cannot be cast to non-null type android.widget.TextView")

                // Any position above 2 keeps whatever icon it had.
                when (tab.position) {
                    0 -> textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_chat_active, 0, 0)
                    1 -> textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_room_active, 0, 0)
                    2 -> textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_settings_active, 0, 0)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView.setTextColor(requireActivity().getColor(android.R.color.black))
                }
                else {
                    textView.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
                }

                ViewModelProvider(requireActivity())[MainViewModel::class.java].showFragment(childFragmentManager, R.id.fragmentContainerSessionMenu, tab.position, 0)
                currentTabText = textView
                selectedTabIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        // Tab 0 is already selected, and selecting it again would not call onTabSelected; any
        // other index runs the listener, which restyles the tab and updates currentTabText and
        // selectedTabIndex.
        if(fragmentId > 0){
            sessionMenuFragmentBinding.tabLayout.getTabAt(fragmentId)?.select()
        }
    }

    private fun observeUnreadCount() {
        // The !! throws if sessionManager is still null when the view is created.
        val unreadLiveData: LiveData<Int> = ViewModelProvider(requireActivity()).get(MainViewModel::class.java).sessionManager!!.participantsLiveData

        // The view's lifecycle owner removes this observer when the view is destroyed. isAdded
        // guards against updates while this fragment is detached.
        unreadLiveData.observe(viewLifecycleOwner, Observer { unreadCount ->
            if (isAdded) {
                // Example: a value of 3 turns the second label into "Room (3)".
                requireActivity().runOnUiThread {
                    (sessionMenuFragmentBinding.tabLayout.getTabAt(1)?.customView?.findViewById<View>(R.id.tabName) as TextView).text = "${tabNames[1]} ($unreadCount)"
                }
            }
        })
    }

    private fun onBackClicked(view : View) {
        requireActivity().onBackPressed()
    }

    companion object {
        /**
         * Pass the position of the tab to open first; 0 opens Chat.
         */
        fun newInstance(fragmentId: Int): SessionMenuFragment {
            val fragment = SessionMenuFragment()
            fragment.arguments = Bundle().apply {
                putInt("FRAGMENT_ID", fragmentId)
            }
            return fragment
        }
    }

    private fun resetCurrentTabStyle() {
        currentTabText?.let { textView ->

            textView.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorGray))
            // The Room tab's label may carry a count suffix
            val s = if(selectedTabIndex == 1) "Room" else currentTabText?.text.toString()
            when (s) {
                "Chat" -> {
                    currentTabText?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_chat_inactive, 0, 0)
                }
                "Room" -> {
                    currentTabText?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_room_inactive, 0, 0)
                }
                "Settings" -> {
                    currentTabText?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_settings_inactive, 0, 0)
                }
                else -> {}
            }
        }
    }
}
