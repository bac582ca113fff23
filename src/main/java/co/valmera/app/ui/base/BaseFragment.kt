package co.valmera.app.ui.base

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.di.ActivityComponent
import runtime.permission.PermissionRequest

/**
 * Base of the app's fragments. setUp(root) is called from onCreateView; the setup hooks run once
 * the view exists (onViewCreated), after the fragment has its view model.
 */
abstract class BaseFragment : Fragment() {
    lateinit var vmFactory: ViewModelProvider.Factory
    var toPerformApiWork = true
    private var pendingSetup: (() -> Unit)? = null

    val baseActivity: BaseActivity get() = requireActivity() as BaseActivity

    fun getComponent(): ActivityComponent = (requireActivity().application as ValmeraApplication).component

    fun getActivityComponent(): ActivityComponent = getComponent()

    open fun setUp(view: View?) {
        pendingSetup = { view?.let { setupBatchesList(it) } }
    }

    /** Like setUp, for screens that set their views up in setupViews. */
    fun bindViews(view: ViewGroup) {
        pendingSetup = { setupViews(view) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pendingSetup?.let {
            pendingSetup = null
            it()
        }
        onViewCreated(view)
    }

    open fun setupViews(view: View) {}

    /** Runs once the fragment's view exists. */
    open fun onViewCreated(view: View?) {}

    open fun setupBatchesList(view: View) {}

    open fun refreshBatches() {}

    fun isGuest(): Boolean = (requireActivity().application as ValmeraApplication).dataManager.isGuest()

    open fun showLoading() {}

    open fun hideLoading() {}

    open fun isLoading(): Boolean = false

    fun setRefreshing(refreshing: Boolean) = if (refreshing) showLoading() else hideLoading()

    fun showToast(message: String) = Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()

    fun showError(message: String) = showToast(message)

    fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    fun requestRuntimePermissions(requestCode: Int, vararg requests: PermissionRequest) =
        requestPermissions(requests.map { it.permission }.toTypedArray(), requestCode)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        onPermissionResult(requestCode, grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })

    /** The answer to requestRuntimePermissions: whether every permission asked for was granted. */
    open fun onPermissionResult(requestCode: Int, isGranted: Boolean) {}

    open fun onError(message: String?) {
        Toast.makeText(requireContext(), message ?: "Something went wrong", Toast.LENGTH_SHORT).show()
    }
}
