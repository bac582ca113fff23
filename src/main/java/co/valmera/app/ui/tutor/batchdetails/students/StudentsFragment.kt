/*
 * Fetches a batch's students in the background once the view exists, using the batch code from the
 * hosting screen, and fills a plain ListView with their names; the request is disposed when the
 * view goes away.
 */
package co.valmera.app.ui.tutor.batchdetails.students

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.userprofile.UserProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The students tab of a batch's details: the batch's students by name; a tap opens that student's profile. */
class StudentsFragment : Fragment() {
    private var loading: Disposable? = null

    /** The batch details screen, which holds the batch. */
    interface OnFragmentInteractionListener {
        fun getBatch(): BatchList?
    }

    /**
     * The whole view is a bare ListView, which onViewCreated later casts back.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ListView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the host is not a listener or has no batch code yet, no request is made and the list
        // stays empty.
        val batchCode = (activity as? OnFragmentInteractionListener)?.getBatch()?.batchCode ?: return
        val dataManager = (requireActivity().application as ValmeraApplication).dataManager
        loading = dataManager.getBatchStudents(dataManager.getToken(), batchCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showStudents(view as ListView, it.data?.students.orEmpty(), batchCode) }, {
                // An error other than a RetrofitException gives a null message.
                Toast.makeText(requireContext(), (it as? RetrofitException)?.errorMessage, Toast.LENGTH_SHORT).show()
            })
    }

    private fun showStudents(list: ListView, students: List<StudentBaseModel>, batchCode: String) {
        // Null names become blank rows, so row positions stay in line with students, which the
        // click below relies on.
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, students.map { it.name.orEmpty() })
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(UserProfileActivity.createIntent(requireContext(), students[position].id, batchCode))
        }
    }

    override fun onDestroyView() {
        // Disposing here stops a late result from calling requireContext after the view is gone.
        loading?.dispose()
        super.onDestroyView()
    }

    companion object {
        const val TAG = "StudentsFragment"
    }
}
