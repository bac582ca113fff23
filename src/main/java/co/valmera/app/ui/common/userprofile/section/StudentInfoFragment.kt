/*
 * Shows one profile tab as a list of expandable info sections, loaded by the injected presenter
 * and drawn by InfoAdapter. The presenter answers a fetch by calling showInfo, which stores the
 * list in options, rebuilds the adapter and reopens the row at currentPosition. Section edits and
 * parent add or edit screens go out through startActivityForResult with codes 1001 and 101, and
 * onActivityResult either swaps the returned section into options or fetches again. The presenter
 * is injected and attached in onCreateView and detached in onDestroyView, so every fetch must fall
 * between those calls. The host activity must implement OnFragmentInteractionListener, which
 * receives name changes found in section 1.
 */
package co.valmera.app.ui.common.userprofile.section

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.InfoResponseModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.edituserprofile.EditUserProfile
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.ui.common.userprofile.editparent.AddEditParentActivity
import co.valmera.app.ui.common.utils.dialogs.MessageDialog
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.FileDownloader
import co.valmera.app.utils.FileUtils
import co.davos.yqrfk.R
import com.downloader.PRDownloader
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.fragment_student_info.*
import javax.inject.Inject

class StudentInfoFragment : BaseProfileFragment(), StudentInfoView {
    @Inject
    lateinit var presenter: StudentInfoPresenter<StudentInfoView>
    /**
     * adapter and options are assigned only in showInfo, so expandItem, onActivityResult and
     * downloadFile rely on showInfo having run at least once.
     */
    private lateinit var adapter: InfoAdapter
    private var listener: OnFragmentInteractionListener? = null
    private lateinit var options: ArrayList<InfoAdapterModel>
    /**
     * Row reopened after each showInfo: it starts at 0, expandItem moves it to the row just
     * opened, and parent changes and reloadInfo set it to 1.
     */
    private var currentPosition = 0


