/*
 * Shows two sound switches whose starting states come from fragment arguments, and reports each
 * tap. newInstance stores the flags, onAttach reads them back into fields, and initSwitches, run
 * from onCreateView, copies them onto the switches and registers this fragment as their click
 * listener. Because onAttach runs before onCreateView, the fields are filled before the switches
 * are set.
 */
package co.valmera.app.ui.openvidu.ui.session.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.binding.ChatSettingsBindingBase
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import co.valmera.app.ui.openvidu.ui.session.viewmodel.ChatSettingsViewModel
import co.davos.yqrfk.R

/**
 * Toggles for hand-raise and chat sounds. Each tap forwards the new switch state through
 * MainViewModel.chatCallback.
 */
class SettingsFragment : Fragment(), View.OnClickListener {

    private lateinit var settingsViewModel: ChatSettingsViewModel
    private lateinit var settingsFragmentBinding: ChatSettingsBindingBase
    private var isHandRaisedSoundAllowed = true
    private var isChatSoundAllowed = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // getBoolean returns false for a missing key, so the true default applies only when
        // arguments itself is null.
        isHandRaisedSoundAllowed = arguments?.getBoolean("isHandRaisedSoundAllowed") ?: true
        isChatSoundAllowed = arguments?.getBoolean("isChatSoundAllowed") ?: true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        settingsViewModel = ViewModelProvider(requireActivity())[ChatSettingsViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        settingsFragmentBinding = DataBindingUtil.inflate(
            inflater, R.layout.settings_fragment, container, false
        )
        settingsFragmentBinding.viewModel = settingsViewModel
        settingsFragmentBinding.lifecycleOwner = this
        initSwitches()
        return settingsFragmentBinding.root
    }

    private fun initSwitches() {
        // userType 1 hides the hand-raise row; its switch still gets the click listener below.
        if(LiveSessionActivity.userType == 1){
            settingsFragmentBinding.layoutHandRaise.visibility = View.GONE
        }

        settingsFragmentBinding.switchHandRaise.isChecked = isHandRaisedSoundAllowed
        settingsFragmentBinding.switchRepliesChat.isChecked = isChatSoundAllowed

        settingsFragmentBinding.switchHandRaise.setOnClickListener(this)
        settingsFragmentBinding.switchRepliesChat.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Only the two switches registered in initSwitches send clicks here; the !! throws on a
        // null view.
        when (view!!.id) {
            R.id.switchHandRaise -> {
                // The switch has already toggled when onClick runs, so isChecked is the new state.
                // If chatCallback is null, nothing is sent.
                MainViewModel.chatCallback?.invoke(0, 103, "", settingsFragmentBinding.switchHandRaise.isChecked)
            }
            R.id.switchRepliesChat -> {
                // Same call as above, with 104 in place of 103 and the chat switch's new state.
                MainViewModel.chatCallback?.invoke(0, 104, "", settingsFragmentBinding.switchRepliesChat.isChecked)
            }
        }
    }

    companion object {
        /**
         * The parameters come chat first, then hand raise, the reverse of the order the bundle is
         * filled, so positional callers must follow this signature.
         */
        fun newInstance(isChatSoundAllowed: Boolean, isHandRaisedSoundAllowed : Boolean): SettingsFragment {
            val fragment = SettingsFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("isHandRaisedSoundAllowed", isHandRaisedSoundAllowed)
                putBoolean("isChatSoundAllowed", isChatSoundAllowed)
            }
            return fragment
        }
    }
}
