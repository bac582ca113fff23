/*
 * Shows a user's fee instalments in a profile tab, either as a swipe-refreshable list or as an
 * empty state whose text and button depend on whether the user is a tutor, faculty or neither.
 * setupViews builds the adapter and refresh handler, then asks the injected presenter to load
 * payments; the presenter answers through showPaymentsData, updateEmptyState and the
 * refresh-progress callbacks. Tapping an instalment builds a bottom sheet and then binds one
 * transaction into it: a paid sheet, an unpaid sheet with tutor actions, or the same unpaid layout
 * with pay options. Both sheets write into one shared set of view fields, so each build call must
 * run right before its matching bind call. Actions in a sheet start other screens with request
 * codes, and returning with any of those codes reloads the list.
 */
package co.valmera.app.ui.common.userprofile.paymentsfragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import co.valmera.app.AppIds
import co.valmera.app.data.analytics.AnalyticsTracker3
import co.valmera.app.ui.common.userprofile.base.BaseProfileFragment
import co.valmera.app.data.model.payments.feerecord.FeeRecord
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity
import co.valmera.app.ui.student.payfee.PayFeeActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProTutorFragment
import co.valmera.app.utils.AppConstants.YesNoFlag
import co.valmera.app.utils.DateUtils2
import co.davos.yqrfk.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

class PaymentsFragment : BaseProfileFragment(), PaymentsView {

    /**
     * Set by setupPresenter through the component's inject call in onCreateView, attached there
     * and detached in onDestroyView, so it is only usable while the view exists.
     */
    @Inject
    lateinit var presenter: PaymentsPresenter<PaymentsView>
    private var adapter: PaymentsAdapter? = null
    /**
     * Created in setupViews and reused to parse due dates. bindUnpaidDetails forces it non-null,
     * so no sheet may be bound before setupViews has run.
     */
    private var dateFormat: SimpleDateFormat? = null
    private var unpaidSheet: BottomSheetDialog? = null
    private var paidSheet: BottomSheetDialog? = null

    /**
     * These view references are shared by both sheets and point into whichever sheet was built
     * last. buildPaidSheet reassigns only the views its layout has, so editLayout, dateText and
     * the other unpaid-only fields keep pointing at the previous unpaid sheet.
     */
    private var nameText: TextView? = null
    private var editLayout: View? = null
    private var installmentText: TextView? = null
    private var dateText: TextView? = null
    private var amountText: TextView? = null
    private var dueDateText: TextView? = null
    private var notesText: TextView? = null
    private var recordPaymentText: TextView? = null
    private var sendReminderText: TextView? = null
    private var payFeesText: TextView? = null
    private var ezCredLayout: LinearLayout? = null
    private var paymentModeText: TextView? = null
    private var receiptDateText: TextView? = null
    private var downloadReceiptText: TextView? = null
    private var viewRecordText: TextView? = null

    /**
     * Hides the list and shows the empty view, then fills the empty view differently for each
     * role. The role is checked in order: tutor first, then faculty, then everyone else.
     */
    override fun updateEmptyState() {
        view?.findViewById<View>(AppIds.ViewIds.empty_view)?.visibility = View.VISIBLE
        view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_payements)?.visibility = View.GONE

