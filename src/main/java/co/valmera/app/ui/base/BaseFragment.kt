package co.valmera.app.ui.base

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.di.ActivityComponent

/**
 * Base of the app's fragments. setUp(root) is called from onCreateView; the setup hooks run once
 * the view exists (onViewCreated), after the fragment has its view model.
 */
abstract class BaseFragment : Fragment() {
    lateinit var vmFactory: ViewModelProvider.Factory
    var toPerformApiWork = true
    private var rootToSetUp: View? = null

    fun getComponent(): ActivityComponent = (requireActivity().application as ValmeraApplication).component

    open fun setUp(view: View?) {
        rootToSetUp = view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootToSetUp?.let {
            rootToSetUp = null
            setupBatchesList(it)
        }
        onViewCreated(view)
    }

    /** Runs once the fragment's view exists. */
    open fun onViewCreated(view: View?) {}

    open fun setupBatchesList(view: View) {}

    open fun refreshBatches() {}

    fun isGuest(): Boolean = (requireActivity().application as ValmeraApplication).dataManager.isGuest()

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun isLoading(): Boolean = false

    fun setRefreshing(refreshing: Boolean) = if (refreshing) showLoading() else hideLoading()

    open fun onError(message: String?) {
        Toast.makeText(requireContext(), message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
    }
}
