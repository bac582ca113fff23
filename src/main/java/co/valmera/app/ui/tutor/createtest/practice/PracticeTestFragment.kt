/*
 * Collects the question paper of a practice test: the number of questions, the marks for a correct
 * and an incorrect answer, and up to 10 attachments, either images or PDFs, with the upload paths
 * refusing to mix the two. onCreate reads the arguments written by the companion factories, and
 * setupViews wires the fields. Text watchers derive the maximum marks as question count times
 * correct marks and push the values to the host through PracticeTestListener. Attachments flow
 * from UploadPaperBottomSheet's choices through a permission check to the camera or file picker.
 * onActivityResult then merges the results into imageAttachments or docAttachments and refreshes
 * the adapter, the file count and the add button.
 */
package co.valmera.app.ui.tutor.createtest.practice

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.binding.PracticeTestQuestionPaperBinding
import co.valmera.app.data.analytics.ActionTracker
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.common.utils.isNonEmpty
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.FileUtils
import co.davos.yqrfk.R
import droidninja.filepicker.FilePickerBuilder
import droidninja.filepicker.FilePickerConst
import droidninja.filepicker.models.sort.SortingTypes
import runtime.permission.PermissionRequest
import java.io.File
import java.util.Calendar

/**
 * Implements UploadPaperBottomSheet.UploadListener so the sheet opened by showUploadPaperSheet
 * reports the user's choice back through onUploadFromCamera, onUploadFromFiles and
 * onUploadFromGallery.
 */
class PracticeTestFragment : BaseFragment(), UploadPaperBottomSheet.UploadListener {

    /**
     * Callbacks to the host, which onAttach requires to be the attached context. Marks are
     * reported as plain numbers with the field's leading sign removed, so an incorrect-marks entry
     * of "-1" arrives as 1.0.
     */
    interface PracticeTestListener {
        fun onSaveRequested()
        fun onQuestionCountChanged(questions: Int)
        fun setAttachments(attachments: ArrayList<Attachment>?)
        fun onCorrectMarksChanged(correctMarks: Double)
        fun onIncorrectMarksChanged(incorrectMarks: Double)
        fun setMaxMarks(maxMarks: Double)
    }

    /**
     * Read from "PARAM_IS_EDIT" and false when that key is absent. It decides whether the upload
     * sheet opens on start, whether the fields are prefilled from arguments, which event names are
     * tracked and whether the pickers reset selectedCount.
     */
    private var isEdit = false
    private lateinit var viewModel: PracticeTestViewModel
    private var batchDetails: BatchBaseModel? = null
    private var listener: PracticeTestListener? = null
    private lateinit var binding: PracticeTestQuestionPaperBinding
    private var existingAttachments: ArrayList<Attachment>? = null
    /**
     * These INVALID defaults survive only when the fragment has no arguments at all. With
     * arguments present, onCreate overwrites all three, and Bundle returns 0.0 or 0 for a missing
     * key.
     */
    private var correctMarks: Double = AppConstants.YesNoFlag.INVALID.value.toDouble()
    private var incorrectMarks: Double = AppConstants.YesNoFlag.INVALID.value.toDouble()
    private var totalQuestions: Int = AppConstants.YesNoFlag.INVALID.value
    /**
     * Both lists stay null until setupAttachmentList creates them, so every null-guarded use
     * before that does nothing. The upload paths refuse a new pick of one type while the other
     * list has items.
     */
    private var imageAttachments: ArrayList<Attachment>? = null
    private var docAttachments: ArrayList<Attachment>? = null
    /**
     * Sizes the picker as 10 minus this value. Edit mode starts it at the number of existing
     * attachments, and each delete lowers it. Outside edit mode, each picker launch resets it to
     * 0.
     */
    private var selectedCount: Int = 0
    private var attachmentAdapter: AttachmentAdapter? = null
    /**
     * True after a gallery pick or an image attachment loaded in edit mode, false after a document
     * pick; the camera path leaves it unchanged. addSelectedFiles uses it to filter formats, and
     * the delete handler uses it to choose which emptied list restores the hint.
     */
    private var imageSelected = false
    /**
     * Set only by the correct-marks watcher, and only when both the count and the marks are
     * non-empty; null until then. onSaveClicked refuses to save while it is 0.0.
     */
    private var marksPerQuestion: Double? = null
    /**
     * The correct-marks text without its leading "+". It is shared with QuestionCountWatcher so
     * that a new question count can recompute the maximum without rereading the marks field.
     */
    private var marksInput: String? = null
    /**
     * Set in beforeTextChanged to whether the field was empty before the current edit, so
     * afterTextChanged knows to prefix the sign to the first character typed.
     */
    private var correctMarksEmpty: Boolean = true
    private var incorrectMarksEmpty: Boolean = true
    /**
     * Written by captureImage and read when the camera result arrives. Above Android Q, cameraFile
     * is null and cameraUri is a MediaStore row. On Q and below, cameraFile is the target file and
     * cameraUri is its FileProvider Uri.
     */
    private var cameraUri: Uri? = null
    private var cameraFile: File? = null
    /**
     * Filled only from the "BatchBaseModel" key that newInstanceForBatch writes, and used only to
     * add batchId to tracked events. batchDetails comes from a different key.
     */
    private var batchModel: BatchBaseModel? = null


