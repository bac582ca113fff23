package co.valmera.app.ui.openvidu.ui.session.fragment

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.binding.ChatBindingBase
import co.valmera.app.ui.openvidu.ui.session.adapter.ChatAdapter
import co.valmera.app.ui.openvidu.ui.session.chat.ChatManager
import co.valmera.app.ui.openvidu.ui.session.viewmodel.ChatViewModel
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import co.davos.yqrfk.R

/**
 * Fragment showing the session chat.
 */
class ChatFragment : Fragment() {

    private lateinit var chatFragmentBinding: ChatBindingBase
    private lateinit var chatViewModel: ChatViewModel
    private lateinit var chatManager: ChatManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so every fragment hosted by the same activity gets this same
        // instance.
        chatViewModel = ViewModelProvider(requireActivity()).get(ChatViewModel::class.java)
        // Chat manager shared through MainViewModel's companion
        chatManager = MainViewModel.chatManager!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        chatFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.chat_fragment, container, false)
        chatFragmentBinding.viewModel = chatViewModel
        chatFragmentBinding.lifecycleOwner = this

        // All three steps use chatFragmentBinding, so they must follow the inflate above.
        // Observers are attached before the input gets its first state.
        setupRecyclerView()
        observeViewModel()
        setupInput()

        return chatFragmentBinding.root
    }

    private fun setupRecyclerView() {
        chatFragmentBinding.chatRecyclerView.layoutManager = LinearLayoutManager(requireActivity())

        // Initialize adapter with the shared chat messages
        val chatAdapter = ChatAdapter(ViewModelProvider(requireActivity()).get(MainViewModel::class.java).getChatMessages())
        chatFragmentBinding.chatRecyclerView.adapter = chatAdapter

    }

    /**
     * Applies the chat-disabled value held right now, so the input starts in the right state.
     */
    private fun setupInput() {
        // Set initial state based on the current chat-disabled state
        chatManager.chatDisabled.value?.let { chatDisabled ->
            updateInputState(chatDisabled)
        }

        // Set up text change listener for send button state
        chatFragmentBinding.chatInputLayout.messageInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Only the icon changes here. The button stays enabled for empty text, and the click
            // handler below drops blank input.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val textLength = s?.length!!
                if (textLength > 0) {
                    // Show active send icon
                    chatFragmentBinding.chatInputLayout.sendButton.setImageResource(R.drawable.ic_send_active)
                } else {
                    // Show disabled send icon
                    chatFragmentBinding.chatInputLayout.sendButton.setImageResource(R.drawable.ic_send_disabled)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Send the trimmed message, if any, and clear the input
        chatFragmentBinding.chatInputLayout.sendButton.setOnClickListener {
            // Trimmed so that whitespace-only input sends nothing. For example, "  hi " is sent as
            // "hi".
            val message = chatFragmentBinding.chatInputLayout.messageInput.text.toString().trim()
            if (message.isNotEmpty()) {
                // Run on UI thread
                requireActivity().runOnUiThread {
                    sendMessage(message)
                }
            }
            // The field is cleared on every tap, including when nothing was sent.
            chatFragmentBinding.chatInputLayout.messageInput.setText("")
        }
    }

    private fun sendMessage(message: String) {
        // Send through chat manager
        chatManager.sendMessage(message)
    }

    /**
     * The flag is the chat-disabled state. True locks the field and send button, and false
     * restores them.
     */
    private fun updateInputState(enabled: Boolean) {
        // Control the ability to focus and type
        if (enabled) {
            // Make it just visual - not click able
            chatFragmentBinding.chatInputLayout.messageInput.isClickable = false
            chatFragmentBinding.chatInputLayout.messageInput.isCursorVisible = false
            // showSoftInputOnFocus exists only from API 21, so older devices keep their default
            // keyboard behaviour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chatFragmentBinding.chatInputLayout.messageInput.showSoftInputOnFocus = false
            }
            chatFragmentBinding.chatInputLayout.sendButton.isEnabled = false

            // Show disabled toast when user clicks
            chatFragmentBinding.chatInputLayout.messageInput.setOnClickListener {
                // Registering this click listener makes the field clickable again, overriding
                // isClickable = false above, so taps reach this toast.
                showChatDisabledToast()
            }
        } else {
            // Enable normal input
            chatFragmentBinding.chatInputLayout.messageInput.isClickable = true
            chatFragmentBinding.chatInputLayout.messageInput.isCursorVisible = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                chatFragmentBinding.chatInputLayout.messageInput.showSoftInputOnFocus = true
            }
            chatFragmentBinding.chatInputLayout.sendButton.isEnabled = true
            // Without this removal, taps on an enabled field would still show the disabled toast.
            chatFragmentBinding.chatInputLayout.messageInput.setOnClickListener(null) // Remove click listener
        }
    }

    private fun showChatDisabledToast() {
        Toast.makeText(requireContext(), resources.getString(R.string.chat_disabled), Toast.LENGTH_SHORT).show()
    }

    /**
     * These observers follow the view's lifecycle. The isAdded checks skip calls made while the
     * fragment is detached.
     */
    private fun observeViewModel() {
        // Update the input when the chat-disabled state changes
        chatManager.chatDisabled
            .observe(viewLifecycleOwner) { chatDisabled: Boolean? ->
                if (isAdded) {
                    updateInputState(chatDisabled!!)
                }
            }

        // Observe the chat enabled state
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java).chatEnabledLiveData
            .observe(viewLifecycleOwner) { canSendChat: Boolean? ->
                if (isAdded) {
                    if (canSendChat!!) {
                        requireActivity().runOnUiThread(EnableChatRunnable(this))
                    } else {
                        requireActivity().runOnUiThread(DisableChatRunnable(this))
                    }
                }
            }

        // Messages added or removed: the list shows the chat manager's messages as they are now
        chatManager.chatUpdateLiveData.observe(viewLifecycleOwner) {
            chatFragmentBinding.chatRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    companion object {

        fun newInstance(): ChatFragment {
            return ChatFragment()
        }
    }
}