        if (presenter.isTutor()) {
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).text = "No payment records!"
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_subtitle_text).text =  "It's super easy and convenient to manage payments  online"
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_button).visibility = View.VISIBLE
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_button).text = "Add Payment Record"
            // Tapping the empty view container only records an analytics event; the button below
            // does the navigation.
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.setOnClickListener {
                trackEvent("Profile_Payment_NewRecord_Click")
            }

            // A tutor needs fee-management access to go further. Pro tutors open FeeRecordActivity
            // with ADD_PAYMENT_RECORD so that onActivityResult reloads on return, while other
            // tutors get the upgrade dialog.
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_button).setOnClickListener {
                if (presenter.hasFeeManagementAccess()) {
                    if (presenter.isProTutor())
                        startActivityForResult(Intent(activity, FeeRecordActivity::class.java), ADD_PAYMENT_RECORD)
                    else
                        UpgradeProTutorFragment().show(childFragmentManager, UpgradeProTutorFragment.TAG)
                } else
                    showError(getString(R.string.faculty_access_error))
            }

        } else if (presenter.isFaculty()) {
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).text = "No payment records!"
            // Faculty get an empty subtitle that stays visible, whereas the last branch hides the
            // subtitle view entirely.
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_subtitle_text).text = ""
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
        } else {
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_title_text).text = "You don't have any transactions to show"
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_button).visibility = View.GONE
            view?.findViewById<View>(AppIds.ViewIds.empty_view)!!.findViewById<TextView>(R.id.empty_subtitle_text).visibility = View.GONE
        }
    }

    /**
     * Sends a one-entry map of ACTION to the given action, tagged with the profile's user id, or
     * with -1 when metaData is null.
     */
    private fun trackEvent(action: String) {
        AnalyticsTracker3.track(
                requireContext(), HashMap<String, String>().apply {
            this["ACTION"] = action },
                metaData?.userId ?: -1
        )
    }

    private fun showPaymentsList() {
        view?.findViewById<View>(AppIds.ViewIds.empty_view)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(AppIds.ViewIds.rv_payements)?.visibility = View.VISIBLE
    }

    private fun setupPresenter() {
        getComponent().inject(this)
        presenter.onAttach(this)
    }

    /**
     * Reloads for all five request codes whatever the resultCode, so backing out of those screens
     * also refreshes the list. The !! on userId and tabCategory throws if metaData or the tab
     * argument is missing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reload after returning from any screen that may change the payments
        if (requestCode == PAY_FEES || requestCode == ADD_PAYMENT_RECORD || requestCode == REQ_CODE_LISTING || requestCode == REQ_CODE_RECORD_PAYMENT || requestCode == REQ_CODE_ADD_REC)
            presenter.loadPayments(
                metaData?.userId!!,
                getTab()?.tabCategory!!
            )
    }

    /**
     * Injection and attach happen before inflation, so the presenter is ready for any callback
     * made once the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setupPresenter()
        return inflater.inflate(R.layout.fragment_student_payments, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDetach()
    }

    /**
     * Changes isRefreshing only when the state actually differs, so repeated calls are harmless.
     */
    override fun showRefreshProgress() {
        with (view?.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout)!!) {
            if (!isRefreshing)
                this.isRefreshing = true
        }
    }

    override fun hideRefreshProgress() {
        with (view?.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout)!!) {
            if (isRefreshing)
                this.isRefreshing = false
        }
    }

    override fun setupViews(view: View) {
        // The pattern comes from a string resource and is fixed to GMT with English month and day
        // names, so parsing does not depend on the device's locale or time zone.
        dateFormat = SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH).apply {
            timeZone = TimeZone.getTimeZone("GMT") }
        adapter = PaymentsAdapter().apply {
            setClickListener(object : PaymentsAdapter.InstalmentClickListener {
                // Picks the sheet by checking isPaid first: any paid instalment gets the paid
                // sheet, even for tutors. An unpaid instalment gets tutor actions for a tutor and
                // pay options for anyone else. A ParseException from the due-date parse is logged,
                // and the sheet is then built but never shown.
                override fun onInstalmentClick(feeTransaction: FeeTransaction) {
                    try {
                        when {
                            feeTransaction.isPaid == YesNoFlag.YES.value -> {
                                buildPaidSheet()
                                bindPaidDetails(feeTransaction)
                                paidSheet?.show()
                            }

                            presenter.isTutor() -> {
                                buildUnpaidSheet()
                                bindUnpaidDetails(feeTransaction)
                                unpaidSheet?.show()
                            }

                            else -> {
                                buildUnpaidSheet()
                                bindUpcomingDetails(feeTransaction)
                                unpaidSheet?.show()
                            }
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                    }
                }
            })
            setViewMoreListener(object : PaymentsAdapter.ViewMoreListener {
                // Opens the full listing for one section, with its type, title and instalments.
                // REQ_CODE_LISTING makes the list reload on return.
                override fun onViewMore(type: Int, title: String, instalments: ArrayList<FeeTransaction>) {
                    startActivityForResult(
                        PaymentsListingActivity.createIntent(
                            requireContext(),
                            type, title, instalments),
                        REQ_CODE_LISTING
                    )
                }
            })
        }
        view.findViewById<RecyclerView>(AppIds.ViewIds.rv_payements).adapter = adapter
        view.findViewById<RecyclerView>(AppIds.ViewIds.rv_payements).layoutManager = LinearLayoutManager(requireContext())
        // Pull-to-refresh calls the presenter directly and leaves the loaded flag untouched.
        view.findViewById<SwipeRefreshLayout>(AppIds.ViewIds.swipe_refresh_layout).setOnRefreshListener {
            presenter.loadPayments(
                metaData?.userId!!,
                getTab()?.tabCategory!!
            )
        }
        // Load only once, and only while the tab is visible
        if (shouldLoad && !isDataLoaded())
            fetchPayments()
    }

    /**
     * The loaded flag is set as soon as the request is made, not when data arrives. A failed load
     * therefore still counts as loaded, setupViews will not retry it, and only pull-to-refresh or
     * a returning activity loads again.
     */
    override fun fetchPayments() {
        presenter.loadPayments(
            metaData?.userId!!,
            getTab()?.tabCategory!!
        )
        setDataLoaded(true)
    }

    /**
     * Any missing instalment list becomes an empty list before reaching the adapter, while the
     * summary is passed through even when it is null.
     */
    override fun showPaymentsData(data: PaymentsResponseModel.Data.ResponseData?) {
        showPaymentsList()
        adapter?.setData(
            data?.summary,
            data?.instalmentData?.dueInstalments ?: ArrayList(0),
            data?.instalmentData?.upcomingInstalments ?: ArrayList(0),
            data?.instalmentData?.paidInstalments ?: ArrayList(0))
    }

    /**
     * Makes a new dialog and inflates a fresh layout on every tap, pointing the shared view fields
     * at the new views. Listeners set by an earlier bind therefore never carry over.
     */
    private fun buildUnpaidSheet() {

        unpaidSheet = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null)
        nameText = view.findViewById(R.id.tv_name)
        editLayout = view.findViewById(R.id.ll_edit)
        installmentText = view.findViewById(R.id.tv_installment)
        dateText = view.findViewById(R.id.tv_date)
        amountText = view.findViewById(R.id.tv_amount)
        dueDateText = view.findViewById(R.id.tv_due_date)
        notesText = view.findViewById(R.id.tv_notes)
        recordPaymentText = view.findViewById(R.id.tv_record_payment)
        sendReminderText = view.findViewById(R.id.tv_send_reminder)
        payFeesText = view.findViewById(R.id.tv_pay_fees)
        ezCredLayout = view.findViewById(R.id.ll_pay_fees_with_ez_cred)
        unpaidSheet?.setContentView(view)
    }

    private fun bindUnpaidDetails(transaction: FeeTransaction) {

        nameText?.text = transaction.student.name
        // In the tutor view the heading names the student, and the second line reads as the
        // transaction name, then "Installment - ", then its number.
        installmentText?.text = String.format(Locale.getDefault(), "%s Installment - %d",
                transaction.transactionName, transaction.instalmentNumber)
        // Shows how far the due date is from now, rounded to whole days. The !! throws if
        // dateFormat is null, and an unparseable due date raises the ParseException caught by the
        // click listener.
        dateText?.text = DateUtils.getRelativeTimeSpanString(dateFormat?.parse(transaction.dueDate)!!.time,
                System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)
        // Tax here comes from the presenter's tax value, whereas the upcoming and paid sheets use
        // the transaction's own taxValue.
        val amount = DateUtils2.calculateAmountWithTax(
            transaction.discountedAmount,
            transaction.taxType,
            presenter.getTaxValue()
        )
        // The currency symbol is followed by the amount to two decimals, so 1180.5 shows as
        // 1180.50. The default locale is used here, so the decimal separator follows the device,
        // unlike the ENGLISH format used in the other sheets.
        amountText?.text = String.format(Locale.getDefault(), "%s%.2f", getString(R.string.rupee_symbol), amount)
        // Reformats the raw GMT due-date string into the day/month/year slash pattern from
        // resources.
        dueDateText?.text = DateUtils2.formatDate(transaction.dueDate,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash))

        if (!TextUtils.isEmpty(transaction.remarks)) {
            notesText?.visibility = View.VISIBLE
            notesText?.text = String.format(Locale.getDefault(), "%s%s", "Notes: ", transaction.remarks)
        } else
            notesText?.visibility = View.GONE

        // Opens the instalments screen for the parent fee record, identified only by userFeeId on
        // an otherwise empty FeeRecord. REQ_CODE_ADD_REC triggers a reload on return.
        editLayout?.setOnClickListener {
            val record = FeeRecord()
            record.id = transaction.userFeeId
            startActivityForResult(Intent(activity, PaymentsInstallmentsActivity::class.java).apply {
                putExtra("param_fee_record", record)
            }, REQ_CODE_ADD_REC)
            unpaidSheet?.dismiss()
        }

        // Recording a payment is allowed only for active instalments; otherwise an error is shown.
        // The sheet closes in both cases.
        recordPaymentText?.setOnClickListener {
            if (transaction.isActive == YesNoFlag.YES.value)
                startActivityForResult(Intent(activity, RecordPaymentActivity::class.java).apply {
                    putExtra("param_fee_transaction", transaction)
                }, REQ_CODE_RECORD_PAYMENT)
            else
                showError("Make Instalment active first!")
            unpaidSheet?.dismiss()
        }

        sendReminderText?.setOnClickListener {
            if (transaction.isActive == YesNoFlag.YES.value)
                // The reminder is sent through the presenter with the fee id, the transaction id
                // and the sender id. Nothing here reloads the list afterwards.
                presenter.sendFeeReminder(transaction.userFeeId, transaction.id, presenter.getSenderId())
            else
                showError("Make Instalment active first!")
            unpaidSheet?.dismiss()
        }

        // Tutors record payments instead of paying, so the pay button is hidden.
        payFeesText?.visibility = View.GONE
    }

    /**
     * Fills the unpaid layout for a non-tutor viewer: the transaction name replaces the student
     * name and the relative date is hidden.
     */
    private fun bindUpcomingDetails(transaction: FeeTransaction) {
        nameText?.text = transaction.transactionName
        installmentText?.text = String.format(Locale.ENGLISH, "Installment - %d", transaction.instalmentNumber)
        dateText?.visibility = View.GONE
        val amount = DateUtils2.calculateAmountWithTax(
            transaction.discountedAmount,
            transaction.taxType,
            transaction.taxValue
        )
        amountText?.text = String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount)
        dueDateText?.text = DateUtils2.formatDate(transaction.dueDate,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash))

        if (!TextUtils.isEmpty(transaction.remarks)) {
            notesText?.visibility = View.VISIBLE
            notesText?.text = String.format(Locale.ENGLISH, "%s%s", "Notes: ", transaction.remarks)
        } else
            notesText?.visibility = View.GONE

        // The tutor-only actions are hidden; this sheet was freshly built, so they cannot be left
        // in a visible state from before.
        editLayout?.visibility = View.GONE
        recordPaymentText?.visibility = View.GONE
        sendReminderText?.visibility = View.GONE

        payFeesText?.text = "Pay Fees"
        // When EMI is active the main button becomes a full-fee payment and the EMI option
        // appears. That option closes the sheet before checking isActive, whereas the pay button
        // checks first and then closes.
        if (transaction.ezEMIActive == YesNoFlag.YES.value) {
            payFeesText?.text = "Pay Full Fees"
            ezCredLayout?.visibility = View.VISIBLE
            ezCredLayout?.setOnClickListener {
                unpaidSheet?.dismiss()
                if (transaction.isActive == YesNoFlag.YES.value)
                    presenter.payWithEzCred(transaction.id)
                else
                    showError("You can pay fees for active instalments only!")
            }
        } else
            ezCredLayout?.visibility = View.GONE

        payFeesText?.visibility = View.VISIBLE
        payFeesText?.setOnClickListener {
            if (transaction.isActive == YesNoFlag.YES.value) {
                // PayFeeActivity receives a one-element list holding this transaction. PAY_FEES
                // makes the list reload on return.
                startActivityForResult(Intent(activity, PayFeeActivity::class.java).apply {
                    putParcelableArrayListExtra("PARAM_TRANSACTIONS", ArrayList<FeeTransaction>().apply {
                        add(transaction)
                    })
                }, PAY_FEES)
            } else
                showError("You can pay fees for active instalments only!")
            unpaidSheet?.dismiss()
        }
    }

    /**
     * Builds the paid layout into new dialog views. Unlike buildUnpaidSheet it uses context!!,
     * which throws the same way if the fragment is detached.
     */
    private fun buildPaidSheet() {
        paidSheet = BottomSheetDialog(context!!)
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_paid_details, null)
        nameText = view.findViewById(R.id.tv_name)
        installmentText = view.findViewById(R.id.tv_installment)
        paymentModeText = view.findViewById(R.id.tv_payment_mode)
        amountText = view.findViewById(R.id.tv_amount)
        receiptDateText = view.findViewById(R.id.tv_receipt_date)
        notesText = view.findViewById(R.id.tv_notes)
        downloadReceiptText = view.findViewById(R.id.tv_download_receipt)
        viewRecordText = view.findViewById(R.id.tv_view_record)
        paidSheet?.setContentView(view)
    }

    /**
     * The role decides the heading. Non-tutors see the transaction name with a plain instalment
     * number, while tutors see the student's name and a line that includes the transaction name.
     */
    private fun bindPaidDetails(transaction: FeeTransaction) {
        if (!presenter.isTutor()) {
            nameText?.text = transaction.transactionName
            installmentText?.text = String.format(Locale.ENGLISH, "Installment - %d", transaction.instalmentNumber)
        } else {
            nameText?.text = transaction.student.name
            installmentText?.text = String.format(Locale.ENGLISH, "%s Installment - %d",
                    transaction.transactionName, transaction.instalmentNumber)
        }
        // paymentMode is shown as received, after "Paid by ".
        paymentModeText?.text = String.format(Locale.ENGLISH, "Paid by %s", transaction.paymentMode)
        val amount = DateUtils2.calculateAmountWithTax(
            transaction.discountedAmount,
            transaction.taxType,
            transaction.taxValue
        )
        amountText?.text = String.format(Locale.ENGLISH, "%s%.2f", getString(R.string.rupee_symbol), amount)
        // The paid sheet shows the receipt date, converted from the GMT pattern to day/month/year.
        receiptDateText?.text = DateUtils2.formatDate(transaction.receiptDate,
                getString(R.string.date_format_Z_gmt),
                getString(R.string.date_format_day_month_year_slash))
        if (!TextUtils.isEmpty(transaction.remarks)) {
            notesText?.visibility = View.VISIBLE
            notesText?.text = String.format(Locale.ENGLISH, "%s%s", "Notes: ", transaction.remarks)
        } else
            notesText?.visibility = View.GONE

        // Either role starts the same receipt download, and the sheet closes afterwards whether or
        // not the download began.
        downloadReceiptText?.setOnClickListener {
            if (presenter.isTutor())
                downloadReceipt(transaction)
            else
                downloadReceipt(transaction)
            paidSheet?.dismiss()
        }

        // Only tutors can jump to the fee record, using the same screen and request code as the
        // unpaid sheet's edit action.
        if (!presenter.isTutor())
            viewRecordText?.visibility = View.GONE
        else {
            viewRecordText?.visibility = View.VISIBLE
            viewRecordText?.setOnClickListener {
                val record = FeeRecord()
                record.id = transaction.userFeeId
                startActivityForResult(Intent(activity, PaymentsInstallmentsActivity::class.java).apply {
                    putExtra("param_fee_record", record)
                }, REQ_CODE_ADD_REC)
                paidSheet?.dismiss() }
        }

    }

    /**
     * An empty receiptUrl only shows an error. With storage write permission, the URL goes to
     * DownloadPaymentReceiptService inside a nested bundle and a toast is shown. Without it,
     * permission is requested under request code 3 and nothing is downloaded on this tap.
     */
    private fun downloadReceipt(transaction: FeeTransaction) {
        if (!TextUtils.isEmpty(transaction.receiptUrl)) {
            if (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE"))
                requireActivity().startService(Intent(activity, DownloadPaymentReceiptService::class.java).apply {
                    putExtra("param_bundle", Bundle().apply {
                        putString("param_download_url", transaction.receiptUrl) }) })
                .also { showToast("Receipt is being downloaded!!\nCheck notification") }
            else requestRuntimePermissions(3, *presenter.getPermissionRequests("android.permission.WRITE_EXTERNAL_STORAGE"))
        } else showError("Receipt not available currently !!")
    }

    /**
     * The five request codes differ from one another, so onActivityResult can recognise results
     * from this fragment's screens; every one of them leads to a reload.
     */
    companion object FragmentFactory {
        private const val REQ_CODE_LISTING = 1234
        private const val REQ_CODE_RECORD_PAYMENT = 4521
        private const val REQ_CODE_ADD_REC = 13222
        private const val PAY_FEES = 776
        private const val ADD_PAYMENT_RECORD = 991
        /**
         * Stores metaData and the tab in the arguments under the base class's keys. metaData may
         * be null here, but every load later forces userId non-null and throws if it is missing.
         */
        fun newInstance(metaData: MetaData?, tab: Tab): PaymentsFragment = PaymentsFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BaseProfileFragment.metaDataKey(), metaData)
                putParcelable(BaseProfileFragment.tabKey(), tab)
            }}
    }
}
