package co.valmera.app.ui.common.userprofile.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import co.valmera.app.data.model.studentprofile.MetaData;
import co.valmera.app.data.model.studentprofile.Tab;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.common.userprofile.batch.BatchProgressFragment;

/**
 * Base of the user profile's tabs (Java, so that tabs may use both getMetaData() and metaData): the
 * profile (MetaData) and the tab (Tab) they are given in their arguments, and their set-up once
 * shown. A tab's views are set up (setupViews) when the tab is first shown, with shouldLoad set,
 * so each tab loads its data only when the user turns to it.
 */
public abstract class BaseProfileFragment extends BaseFragment {
    /** True once the tab has been shown. */
    public boolean shouldLoad;
    private boolean viewSetUp;

    public static String metaDataKey() {
        return "PARAM_META_DATA";
    }

    public static String tabKey() {
        return "PARAM_TAB";
    }

    public static String batchCodeKey() {
        return "PARAM_BATCH_CODE";
    }

    @Nullable
    public MetaData getMetaData() {
        Bundle args = getArguments();
        return args == null ? null : args.getParcelable(metaDataKey());
    }

    @Nullable
    public Tab getTab() {
        Bundle args = getArguments();
        return args == null ? null : args.getParcelable(tabKey());
    }

    @Override
    public void onViewCreated(View view) {
        viewSetUp = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        shouldLoad = true;
        if (!viewSetUp && getView() != null) {
            viewSetUp = true;
            setupViews(getView());
        }
    }

    /** Loads the tab's data again. */
    public void loadData() {
    }

    /** The profile screen's progress indicator. */
    public void showProgress() {
        setHostLoading(true);
    }

    public void hideProgress() {
        setHostLoading(false);
    }

    private void setHostLoading(boolean visible) {
        if (getActivity() instanceof BatchProgressFragment.BatchProgressListener)
            ((BatchProgressFragment.BatchProgressListener) getActivity()).setLoadingVisible(visible);
    }
}
