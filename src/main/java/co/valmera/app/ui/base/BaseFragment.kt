package co.valmera.app.ui.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.di.ActivityComponent

/**
 * Base of the app's fragments. A fragment either calls setUp(root) from onCreateView, and its
 * setup hooks run once the view exists (onViewCreated), after it has its view model; or it
 * overrides setUp, which then runs once the view exists.
 */
abstract class BaseFragment : Fragment() {
    lateinit var vmFactory: ViewModelProvider.Factory
    var toPerformApiWork = true
    private var rootToSetUp: View? = null

    fun getComponent(): ActivityComponent = (requireActivity().application as ValmeraApplication).component

    fun getActivityComponent(): ActivityComponent = getComponent()

    open fun setUp(view: View?) {
        rootToSetUp = view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // a fragment that did not call setUp from onCreateView is set up now
        rootToSetUp.let { if (it != null) setupBatchesList(it) else setUp(view) }
        rootToSetUp = null
        onViewCreated(view)
    }

    /** Runs once the fragment's view exists. */
    open fun onViewCreated(view: View?) {}

    open fun setupBatchesList(view: View) {}

    open fun refreshBatches() {}

    fun isGuest(): Boolean = (requireActivity().application as ValmeraApplication).dataManager.isGuest()

    fun getHostActivity(): BaseActivity = requireActivity() as BaseActivity

    fun provideActivityContext(): Context = requireActivity()

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun isLoading(): Boolean = false

    fun setRefreshing(refreshing: Boolean) = if (refreshing) showLoading() else hideLoading()

    fun showToast(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

    fun showErrorMessage(message: String?) = showToast(message ?: "Something went wrong")

    open fun onError(message: String?) = showErrorMessage(message)
}
