package co.valmera.app.ui.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import butterknife.Unbinder
import co.valmera.app.ValmeraApplication
import co.valmera.app.di.ActivityComponent

/**
 * Base of the app's fragments. A set-up entry (setUp, initViews, setupContent) is called from
 * onCreateView; its hook runs once the view exists (onViewCreated), after the fragment has its
 * view model or presenter.
 */
abstract class BaseFragment : Fragment() {
    lateinit var vmFactory: ViewModelProvider.Factory
    var toPerformApiWork = true
    var unbinder: Unbinder? = null
    private var dataLoaded = false
    private var pendingSetup: (() -> Unit)? = null

    fun getComponent(): ActivityComponent = (requireActivity().application as ValmeraApplication).component

    /** The view-setup hooks: each entry (called from onCreateView) runs its hook once the view exists. */
    fun setUp(view: ViewGroup) = setUpLater { setupBatchesList(view) }

    fun initViews(view: ViewGroup) = setUpLater { setupViews(view) }

    fun setupContent(view: View) = setUpLater { initViews(view) }

    private fun setUpLater(hook: () -> Unit) {
        pendingSetup = hook
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingSetup?.let {
            pendingSetup = null
            it()
        }
        onViewCreated(view)
    }

    override fun onDestroyView() {
        unbinder?.unbind()
        super.onDestroyView()
    }

    /** Runs once the fragment's view exists. */
    open fun onViewCreated(view: View?) {}

    open fun setupBatchesList(view: View) {}

    open fun setupViews(view: View?) {}

    open fun initViews(view: View) {}

    fun isDataLoaded(): Boolean = dataLoaded

    fun setDataLoaded(loaded: Boolean) {
        dataLoaded = loaded
    }

    open fun refreshBatches() {}

    fun isGuest(): Boolean = (requireActivity().application as ValmeraApplication).dataManager.isGuest()

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun isLoading(): Boolean = false

    fun showLoader(show: Boolean) = if (show) showLoading() else hideLoading()

    open fun onError(message: String?) {
        Toast.makeText(requireContext(), message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
    }
}
