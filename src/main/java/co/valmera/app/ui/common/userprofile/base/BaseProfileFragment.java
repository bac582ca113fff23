/*
 * Gives profile tabs typed access to their arguments and moves their view set-up from view
 * creation to the first resume. onViewCreated clears viewSetUp, and onResume sets it before
 * calling setupViews, so setupViews runs once for each view however often the fragment resumes.
 * Progress calls go to the host activity, and PageChangeListener lets a tab's own pager load child
 * pages lazily.
 */
package co.valmera.app.ui.common.userprofile.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import co.valmera.app.data.model.studentprofile.MetaData;
import co.valmera.app.data.model.studentprofile.SubTabs;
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
    /**
     * Reset for each view, so a view made again after the old one was destroyed is set up once
     * more.
     */
    private boolean viewSetUp;

    /**
     * Argument keys shared by the tab factories and the getters below; a getter returns null when
     * there are no arguments or the key is absent.
     */
    public static String metaDataKey() {
        return "PARAM_META_DATA";
    }

    public static String tabKey() {
        return "PARAM_TAB";
    }

    public static String subTabKey() {
        return "PARAM_SUB_TAB";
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

    /** The page of the tab this fragment shows, for a tab with pages. */
    @Nullable
    public SubTabs getSubTabs() {
        Bundle args = getArguments();
        return args == null ? null : args.getParcelable(subTabKey());
    }

    /** Not when the view is made: a tab's views are set up when it is first shown (onResume). */
    @Override
    public void setUp(View view) {
    }

    @Override
    public void onViewCreated(View view) {
        viewSetUp = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        shouldLoad = true;
        // getView() is null while the fragment has no view, and set-up then waits for a later
        // resume.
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
        // With no activity, or a host without BatchProgressListener, this does nothing.
        if (getActivity() instanceof BatchProgressFragment.BatchProgressListener)
            ((BatchProgressFragment.BatchProgressListener) getActivity()).setLoadingVisible(visible);
    }

    /** Loads a page of this tab's pager when the user turns to it, unless it has loaded. */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            for (Fragment page : getChildFragmentManager().getFragments())
                if (page instanceof BaseFragment && String.valueOf(page.getTag()).endsWith(":" + position) && !((BaseFragment) page).isDataLoaded())
                    ((BaseFragment) page).loadData();
        }
    }
}
