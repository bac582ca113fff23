/*
 * Lists the session participants. onCreate takes the RoomViewModel from the activity scope, and
 * onCreateView then uses it as the layout's handler, so onCreate has to run first. The view gets a
 * RecyclerView whose adapter holds the participant list from the activity-scoped MainViewModel. It
 * also observes the session manager's participant count, and each change posts a RoomCountRunnable
 * to the UI thread.
 */
package co.valmera.app.ui.openvidu.ui.session.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.binding.ParticipantsBindingBase
import co.valmera.app.ui.openvidu.ui.session.adapter.ParticipantAdapter
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel
import co.valmera.app.ui.openvidu.ui.session.viewmodel.RoomViewModel
import co.davos.yqrfk.R

/**
 * Fragment listing the session participants.
 */
class RoomFragment : Fragment() {

    private lateinit var roomViewModel: RoomViewModel
    private lateinit var roomFragmentBinding: ParticipantsBindingBase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the ViewModel is scoped to the activity, this fragment gets the same
        // RoomViewModel instance as other fragments of that activity.
        roomViewModel = ViewModelProvider(requireActivity()).get(RoomViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        roomFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.room_fragment, container, false)
        roomFragmentBinding.setHandler(roomViewModel)
        roomFragmentBinding.lifecycleOwner = this

        setupRecyclerView()
        observeViewModel()

        return roomFragmentBinding.root
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        roomFragmentBinding.participantsRecyclerView.layoutManager = linearLayoutManager
        // Fixed size tells the RecyclerView that changes to the adapter's items do not change the
        // view's own size.
        roomFragmentBinding.participantsRecyclerView.setHasFixedSize(true)

        // Initialize participant adapter
        val participantAdapter = ParticipantAdapter(ViewModelProvider(requireActivity()).get(MainViewModel::class.java).getParticipants())
        // The adapter is given the list returned by MainViewModel.getParticipants() from the
        // activity scope.
        roomFragmentBinding.participantsRecyclerView.adapter = participantAdapter
    }

    private fun observeViewModel() {
        // Observe participant count
        val sessionManager = ViewModelProvider(requireActivity()).get(MainViewModel::class.java).sessionManager!!

        // The !! above throws if MainViewModel has no session manager when the view is built. The
        // observed count is not used: RoomCountRunnable receives the fragment and the session
        // manager instead.
        sessionManager.participantsLiveData
            .observe(viewLifecycleOwner) { count: Int? ->
                if (isAdded) {
                    // The observer follows this fragment's view lifecycle. isAdded skips any
                    // update that arrives while the fragment is not added.
                    requireActivity().runOnUiThread(RoomCountRunnable(this, sessionManager))
                }
            }
    }

    companion object {

        fun newInstance(): RoomFragment {
            return RoomFragment()
        }
    }
}
