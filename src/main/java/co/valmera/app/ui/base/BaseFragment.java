/*
 * Gives the app's fragments shared access to the component, data manager and host activity, plus
 * toast, keyboard and permission helpers. Set-up is deferred: the entry methods called from
 * onCreateView only store a Runnable in pendingSetup. onViewCreated runs that Runnable and then
 * the onViewCreated(View) hook, so the stored set-up always runs with the view in place.
 * Permission answers are reduced to one granted flag for onPermissionResult. Hooks for loading,
 * lists and data do nothing here; a screen overrides the ones it uses.
 */
package co.valmera.app.ui.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.Unbinder;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.di.ActivityComponent;
import runtime.permission.PermissionRequest;

/**
 * Base of the app's fragments (Java, so that screens may use both getX() and x). A fragment calls a
 * set-up entry from onCreateView (setUp, initViews or bindViews, setupContent), and its hook
 * (setupBatchesList, setupViews, initViews(View)) runs once the view exists (onViewCreated), after
 * it has its view model or presenter; or it overrides setUp, which then runs once the view exists.
 */
public abstract class BaseFragment extends Fragment {
    public ViewModelProvider.Factory vmFactory;
    public boolean toPerformApiWork = true;
    public Unbinder unbinder;
    private boolean dataLoaded;
    /**
     * The set-up recorded by an entry method, taken and cleared by onViewCreated. Each entry
     * overwrites it, so the last entry called before the view exists wins.
     */
    private Runnable pendingSetup;
    private boolean dataRefreshed;

    public ActivityComponent getComponent() {
        // requireActivity throws IllegalStateException when the fragment is not attached, so call
        // this only while it is attached.
        return ((ValmeraApplication) requireActivity().getApplication()).getComponent();
    }

    public ActivityComponent getActivityComponent() {
        return getComponent();
    }

    /**
     * This base version only records setupBatchesList for onViewCreated, and a null view records a
     * no-op. onViewCreated tells this version from an override by whether pendingSetup became set.
     */
    public void setUp(View view) {
        pendingSetup = () -> {
            if (view != null) setupBatchesList(view);
        };
    }

    /** Like setUp, for screens that set their views up in setupViews. */
    public void initViews(ViewGroup view) {
        // The ViewGroup-typed parameter is what picks this overload over the initViews(View) hook.
        pendingSetup = () -> setupViews(view);
    }

    public void bindViews(ViewGroup view) {
        // view is a ViewGroup, so this resolves to initViews(ViewGroup) and records setupViews
        // rather than running the initViews(View) hook.
        initViews(view);
    }

    /** Like setUp, for screens that set their views up in initViews(View). */
    public void setupContent(View view) {
        // The lambda's view is a View, so it calls the initViews(View) hook, not the recording
        // overload.
        pendingSetup = () -> initViews(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // a fragment that did not call setUp or bindViews from onCreateView is set up now
        Runnable setup = pendingSetup;
        // Cleared before running, so a stored set-up is used once and a recreated view needs a new
        // entry call.
        pendingSetup = null;
        if (setup != null) setup.run();
        else {
            // With nothing recorded, setUp runs directly. An override does its own work and leaves
            // pendingSetup null, while the base version records setupBatchesList.
            setUp(view);
            // nor does it override setUp: it is set up in its setupViews hook
            if (pendingSetup != null) {
                // The recorded setupBatchesList is dropped and setupViews runs instead. Example: a
                // fragment that overrides setUp and calls no entry gets setupViews(view), then
                // onViewCreated(view).
                pendingSetup = null;
                setupViews(view);
            }
        }
        onViewCreated(view);
    }

    @Override
    public void onDestroyView() {
        // Releases the views bound to this view before super destroys it; with no binder set,
        // nothing is released.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }

    /** Runs once the fragment's view exists. */
    public void onViewCreated(View view) {
    }

    public void setupViews(View view) {
    }

    public void initViews(View view) {
    }

    public void setupBatchesList(View view) {
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean loaded) {
        dataLoaded = loaded;
    }

    public void refreshBatches() {
    }

    public boolean isGuest() {
        return ((ValmeraApplication) requireActivity().getApplication()).getDataManager().isGuest();
    }

    public BaseActivity getHostActivity() {
        return (BaseActivity) requireActivity();
    }

    public BaseActivity getBaseActivity() {
        return getHostActivity();
    }

    public Context provideActivityContext() {
        return requireActivity();
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    public boolean isLoading() {
        return false;
    }

    public void showLoader(boolean show) {
        if (show) showLoading();
        else hideLoading();
    }

    public void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMessage(@Nullable String message) {
        // A null message becomes the generic text, so the toast always has something to show.
        showToast(message != null ? message : "Something went wrong");
    }

    public void onError(@Nullable String message) {
        showErrorMessage(message);
    }

    public void showError(String message) {
        showToast(message);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getView() != null) imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestRuntimePermissions(int requestCode, PermissionRequest... requests) {
        String[] permissions = new String[requests.length];
        // Keeps the requests' order; the request code comes back in onRequestPermissionsResult.
        for (int i = 0; i < requests.length; i++) permissions[i] = requests[i].getPermission();
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as refused, since the loop
        // below can only turn true into false.
        boolean granted = grantResults.length > 0;
        // Example: [GRANTED, DENIED] gives false; [GRANTED, GRANTED] gives true.
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        onPermissionResult(requestCode, granted);
    }

    /** The answer to requestRuntimePermissions: whether every permission asked for was granted. */
    public void onPermissionResult(int requestCode, boolean isGranted) {
    }

    public Application getApp() {
        return requireActivity().getApplication();
    }

    public void setDataRefreshed(boolean refreshed) {
        dataRefreshed = refreshed;
    }

    /** Loads the screen's data; a screen that does so loads it when it is first shown (resumed). */
    public void refreshList() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume while dataRefreshed is false, its default; a screen calls
        // setDataRefreshed(true) to stop further loads.
        if (!dataRefreshed) refreshList();
    }

    public void setUnBinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /** Like setUp, for screens that set their views up in initUi. */
    public void setupUi(ViewGroup view) {
        pendingSetup = () -> initUi(view);
    }

    public void initUi(View view) {
    }

    /** Loads the screen's data when its host shows it. */
    public void loadData() {
    }

    /**
     * Whether the user sees this screen: not hidden, and the current page where it is a pager's
     * page (a pager shows the menu of its current page only).
     */
    public boolean isFragmentVisible() {
        return isMenuVisible() && !isHidden();
    }

    public boolean isViewVisible() {
        return isFragmentVisible();
    }

    /** Like setUp, for screens that override setUp(View): it runs once the view exists. */
    public void initViewGroup(ViewGroup view) {
        pendingSetup = () -> setUp(view);
    }

    /** Asks the user for these permissions; the answer comes to onPermissionResult. */
    public void askPermissions(int requestCode, String... permissions) {
        requestPermissions(permissions, requestCode);
    }
}