    /**
     * binding is assigned first, and every later view access in the class goes through it. For a
     * new test the upload sheet opens as soon as the view is created; in edit mode it does not.
     * The view model is created last, after the injection done in initView.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = PracticeTestQuestionPaperBinding.inflate(inflater, container, false).let {
        binding = it
        initView(it.root)
        if (!isEdit) showUploadPaperSheet()
        viewModel = ViewModelProvider(this, vmFactory)[PracticeTestViewModel::class.java]
        it.root
    }

    /**
     * Uses the child fragment manager, so the sheet belongs to this fragment. Registering this
     * fragment as the sheet's listener routes the chosen source to the onUpload methods.
     */
    private fun showUploadPaperSheet() {
        val modalFragment = UploadPaperBottomSheet.createInstance()
        modalFragment.setListener(this)
        modalFragment.show(childFragmentManager, "UploadQuePaperBottomSheet")
    }

    private fun initView(view: View) {
        getActivityComponent().inject(this)
        bindViews(view as ViewGroup)
    }

    /**
     * The watchers are attached before the fields are filled, so the prefill below runs through
     * them; setting "4", for example, ends as "+4" and updates marksInput. Edit mode instead loads
     * the argument values and attachments. The file heading starts at 0.
     */
    override fun setupViews(view: View) {
        binding.addFiles.setOnClickListener { onAddFileClicked(it) }
        setupAttachmentList()
        binding.disableAddFiles.setOnClickListener { onMaxFilesClicked(it) }
        // Tapping collapsingButtonShow hides the list and shows collapsingButtonHide, and tapping
        // that restores the list, so only one of the two buttons is visible at a time.
        binding.collapsingButtonShow.setOnClickListener { collapseAttachments(it) }
        binding.collapsingButtonHide.setOnClickListener { expandAttachments(it) }

        binding.tvHeadingFileCount.text = String.format(getString(R.string.question_paper_files),0)

        // Kept in a local so the correct-marks watcher can read its noOfQuestions when recomputing
        // the maximum.
        val quesWatcher = QuestionCountWatcher()
        binding.noOfQue.addTextChangedListener(quesWatcher)
        // The sign is prefixed to whatever is typed into an empty marks field, or that lost it
        binding.etCorrectMarks.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // setText re-enters this watcher. On that nested pass the field was not empty and
                // the text starts with "+", so no further setText happens and the recursion stops
                // after one level. The selection is moved to the end so typing continues after the
                // inserted sign.
                if (correctMarksEmpty || (s.isNotEmpty() && !s.startsWith("+"))) {
                    binding.etCorrectMarks.setText("+$s")
                    binding.etCorrectMarks.setSelection(binding.etCorrectMarks.text.length)
                }
                // substring(1) drops the sign, so "+2.5" gives "2.5". With 20 questions the
                // maximum becomes 20 × 2.5 = 50.0, and both 50.0 and 2.5 go to the host. If either
                // value fails to parse, the shown maximum and the host keep their previous values.
                if (binding.etCorrectMarks.text.toString().isNonEmpty()) {
                    marksInput = binding.etCorrectMarks.text.toString().substring(1)
                    quesWatcher.noOfQuestions?.let { numberOfQuestions ->
                        marksInput?.let { marks ->
                            if (numberOfQuestions.isNonEmpty() && marks.isNonEmpty()) {
                                marksPerQuestion = marks.toDoubleOrNull()
                                numberOfQuestions.toIntOrNull()?.let { questionCount ->
                                    marksPerQuestion?.let {
                                        val maximumMarks = questionCount * it
                                        binding.tvSetMaxMarks.text = maximumMarks.toString()
                                        listener?.setMaxMarks(maximumMarks)
                                        listener?.onCorrectMarksChanged(it)
                                    }
                                }
                            }
                        }
                    }
                    // Any non-empty entry clears the red error outline that onSaveClicked may have
                    // set.
                    binding.correctMarksError.visibility = View.GONE
                    binding.llCorrectMarks.background =
                        context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)
                }
                updateSaveButtonBackground()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                correctMarksEmpty = TextUtils.isEmpty(s)
            }

            // When the digits are deleted and only "+" remains, the field and the shown maximum
            // are both cleared. The save button then turns gray through updateSaveButtonBackground
            // on the nested pass.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString() == "+") {
                    binding.etCorrectMarks.setText("")
                    binding.tvSetMaxMarks.text = ""
                }
            }
        })
        // Uses the same sign scheme as the correct-marks field, with "-". This value does not
        // enter the maximum; it only reaches the host.
        binding.etInCorrectMarks.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (incorrectMarksEmpty || (s.isNotEmpty() && !s.startsWith("-"))) {
                    binding.etInCorrectMarks.setText("-$s")
                    binding.etInCorrectMarks.setSelection(binding.etInCorrectMarks.text.length)
                }
                if (binding.etInCorrectMarks.text.toString().isNonEmpty()) {
                    binding.etInCorrectMarks.text.toString().substring(1).toDoubleOrNull()?.let {
                        listener?.onIncorrectMarksChanged(it)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                incorrectMarksEmpty = TextUtils.isEmpty(s)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString() == "-") {
                    binding.etInCorrectMarks.setText("")
                }
            }
        })

        if (isEdit) {
            populateEditFields()
        } else {
            binding.tvHeadingFileCount.text = String.format(getString(R.string.question_paper_files),0)
            // Each default passes through its watcher: "4" is stored as "+4" and "1" as "-1", so
            // substring(1) yields "4" and "1", reported as 4.0 and 1.0. No maximum appears yet
            // because no question count has been typed.
            binding.etCorrectMarks.setText("4")
            marksInput = binding.etCorrectMarks.text.toString().substring(1)
            marksInput?.toDoubleOrNull()?.let { listener?.onCorrectMarksChanged(it) }
            binding.etInCorrectMarks.setText("1")
            binding.etInCorrectMarks.text.toString().substring(1).let {
                it.toDoubleOrNull()?.let { marks -> listener?.onIncorrectMarksChanged(marks) }
            }
        }
        setupSaveButton()
    }

    /**
     * Logs an event named by mode, then reopens the upload sheet; the actual add happens through
     * the sheet's callbacks.
     */
    private fun onAddFileClicked(view: View) {
        if(isEdit){
            trackEvent("Edit DPP files added")
        }else{
            trackEvent("DPP add file")
        }
        showUploadPaperSheet()
    }

    /**
     * The same 10-file limit is checked in both pickers, in the camera result and in
     * addSelectedFiles.
     */
    private fun onMaxFilesClicked(view: View) {
        showToast("Maximum 10 files can be attached")
    }

    private fun collapseAttachments(view: View) {
        binding.collapsingButtonHide.visibility = View.VISIBLE
        binding.collapsingButtonShow.visibility = View.GONE
        binding.rvAttachmentList.visibility = View.GONE
    }

    private fun expandAttachments(view: View) {
        binding.collapsingButtonHide.visibility = View.GONE
        binding.collapsingButtonShow.visibility = View.VISIBLE
        binding.rvAttachmentList.visibility = View.VISIBLE
    }

    /**
     * Each setText runs through the watchers. The count reaches the host first, then the marks
     * become text such as "+4.0" and recompute the maximum from the count just set. The maximum is
     * also written directly, e.g. 4.0 × 25 = 100.0.
     */
    private fun populateEditFields() {
        binding.noOfQue.setText(totalQuestions.toString())
        binding.etCorrectMarks.setText(correctMarks.toString())
        binding.etInCorrectMarks.setText(incorrectMarks.toString())
        binding.tvSetMaxMarks.setText((correctMarks * totalQuestions).toString())
        binding.tvHeadingFileCount.text = String.format(getString(R.string.question_paper_files), existingAttachments?.size)
        binding.tvUserHintMessage.visibility = View.GONE
        existingAttachments?.let {
            // Each attachment goes into the image or document list by its format, read from its
            // url or, where the url has none (a camera photo's content Uri), from its file name.
            // Formats that are neither are dropped. The lists exist because setupViews builds them
            // before this runs.
            for (i in it) {
                val localPath = FileUtils.getFileFormat(i.url).ifEmpty { FileUtils.getFileFormat(i.fileName) }
                if (FileUtils.isImageFormat(localPath)) {
                    imageSelected = true
                    imageAttachments!!.add(i)
                    attachmentAdapter?.updateAttachments(imageAttachments!!)
                } else if (FileUtils.isDocumentFormat(localPath)) {
                    docAttachments!!.add(i)
                    attachmentAdapter?.updateAttachments(docAttachments!!)
                }
            }
            // Counts every existing attachment, including any skipped above for being neither an
            // image nor a document format.
            selectedCount = it.size
        }
        updateSaveButtonBackground()
    }

    /**
     * Only changes the button's color. It turns blue when the count, correct marks and maximum are
     * all filled and either list has an item, and gray otherwise. It does nothing before both
     * lists exist and never blocks clicks; onSaveClicked checks again.
     */
    private fun updateSaveButtonBackground() {
        if (imageAttachments != null && docAttachments != null)
            binding.bDone.background = if (binding.noOfQue.text.toString().isNonEmpty() &&
                (binding.etCorrectMarks.text.toString().isNonEmpty()) &&
                binding.tvSetMaxMarks.text.toString().isNonEmpty() &&
                (((imageAttachments!!.size) > 0) || docAttachments!!.size > 0)
            )
                context?.resources?.getDrawable(R.drawable.rounded_blue_corner_bg)
            else
                context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
    }

    private fun setupSaveButton() {
        binding.bDone.setOnClickListener { onSaveClicked(it) }
    }

    /**
     * Creates both lists fresh, along with an adapter that starts empty. The batch code is passed
     * when batchDetails has one; otherwise an empty string is passed.
     */
    private fun setupAttachmentList() {
        view!!.findViewById<RecyclerView>(co.valmera.app.R.id.rvAttachmentList).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(co.valmera.app.R.id.rvAttachmentList).layoutManager = LinearLayoutManager(baseActivity)
        imageAttachments = ArrayList()
        docAttachments = ArrayList()
        attachmentAdapter = if(batchDetails?.batchCode != null) {
            AttachmentAdapter(
                baseActivity,
                ArrayList(),
                batchDetails!!.batchCode
            )
        }else{
            AttachmentAdapter(
                baseActivity,
                ArrayList(),
                ""
            )
        }
        view!!.findViewById<RecyclerView>(co.valmera.app.R.id.rvAttachmentList).adapter = attachmentAdapter
        attachmentAdapter?.setListener(object : AttachmentAdapter.AttachmentAdapterListener {
            // The code does not check which list held the attachment: each non-empty list gets the
            // remove call and a decrement of selectedCount. After a removal the add button is
            // re-enabled, since the count is now below 10.
            override fun onAttachmentDeleted(attachment: Attachment?) {
                imageAttachments?.apply {
                    if (size > 0) {
                        remove(attachment)
                        selectedCount--
                        attachmentAdapter?.notifyDataSetChanged()
                        binding.tvHeadingFileCount.text = String.format(getString(R.string.question_paper_files),size)
                        listener?.setAttachments(this)
                        updateSaveButtonBackground()
                        binding.disableAddFiles.visibility = View.GONE
                        binding.addFiles.visibility = View.VISIBLE
                    }
                    // When a list empties, the hint and gray button are restored only by the block
                    // matching imageSelected: the image block when the last pick was images, the
                    // document block otherwise. This keeps them from being applied twice.
                    if (size == 0) {
                        if(imageSelected){
                            binding.tvHeadingFileCount.text = String.format(getString(R.string.question_paper_files),size)
                            view!!.findViewById<AppCompatTextView>(co.valmera.app.R.id.tvUserHintMessage).visibility = View.VISIBLE
                            binding.bDone.background =
                                context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
                            binding.disableAddFiles.visibility = View.GONE
                            binding.addFiles.visibility = View.VISIBLE
                        }
                    }

                }

                docAttachments?.apply {
                    if (size > 0) {
                        remove(attachment)
                        attachmentAdapter?.notifyDataSetChanged()
                        selectedCount--
                        binding.tvHeadingFileCount.text = String.format(getString(R.string.question_paper_files),size)
                        listener?.setAttachments(this)
                        updateSaveButtonBackground()
                        binding.disableAddFiles.visibility = View.GONE
                        binding.addFiles.visibility = View.VISIBLE
                    }
                    if (size == 0) {
                        if(!imageSelected){
                            binding.tvHeadingFileCount.text = String.format(getString(R.string.question_paper_files),size)
                            view!!.findViewById<AppCompatTextView>(co.valmera.app.R.id.tvUserHintMessage).visibility = View.VISIBLE
                            binding.bDone.background =
                                context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
                            binding.disableAddFiles.visibility = View.GONE
                            binding.addFiles.visibility = View.VISIBLE
                        }
                    }
                }
            }

            override fun onStoragePermissionRequired() {
                checkStoragePermission()
            }
        })
    }

    /**
     * Reports the current storage permission to the adapter. When the permission is missing, it
     * requests it under code 4123, and onPermissionResult tells the adapter once it is granted.
     */
    private fun checkStoragePermission() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            attachmentAdapter?.setStoragePermissionGranted(true)
        else {
            attachmentAdapter?.setStoragePermissionGranted(false)
            requestRuntimePermissions(
                4123,
                *viewModel.getPermissionRequests(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    /**
     * Bundle getters return false, 0 or 0.0 for absent keys. A fragment built by
     * newInstanceForBatch therefore has isEdit false and zero marks and questions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isEdit = it.getBoolean("PARAM_IS_EDIT")
            batchDetails = it.getParcelable("param_batch_details")
            existingAttachments = it.getParcelableArrayList(UpdateTestActivity.Param_ATTACHMENTS)
            correctMarks = it.getDouble("PARAM_PRACTICE_TEST_COORECT_MARKS")
            incorrectMarks = it.getDouble("PARAM_PRACTICE_TEST_INCOORECT_MARKS")
            totalQuestions = it.getInt("PARAM_PRACTICE_TEST_TOTAL_QUES")
            batchModel=it.getParcelable("BatchBaseModel")
        }
    }

    /**
     * Camera photos join imageAttachments, so the camera is refused while any document is
     * attached. Nothing happens before the lists exist.
     */
    override fun onUploadFromCamera() {
        trackEvent("DPP camera upload")

        docAttachments?.let {
            if (it.size > 0) {
                showError("Only similar file type is allowed. Please try and upload images instead.")
            } else {
                checkCameraPermissionAndCapture()
            }
        }

    }

    /**
     * Both storage and camera permissions are needed. Otherwise both are requested under code
     * 1234, and onPermissionResult calls captureImage once they are granted. The camera's activity
     * result also uses 1234, but the two arrive through different callbacks.
     */
    private fun checkCameraPermissionAndCapture() {
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.CAMERA)) {
            captureImage()
        } else {
            val runTimePermissionList = ArrayList<PermissionRequest>()
            runTimePermissionList.addAll(
                viewModel.getPermissionRequests(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
            runTimePermissionList.addAll(viewModel.getPermissionRequests(Manifest.permission.CAMERA))
            requestRuntimePermissions(
                1234,
                *runTimePermissionList.toTypedArray()
            )
        }
    }

    /**
     * On Q and below, the photo goes to a file in the external storage root named from the
     * timestamp, shared with the camera app through the FileProvider authority. Above Q, a
     * MediaStore image row is inserted and its Uri is used instead. The grant flags let the camera
     * app write to that Uri, and the result arrives in onActivityResult under 1234.
     */
    private fun captureImage() {
        var cameraImage: Uri? = null
        val simpleDateFormat = DateUtils2.formatDate(Calendar.getInstance().time, "yyyy-MM-dd-hh-mm-ss")
        cameraFile = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            File(Environment.getExternalStorageDirectory(), "practiceTest $simpleDateFormat.png")
        } else {
            null
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val contentResolver: ContentResolver = requireContext().contentResolver
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, simpleDateFormat)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")

            cameraImage = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            if (cameraFile != null) {
                cameraImage = FileProvider.getUriForFile(
                    requireContext(),
                    resources.getString(R.string.valmera_provider_authority),
                    cameraFile!!
                )
            }
        }

        cameraUri = cameraImage
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        startActivityForResult(cameraIntent, 1234)

    }

    override fun onUploadFromFiles() {
        trackEvent("DPP pdf select")
        pickPdfFile()

    }

    override fun onUploadFromGallery() {
        trackEvent("DPP image select")
        pickImageFile()

    }

    /**
     * Without storage permission, this requests it under 3124 and is called again from
     * onPermissionResult once granted. PDFs are refused while any image is attached.
     */
    private fun pickPdfFile() {
        hideKeyboard()
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            imageAttachments?.let {
                if (it.size > 0) {
                    showError("Only similar file type is allowed. Please try and upload images instead.")
                } else {
                    launchPdfPicker()
                }
            }
        } else {
            requestRuntimePermissions(
                3124,
                *viewModel.getPermissionRequests(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    /**
     * At 10 documents, the add button is swapped for the disabled one. Otherwise, existing
     * documents are passed as preselected Uris so the picker returns the whole selection, which
     * addSelectedFiles then reconciles. Outside edit mode selectedCount is reset, so the picker
     * allows 10; in edit mode, 3 existing attachments allow 7. Only pdf files are offered, sorted
     * by name.
     */
    private fun launchPdfPicker() {
        docAttachments?.let {
            if (it.size >= 10) {
                showMaxFilesError()
            } else {
                binding.disableAddFiles.visibility = View.GONE
                binding.addFiles.visibility = View.VISIBLE
                if(!isEdit) selectedCount = 0
                val selectedPdf = ArrayList<Uri>()
                selectedPdf.addAll(FileUtils.getUris(it))
                FilePickerBuilder.instance
                    .setMaxCount(10 - selectedCount)
                    .setSelectedFiles(selectedPdf)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .addFileSupport("PDF", arrayOf("pdf"))
                    .enableDocSupport(false)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickFile(requireActivity())
            }
        }
    }

    /**
     * The disabled button shown here gives the same toast when tapped, through onMaxFilesClicked.
     */
    private fun showMaxFilesError() {
        binding.disableAddFiles.visibility = View.VISIBLE
        binding.addFiles.visibility = View.GONE
        showToast("Maximum 10 files can be attached")
    }

    /**
     * Same flow as pickPdfFile, with request code 2134; images are refused while any document is
     * attached.
     */
    private fun pickImageFile() {
        hideKeyboard()
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            docAttachments?.let {
                if (it.size > 0) {
                    showError("Only similar file type is allowed. Please try and upload images instead.")
                } else {
                    launchImagePicker()
                }
            }
        } else {
            requestRuntimePermissions(
                2134,
                *viewModel.getPermissionRequests(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    /**
     * Mirrors launchPdfPicker for photos, with the picker's own camera option enabled. Existing
     * images are preselected so the returned list is the full selection.
     */
    private fun launchImagePicker() {
        imageAttachments?.let {
            if (it.size >= 10) {
                showMaxFilesError()
            } else {
                binding.disableAddFiles.visibility = View.GONE
                binding.addFiles.visibility = View.VISIBLE
                if(!isEdit) selectedCount = 0
                val selectedPhotos = ArrayList<Uri>()
                selectedPhotos.addAll(FileUtils.getUris(it))
                FilePickerBuilder.instance
                    .setMaxCount(10 - selectedCount)
                    .setSelectedFiles(selectedPhotos)
                    .setActivityTheme(R.style.FilePickerTheme)
                    .enableCameraSupport(true)
                    .sortDocumentsBy(SortingTypes.NAME)
                    .pickPhoto(requireActivity())
            }
        }
    }

    /**
     * The camera branch takes the MediaStore Uri above Q, or a file Uri for cameraFile on Q and
     * below. It refuses the photo when it would make 11 images, returning before the refresh
     * below. The refresh runs for every other result, cancelled ones included.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult", "resultCode : $resultCode")
        // REQUEST_CODE_PHOTO (233) carries picked photos and REQUEST_CODE_DOC (234) picked documents,
        // as Uris under the same extra key.
        // The string read only checks that something was returned.
        if (requestCode == FilePickerConst.REQUEST_CODE_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
            val photos = data.getStringArrayListExtra("SELECTED_PHOTOS")
            if (!photos.isNullOrEmpty()) {
                val photos1 = data.getParcelableArrayListExtra<Uri>("SELECTED_PHOTOS")
                imageSelected = true
                addSelectedFiles(photos1, imageAttachments)
            }
        } else if (requestCode == FilePickerConst.REQUEST_CODE_DOC && resultCode == Activity.RESULT_OK && data != null) {
            val docs = data.getStringArrayListExtra("SELECTED_DOCS")
            if (!docs.isNullOrEmpty()) {
                val photos1 = data.getParcelableArrayListExtra<Uri>("SELECTED_DOCS")
                imageSelected = false
                addSelectedFiles(photos1, docAttachments)
            }
        } else if ((requestCode == 1234 && resultCode == Activity.RESULT_OK)) {
                    var image: Uri? = null
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        image = cameraUri
                    } else {
                        if (cameraFile != null) image = Uri.fromFile(cameraFile)
                    }
                    imageAttachments?.let {
                        if (it.size + 1 > 10) {
                            showMaxFilesError()
                            return
                        }
                        binding.disableAddFiles.visibility = View.GONE
                        binding.addFiles.visibility = View.VISIBLE
                    }
                    imageAttachments?.add(FileUtils.createAttachment(image.toString(), requireContext()))
                    imageAttachments?.let {
                        binding.tvUserHintMessage.visibility = View.GONE
                        attachmentAdapter?.updateAttachments(it)
                    }
        }
        // The heading and the host get the document list when it has items, otherwise the image
        // list; with both lists empty, neither is updated. The add button is disabled when either
        // list reaches 10.
        imageAttachments?.let {
            docAttachments?.let {
                if(docAttachments!!.size>0) {
                    binding.tvHeadingFileCount.text = String.format(getString(R.string.question_paper_files), docAttachments!!.size)
                    listener?.setAttachments(docAttachments)
                }
                else if (imageAttachments!!.size>0) {
                    binding.tvHeadingFileCount.text =  String.format(getString(R.string.question_paper_files), imageAttachments!!.size)
                    listener?.setAttachments(imageAttachments)
                }
                if (docAttachments!!.size >= 10) {
                    binding.disableAddFiles.visibility = View.VISIBLE
                    binding.addFiles.visibility = View.GONE
                }
                else if(imageAttachments!!.size >= 10) {
                    binding.disableAddFiles.visibility = View.VISIBLE
                    binding.addFiles.visibility = View.GONE
                }
                else {
                    binding.disableAddFiles.visibility = View.GONE
                    binding.addFiles.visibility = View.VISIBLE
                }
            }
        }
        updateSaveButtonBackground()
    }

    /**
     * The picker returns the full selection, so this reconciles the list rather than appending to
     * it. Returned Uris are first filtered to the current type. Existing attachments with a local
     * path are kept if returned (with their Uri dropped so it is not added twice) and removed if
     * unselected; those with an empty local path are left alone. For example, 3 kept plus 8 new
     * makes 11: the error shows and nothing new is added.
     */
    private fun addSelectedFiles(photos1: ArrayList<Uri>?, attachmentList: ArrayList<Attachment>?) {
        val tempUris = HashSet<Uri>()

        photos1?.forEach {
            val path = FileUtils.getFilePath(requireContext(), it.toString())
            // The format is the file name's ending, e.g. "/x.12/a.pdf" gives ".pdf"; none gives "".
            val localPath = FileUtils.getFileFormat(path)
            if (imageSelected) {
                if (FileUtils.isImageFormat(localPath)) tempUris.add(it)
            } else {
                if (FileUtils.isDocumentFormat(localPath)) tempUris.add(it)
            }
        }

        val copyAttachmentList = ArrayList<Attachment>()
        attachmentList?.forEach {
            if (it.localPath.isNotEmpty()) {
                if (tempUris.contains(it.pathUri)) {
                    tempUris.remove(it.pathUri)
                } else {
                    copyAttachmentList.add(it)
                }
            }
        }
        attachmentList?.removeAll(copyAttachmentList)

        attachmentList?.apply {
            if (size + tempUris.size > 10) {
                showMaxFilesError()
                return
            }
            binding.disableAddFiles.visibility = View.GONE
            binding.addFiles.visibility = View.VISIBLE
        }

        tempUris.forEach {
            attachmentList?.add(FileUtils.createAttachment(it.toString(), requireContext()))
        }

        attachmentList?.let {
            binding.tvUserHintMessage.visibility = View.GONE
            attachmentAdapter?.updateAttachments(it)
        }
    }

    /**
     * Replaces the adapter item whose localPath matches, passing its list index as the adapter
     * position. The format is the text from the first ".", so "scan.jpg" gives ".jpg". Only image
     * formats are handled: the image list is searched when it has items, otherwise the document
     * list. No match changes nothing.
     */
    fun updateAttachment(attachment: Attachment) {
        val localPath = attachment.localPath.substring(attachment.localPath.indexOf("."))
        if (FileUtils.isImageFormat(localPath)) {
            if(imageAttachments!=null && docAttachments !=null) {
                if (imageAttachments!!.size > 0) {
                    for (i in 0 until imageAttachments!!.size) {
                        if (imageAttachments!![i].localPath == attachment.localPath) {
                            attachmentAdapter?.updateItem(i, attachment)
                            return
                        }
                    }
                } else if (docAttachments!!.size > 0) {
                    for (i in 0 until docAttachments!!.size) {
                        if (docAttachments!![i].localPath == attachment.localPath) {
                            attachmentAdapter?.updateItem(i, attachment)
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Each request code re-runs the action that asked for it; a denial does nothing.
     */
    override fun onPermissionResult(requestCode: Int, isGranted: Boolean) {
        super.onPermissionResult(requestCode, isGranted)
        if (isGranted) {
            when (requestCode) {
                4123 -> attachmentAdapter?.setStoragePermissionGranted(
                    true
                )
                3124 -> pickPdfFile()
                2134 -> pickImageFile()
                1234 -> captureImage()
            }
        }
    }

    /**
     * Keeps the host as the listener. Any context that does not implement PracticeTestListener
     * fails at attach time with a RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PracticeTestListener) listener = context
        else throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }

    companion object {
        /**
         * An empty attachments list leaves its key out, so onCreate reads null. A null isEditable
         * leaves the edit key out, so isEdit is false.
         */
        @JvmStatic
        fun newInstance(
            batchModel: BatchBaseModel?,
            test: TestBaseModel,
            isEditable: Boolean?,
            isPracticeContentEdited: Int?,
            attachments: ArrayList<Attachment>,
            correctMarks: Double,
            incorrectMarks: Double,
            totalQues: Int
        ) = PracticeTestFragment().apply {
            arguments = Bundle().apply {
                putParcelable("param_batch_details", batchModel)
                putParcelable("param_test", test)
                isPracticeContentEdited?.let { putInt("PARAM_IS_PRACTICE_TEST_EDITABLE", it) }
                isEditable?.let { putBoolean("PARAM_IS_EDIT", it) }
                putDouble("PARAM_PRACTICE_TEST_COORECT_MARKS",correctMarks)
                putDouble("PARAM_PRACTICE_TEST_INCOORECT_MARKS",incorrectMarks)
                putInt("PARAM_PRACTICE_TEST_TOTAL_QUES",totalQues)
                if (attachments.isNotEmpty()) putParcelableArrayList(
                    UpdateTestActivity.Param_ATTACHMENTS, attachments
                )
            }
        }

        /**
         * Writes only the batch model, under "BatchBaseModel". batchDetails therefore stays null
         * and the adapter gets an empty batch code.
         */
        fun newInstanceForBatch(
            batchModel: BatchBaseModel?
        ) = PracticeTestFragment().apply {
            arguments = Bundle().apply {
                putParcelable("BatchBaseModel", batchModel)
            }
        }
    }

    /**
     * batchId is added only when batchModel is set. Exceptions, such as requireContext on a
     * detached fragment, are logged instead of thrown, so tracking cannot interrupt the action
     * that called it.
     */
    private fun trackEvent(action: String) {
        try {
            val props = HashMap<String, Any?>()
            props["ACTION"] = action
            batchModel?.apply {
                props["batchId"] = this.batchId
            }
            ActionTracker.trackAction(props,requireContext())
        }catch (ex:java.lang.Exception){
            ErrorLogger.logException(ex)
        }
    }

    /**
     * Stores the latest count text for the correct-marks watcher and recomputes the maximum with
     * marksInput, so "20" with "4" gives 80.0. Clearing the count clears the shown maximum. While
     * marksInput is null, only the count is reported to the host.
     */
    inner class QuestionCountWatcher : TextWatcher {

        var noOfQuestions: String? = null

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {
            noOfQuestions = binding.noOfQue.text.toString()
            noOfQuestions?.toIntOrNull()?.let {
                listener?.onQuestionCountChanged(it)
            }
            binding.noQueError.visibility = View.GONE
            binding.llNoOfQuestions.background =
                context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)

            noOfQuestions?.let { numberOfQuestions ->
                marksInput?.let { marks ->
                    if (numberOfQuestions.isNonEmpty() && marks.isNonEmpty()) {
                        val numberOfQuestionsInt = numberOfQuestions.toIntOrNull()
                        val marksInt  = marks.toDoubleOrNull()
                        if (numberOfQuestionsInt != null && marksInt != null) {
                            val maximumMarks = numberOfQuestionsInt * marksInt
                            binding.tvSetMaxMarks.text = maximumMarks.toString()
                            listener?.setMaxMarks(maximumMarks)
                        }
                    } else {
                        binding.tvSetMaxMarks.text = ""
                    }
                }
            }
            updateSaveButtonBackground()
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * The toasts and red outlines here only inform the user; onSaveRequested is reached only
     * through the combined check below. With a count filled in, a correct mark of "+0" parses to
     * 0.0, which both marks the field red and blocks saving.
     */
    private fun onSaveClicked(view: View) {
        if (docAttachments?.isEmpty() == true && imageAttachments?.isEmpty() == true) showToast("Please select at least one attachment.")

        if (binding.noOfQue.text.toString().isEmpty()){
            showToast("Please fill the number of questions")
            binding.noQueError.visibility = View.VISIBLE
            binding.llNoOfQuestions.background =
                context?.resources?.getDrawable(R.drawable.shape_rectangle_red_outline)
        }
        else {
            binding.noQueError.visibility = View.GONE
            binding.llNoOfQuestions.background =
                context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)
        }

        if ((binding.etCorrectMarks.text.toString().isEmpty() && binding.noOfQue.text.toString().isNonEmpty()) ||
            marksPerQuestion == 0.0) {
            binding.correctMarksError.visibility = View.VISIBLE
            binding.llCorrectMarks.background =
                context?.resources?.getDrawable(R.drawable.shape_rectangle_red_outline)
        }
        else {
            binding.correctMarksError.visibility = View.GONE
            binding.llCorrectMarks.background =
                context?.resources?.getDrawable(R.drawable.shape_rectangle_gray_outline_r8)
        }

        // The host is asked to save only when the count, correct marks and maximum are filled, an
        // attachment exists and the marks are not zero. Otherwise the button turns gray.
        if (imageAttachments != null && docAttachments != null) {
            if (binding.noOfQue.text.toString().isNonEmpty() &&
                (binding.etCorrectMarks.text.toString().isNonEmpty()) &&
                binding.tvSetMaxMarks.text.toString().isNonEmpty() &&
                (((imageAttachments!!.size) > 0) || docAttachments!!.size > 0) &&
                marksPerQuestion != 0.0) {
                binding.bDone.background =
                    context?.resources?.getDrawable(R.drawable.rounded_blue_corner_bg)
                listener?.onSaveRequested()
                if(isEdit){
                    trackEvent("Edit DPP save paper")
                }else{
                    trackEvent("DPP save paper")
                }
            }
            else {
                binding.bDone.background =
                    context?.resources?.getDrawable(R.drawable.rounded_corner_bg)
            }
        }
    }
}
