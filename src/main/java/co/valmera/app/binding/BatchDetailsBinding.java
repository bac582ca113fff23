/*
 * Wraps the batch-details screen so callers reach its toolbar views, tabs, pager and floating
 * button through typed fields instead of repeated lookups. inflate builds the view tree from the
 * activity_batch_details layout, attaches it only on request, and hands the root to bind. bind
 * resolves every child by id and throws if any is absent. The object holds final references only,
 * so a replaced view tree needs a new binding.
 */
package co.valmera.app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import co.davos.app.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class BatchDetailsBinding {

    /**
     * Root of the bound tree, returned by getRoot; every public field below is a child found
     * inside it.
     */
    private final CoordinatorLayout mRootView;

    public final FloatingActionButton fabBatchDetails;

    public final ImageView ivBack;

    public final ImageView ivToolbarSettings;

    public final TabLayout tabLayoutBatchDetails;

    public final Toolbar toolbarBatchDetails;

    public final TextView tvToolbarBatchName;

    public final TextView tvToolbarClass;

    public final TextView tvToolbarSeparator;

    public final TextView tvToolbarSubject;

    public final ViewPager viewPagerBatchDetails;

    /**
     * Private so instances come only from bind, which has already checked that every argument is
     * non-null.
     */
    private BatchDetailsBinding(CoordinatorLayout rootView,
        FloatingActionButton fabBatchDetails, ImageView ivBack,
        ImageView ivToolbarSettings, TabLayout tabLayoutBatchDetails,
        Toolbar toolbarBatchDetails, TextView tvToolbarBatchName,
        TextView tvToolbarClass, TextView tvToolbarSeparator,
        TextView tvToolbarSubject, ViewPager viewPagerBatchDetails) {
        this.mRootView = rootView;
        this.fabBatchDetails = fabBatchDetails;
        this.ivBack = ivBack;
        this.ivToolbarSettings = ivToolbarSettings;
        this.tabLayoutBatchDetails = tabLayoutBatchDetails;
        this.toolbarBatchDetails = toolbarBatchDetails;
        this.tvToolbarBatchName = tvToolbarBatchName;
        this.tvToolbarClass = tvToolbarClass;
        this.tvToolbarSeparator = tvToolbarSeparator;
        this.tvToolbarSubject = tvToolbarSubject;
        this.viewPagerBatchDetails = viewPagerBatchDetails;
    }

    public CoordinatorLayout getRoot() {
        return mRootView;
    }

    /**
     * Form with no parent: the root is inflated without a container, so its layout parameters are
     * not resolved against any parent and nothing is attached.
     */
    public static BatchDetailsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater and calling addView separately lets parent supply the root's
     * layout parameters while attaching only when asked. With attachToParent true, parent must be
     * non-null or addView throws.
     */
    public static BatchDetailsBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_batch_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first stores its id, so a null result breaks out of the labeled block with id
     * naming exactly the missing view. Only when all ten lookups succeed does the block return;
     * falling out of it always ends in the exception below.
     */
    public static BatchDetailsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.fab_batch_details;
            FloatingActionButton fabBatchDetails = (FloatingActionButton) rootView.findViewById(R.id.fab_batch_details);
            if (fabBatchDetails == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_toolbar_settings;
            ImageView ivToolbarSettings = (ImageView) rootView.findViewById(R.id.iv_toolbar_settings);
            if (ivToolbarSettings == null) {
                break missingId;
            }

            id = R.id.tab_layout_batch_details;
            TabLayout tabLayoutBatchDetails = (TabLayout) rootView.findViewById(R.id.tab_layout_batch_details);
            if (tabLayoutBatchDetails == null) {
                break missingId;
            }

            id = R.id.toolbar_batch_details;
            Toolbar toolbarBatchDetails = (Toolbar) rootView.findViewById(R.id.toolbar_batch_details);
            if (toolbarBatchDetails == null) {
                break missingId;
            }

            id = R.id.tv_toolbar_batch_name;
            TextView tvToolbarBatchName = (TextView) rootView.findViewById(R.id.tv_toolbar_batch_name);
            if (tvToolbarBatchName == null) {
                break missingId;
            }

            id = R.id.tv_toolbar_class;
            TextView tvToolbarClass = (TextView) rootView.findViewById(R.id.tv_toolbar_class);
            if (tvToolbarClass == null) {
                break missingId;
            }

            id = R.id.tv_toolbar_seprator;
            TextView tvToolbarSeparator = (TextView) rootView.findViewById(R.id.tv_toolbar_seprator);
            if (tvToolbarSeparator == null) {
                break missingId;
            }

            id = R.id.tv_toolbar_subject;
            TextView tvToolbarSubject = (TextView) rootView.findViewById(R.id.tv_toolbar_subject);
            if (tvToolbarSubject == null) {
                break missingId;
            }

            id = R.id.view_pager_batch_details;
            ViewPager viewPagerBatchDetails = (ViewPager) rootView.findViewById(R.id.view_pager_batch_details);
            if (viewPagerBatchDetails == null) {
                break missingId;
            }

            // The root itself is cast to CoordinatorLayout, so a layout with another root type
            // throws ClassCastException even after all children were found.
            return new BatchDetailsBinding((CoordinatorLayout) rootView, fabBatchDetails, ivBack,
                    ivToolbarSettings, tabLayoutBatchDetails, toolbarBatchDetails, tvToolbarBatchName,
                    tvToolbarClass, tvToolbarSeparator, tvToolbarSubject, viewPagerBatchDetails);
        }
        // getResourceName turns the numeric id into its resource name, so a missing back icon is
        // reported by a name ending in id/iv_back instead of a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // The caller gets an exception instead of a binding with null fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