    companion object {
        /**
         * metaData may be null here, but every fetch reads metaData.userId with !!, so a profile
         * without a user id throws on the first load or refresh.
         */
        fun newInstance(metaData: MetaData?, tab: Tab): StudentInfoFragment {
            val args = Bundle()
            args.putParcelable(metaDataKey(), metaData)
            args.putParcelable(tabKey(), tab)
            val fragment = StudentInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Attaching to a host that lacks OnFragmentInteractionListener fails at once instead of
     * silently dropping name updates later.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context as OnFragmentInteractionListener
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection and presenter attach happen before the view exists, so setupViews and loadData
        // can reach the presenter.
        inject()
        return inflater.inflate(R.layout.fragment_student_info, container, false)
    }

    private fun inject() {
        getComponent().inject(this)
        presenter.onAttach(this)
    }

    override fun onDestroyView() {
        presenter.onDetach()
        super.onDestroyView()
    }

    /**
     * A fetch starts here only when shouldLoad is set and no load has been recorded, so a view
     * built again after a load does not fetch twice.
     */
    override fun setupViews(view: View) {
        swipe_refresh_layout.setOnRefreshListener {
            // A missing tab sends category -1.
            presenter.fetchInfo(metaData?.userId!!, tab?.tabCategory ?: -1)
        }

        hintLayout = view.findViewById(R.id.ll_hint) as LinearLayout
        closeHint = view.findViewById(R.id.iv_close_hint) as ImageView

        ViewCompat.setNestedScrollingEnabled(recyclerView, false)

        if (shouldLoad && !isDataLoaded()) {
            loadData()
        }
    }

    override fun loadData() {
        // Injection may not have happened yet
        if (this::presenter.isInitialized) {
            presenter.fetchInfo(metaData?.userId!!, tab?.tabCategory ?: -1)
            // The loaded flag is set only when a fetch was really issued, so a call made before
            // injection leaves it false and setupViews can retry.
            setDataLoaded(true)
        }
    }

    /**
     * Keeps at most one section open, like an accordion. With row 2 open, a tap on 2 closes it and
     * returns with nothing open; a tap on 4 closes 2, opens 4, sets currentPosition to 4 and
     * scrolls there.
     */
    override fun expandItem(position: Int) {
        val currentlyExpended = options.firstOrNull { it.isExpended }
        if (currentlyExpended != null) {
            val index = options.indexOf(currentlyExpended!!)
            currentlyExpended.isExpended = false
            options.set(index, currentlyExpended)

            // Closing the open row leaves currentPosition unchanged, so the next showInfo opens
            // that row again.
            if (index == position) {
                adapter.notifyDataSetChanged()
                return
            }
        }
        val item = options[position]
        item.isExpended = true
        options[position] = item
        adapter.notifyDataSetChanged()
        currentPosition = position
        recyclerView.scrollToPosition(position)
    }

    /**
     * The flag picks which indicator is used: true shows the base class progress view, false turns
     * on the pull-to-refresh spinner.
     */
    override fun showLoader(show: Boolean) {
        if (show) {
            showProgress()
        } else {
            if (!swipe_refresh_layout.isRefreshing) swipe_refresh_layout.isRefreshing = true
        }
    }

    /**
     * As in showLoader, the flag chooses the indicator: true hides the progress view, false stops
     * the pull-to-refresh spinner.
     */
    override fun hideLoader(show: Boolean) {
        if (show) {
            hideProgress()
        } else {
            if (swipe_refresh_layout.isRefreshing) swipe_refresh_layout.isRefreshing = false
        }
    }

    override fun openUserProfile(userId: Int) {
        val intent = Intent(activity, UserProfileActivity::class.java)
        // The user id travels as a String, not an Int.
        intent.putExtra("EXTRA_USER_ID", userId.toString())
        startActivity(intent)
    }

    override fun showInfo(infoResponseModel: InfoResponseModel) {

        // The hint appears only when the viewer can edit, the hint has not been dismissed and the
        // profile is a student; closing it stores that choice through the presenter.
        if (presenter.canEdit() && presenter.shouldShowHint() && metaData != null && metaData?.type == AppConstants.UserType.STUDENT.value) {
            hintLayout?.visibility = View.VISIBLE
            closeHint?.setOnClickListener {
                presenter.setHintVisible(false)
                hintLayout?.visibility = View.GONE
            }
        }

        // Only the first section is checked: if its id is 1, every subsection named "name" in any
        // letter case sends its non-null value to the host.
        if (infoResponseModel.data.responseData.size > 0) {
            val model = infoResponseModel.data.responseData[0] as InfoAdapterModel
            if (model.sectionId == 1 && model.subSections != null && model.subSections!!.size > 0) {
                for (subModel in model.subSections!!) {
                    if (subModel.subSectionName != null && subModel.subSectionName!!.equals("name", true)) {
                        subModel.value?.let { listener?.onNameChanged(it) }
                    }
                }
            }
        }

        options = infoResponseModel.data.responseData
        // The adapter gets editing allowed (canEdit and hasEditRights), canEdit alone, and whether
        // the viewer owns this profile.
        adapter = InfoAdapter(isEditable(), presenter.canEdit(), presenter.currentUser().id == metaData?.userId, options, this)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // An empty list skips the reopen, since expandItem indexes into options.
        if (options.size > 0) {
            expandItem(currentPosition)
        }
    }

    /**
     * Analytics leave out sectionId when it is -1 and the name when it is empty; the position goes
     * with the intent so the result can replace the same row.
     */
    override fun onEditSection(item: InfoAdapterModel, position: Int) {
        val analyticsMap = HashMap<String, Any>()
        analyticsMap["ACTION"] = "Profile Section Edit"
        if (item.sectionId != -1)
            analyticsMap["sectionId"] = item.sectionId
        if (!TextUtils.isEmpty(item.sectionName))
            analyticsMap["sectionName"] = item.sectionName.toString()
        AnalyticsTracker3.track(requireContext(), analyticsMap, metaData?.userId ?: -1)
        val intent = Intent(requireContext(), EditUserProfile::class.java)
        intent.putExtra(EditUserProfile.ExtraKeys.bundleKey(), Bundle().apply { putParcelable(EditUserProfile.ExtraKeys.bundleKey(), item) })
        intent.putExtra(EditUserProfile.ExtraKeys.userIdKey(), metaData?.userId)
        intent.putExtra(EditUserProfile.ExtraKeys.positionKey(), position)
        startActivityForResult(intent, 1001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The section comes back wrapped in a nested Bundle under the same key; a
                    // missing position defaults to -1 and the whole result is ignored.
                    val model = data.getBundleExtra(EditUserProfile.ExtraKeys.bundleKey())?.getParcelable<InfoAdapterModel>(EditUserProfile.ExtraKeys.bundleKey())
                    val position = data.getIntExtra(EditUserProfile.ExtraKeys.positionKey(), -1)
                    if (model != null && position > -1) {

                        val analyticsMap = HashMap<String, Any>()
                        analyticsMap["ACTION"] = "Profile Section Save"
                        if (model.sectionId != -1)
                            analyticsMap["sectionId"] = model.sectionId
                        if (!TextUtils.isEmpty(model.sectionName))
                            analyticsMap["sectionName"] = model.sectionName.toString()
                        AnalyticsTracker3.track(requireContext(), analyticsMap, metaData?.userId ?: -1)

                        // The returned section is marked open and put in place, and only that row
                        // is redrawn.
                        model.isExpended = true
                        options[position] = model
                        adapter.notifyItemChanged(position)

                        // Only section 1 is scanned. A non-empty name always goes to the host but
                        // is saved through the presenter only on the viewer's own profile; a
                        // non-empty about is saved only on the viewer's own profile.
                        model.subSections?.forEach {
                            if (model.sectionId == 1) {
                                if (it.subSectionName != null && it.subSectionName!!.equals("name", true) && !TextUtils.isEmpty(it.value)) {
                                    listener?.onNameChanged(it.value!!)
                                    if (metaData != null && metaData?.userId == presenter.currentUser().id) {
                                        presenter.updateName(it.value!!)
                                    }
                                }
                                if (it.subSectionName != null && it.subSectionName!!.equals("about", true)) {
                                    val isOwn = metaData != null && metaData?.userId == presenter.currentUser().id
                                    if (isOwn && !TextUtils.isEmpty(it.value)) {
                                        presenter.updateAbout(it.value!!)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Code 101 comes from adding or editing a parent: the list is fetched again and row 1
            // is opened when it arrives.
            101 -> {
                if (resultCode == Activity.RESULT_OK) {
                    presenter.fetchInfo(metaData?.userId!!, tab?.tabCategory ?: -1)
                    currentPosition = 1
                }
            }


        }
    }

    override fun onDownloadClick(position: Int, item: InfoItemModel) {
        // Without write storage permission the file is not fetched; permissions from the presenter
        // are requested with code 345 instead.
        if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            downloadFile(item, position)
        } else {
            val permissions = presenter.getPermissionRequests("android.permission.WRITE_EXTERNAL_STORAGE")
            requestRuntimePermissions(345, *permissions)
        }
    }

    private fun downloadFile(model: InfoItemModel, position: Int) {
        // An item with no value is either opened for editing, when its value is marked editable,
        // or answered with a toast.
        if (model.value.isNullOrEmpty()) {
            if (model.isValueEditable == AppConstants.YesNoFlag.YES.value)
                adapter.startEditing(position)
            else
                showToast("You do not have permission.")
            return
        }
        val downloadPath = FileDownloader.getDownloadDir(requireContext())
        // The file name is the text after the last '/'. "docs/a.pdf" gives "a.pdf", "x/y/b.pdf"
        // gives "b.pdf", and with no '/' the whole value is kept, since -1 + 1 is 0.
        val len = "${model.value}".lastIndexOf("/") + 1
        val fileName = "${model.value}".substring(len)
        val file = FileDownloader.getFile(requireContext(), fileName)
        // Only a known but missing file is downloaded; otherwise an existing file is opened
        if (file != null && !file.exists()) {
            // The progress view stays until the download completes or fails; both callbacks hide
            // it.
            showLoader(true)
            downloadPath?.let {
                PRDownloader.download(model.value.toString(), it, fileName)
                        .build()
                        .start(object : com.downloader.OnDownloadListener {
                            override fun onDownloadComplete() {
                                hideLoader(true)
                                // The file is looked up again after the download, and it opens
                                // only if that lookup returns one.
                                FileDownloader.getFile(requireContext(), fileName)?.let { file ->
                                    FileUtils.openFile(requireContext(), file)
                                }
                            }

                            override fun onError(error: com.downloader.Error) {
                                hideLoader(true)
                                Toast.makeText(requireContext(), "Error while downloading File", Toast.LENGTH_SHORT).show()
                            }
                        })
            }
        } else {
            file?.let { FileUtils.openFile(requireContext(), it) }
        }
    }

    /**
     * Picks email, call or SMS by type; a null value or any other type does nothing.
     */
    override fun onContactClick(type: String, value: String?) {

        if (type == AppConstants.ContactType.EMAIL.value) {
            value?.let { ErrorLogger.openEmail(requireContext(), it) }
        } else if (type == AppConstants.ContactType.MOBILE.value) {
            value?.let { ErrorLogger.callMobile(requireContext(), it) }
        } else if (type == AppConstants.ContactType.SMS.value) {
            value?.let { ErrorLogger.sendSms(requireContext(), it) }
        }
    }

    /**
     * The chat screen receives the participant as a parcel under "Participant_Parcel".
     */
    private fun openChat(name: String, userId: Int, imageUrl: String?) {
        val intent = Intent(requireContext(), ChatWindowActivity::class.java)
        val participant = DbParticipant()
        participant.run {
            this.name = name
            this.userId = userId
            this.imageUrl = imageUrl
        }
        intent.putExtra("Participant_Parcel", participant)
        startActivity(intent)
    }

    interface OnFragmentInteractionListener {
        fun onNameChanged(name: String)
    }

    /**
     * Same as a 101 result: fetch again and reopen row 1.
     */
    override fun reloadInfo() {
        presenter.fetchInfo(metaData?.userId!!, tab?.tabCategory ?: -1)
        currentPosition = 1
    }

    /**
     * Adding a parent passes only the student id, while editing from the options sheet also passes
     * the parent id, name and number.
     */
    override fun onAddParentClick() {
        val analyticsMap = HashMap<String, Any>()
        analyticsMap["ACTION"] = "Parent Add Click"
        AnalyticsTracker3.track(requireContext(), analyticsMap, metaData?.userId ?: -1)
        val intent = Intent(requireContext(), AddEditParentActivity::class.java)
        intent.putExtra("EXTRA_STUDENT_ID", metaData?.studentId)
        startActivityForResult(intent, 101)
    }

    /**
     * These sheet views are looked up again from a freshly inflated layout on every
     * showMoreOptions call.
     */
    private var editParentView: TextView? = null
    private var deleteParentView: TextView? = null
    private var bottomSheet: BottomSheetDialog? = null
    private var cancelView: TextView? = null
    var hintLayout: LinearLayout? = null
    private var closeHint: ImageView? = null

    /**
     * Both checks must pass, unlike the plain canEdit flag also given to the adapter.
     */
    private fun isEditable(): Boolean {
        return presenter.canEdit() && presenter.hasEditRights()
    }

    override fun onChatClick(itemModel: InfoItemModel) {
        val analyticsMap = HashMap<String, Any>()
        analyticsMap["ACTION"] = "Profile Chat Clicked"
        AnalyticsTracker3.track(requireContext(), analyticsMap, metaData?.userId ?: -1)

        // The subsection name is used as the chat name and the item id as the user id; null name
        // and icon become empty strings.
        openChat(itemModel.subSectionName
                ?: "", itemModel.id, itemModel.iconUrl ?: "")
    }

    override fun onMoreClick(itemModel: InfoItemModel) {
        showMoreOptions(itemModel)
    }

    /**
     * The dialog is created once and reused, but its content is replaced on each call so the click
     * handlers capture the current model.
     */
    private fun showMoreOptions(model: InfoItemModel) {
        if (bottomSheet == null) {
            bottomSheet = BottomSheetDialog(requireContext())
        }

        val sheetView = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)
        editParentView = sheetView.findViewById(R.id.tv_option_1)
        editParentView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_edit_pencil_grey, 0, 0, 0)
        editParentView?.text = "Edit Parent"
        editParentView?.visibility = View.VISIBLE

        deleteParentView = sheetView.findViewById(R.id.tv_option_2)
        deleteParentView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_delete_new, 0, 0, 0)
        deleteParentView?.text = "Delete Parent"
        deleteParentView?.visibility = View.VISIBLE

        cancelView = sheetView.findViewById(R.id.tv_cancel)
        cancelView?.setOnClickListener {
            val analyticsMap = HashMap<String, Any>()
            analyticsMap["ACTION"] = "Parent More Info Cancel"
            AnalyticsTracker3.track(requireContext(), analyticsMap, metaData?.userId ?: -1)
            bottomSheet?.dismiss()
        }

        bottomSheet?.setContentView(sheetView)

        // The sheet is dismissed before the edit screen opens, and its 101 result triggers a
        // reload in onActivityResult.
        editParentView?.setOnClickListener {
            val analyticsMap = HashMap<String, Any>()
            analyticsMap["ACTION"] = "Parent Edit Clicked"
            AnalyticsTracker3.track(requireContext(), analyticsMap, metaData?.userId ?: -1)
            bottomSheet?.dismiss()
            val intent = Intent(requireContext(), AddEditParentActivity::class.java)
            intent.putExtra("EXTRA_STUDENT_ID", metaData?.studentId)
            intent.putExtra("EXTRA_PARENT_ID", model.id)
            intent.putExtra("EXTRA_USER_NAME", model.subSectionName)
            intent.putExtra("EXTRA_USER_NUMBER", model.value)
            startActivityForResult(intent, 101)
        }

        // The sheet closes first, then a confirmation dialog names the parent; only its done
        // callback deletes.
        deleteParentView?.setOnClickListener {
            val analyticsMap = HashMap<String, Any>()
            analyticsMap["ACTION"] = "Parent More Info Delete Clicked"
            AnalyticsTracker3.track(requireContext(), analyticsMap, metaData?.userId ?: -1)
            context?.let {
                bottomSheet?.dismiss()
                MessageDialog(it, 1, R.drawable.ic_delete_dialog, "Delete Confirmation", "You are about to remove ${model.subSectionName ?: ""}. All the data will be deleted forever. Are you sure you want to proceed?", "REMOVE", object : MessageDialog.MessageDialogListener {
                    override fun onDone(position: Int) {
                        val analyticsMap = HashMap<String, Any>()
                        analyticsMap["ACTION"] = "Parent Deleted"
                        AnalyticsTracker3.track(requireContext(), analyticsMap, metaData?.userId ?: -1)
                        // A missing student id or parent id is sent as -1.
                        presenter.deleteParent(metaData?.studentId ?: -1, model.parentId ?: -1)
                    }

                    // Cancelling leaves the parent in place and only closes the dialog.
                    override fun onCancel(position: Int) {

                    }
                }).show()

            }
        }

        bottomSheet?.show()

    }
}
