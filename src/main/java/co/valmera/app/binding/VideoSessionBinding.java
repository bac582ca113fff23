/*
 * Data binding for the live video session screen. It owns two child bindings, a top header and a
 * bottom control bar, both included inside a FrameLayout, plus video renderers, a player, loading
 * views and a fragment container. The constructor maps all 21 slots, registers both children as
 * contained bindings, tags the root and invalidates. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each act on this binding first and then forward to both
 * children, so one call on the parent keeps all three in step. The MainViewModel is only stored.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.LifecycleOwner;

import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel;
import co.davos.yqrfk.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;

import org.webrtc.SurfaceViewRenderer;

public class VideoSessionBinding extends VideoSessionBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Top and bottom menus are included layouts bound at indexes 2 and 3
        includes = new ViewDataBinding.IncludedLayouts(21);
        // The first argument, 1, is the slot of the FrameLayout that holds both includes. The
        // arrays pair each include's layout name with its slot and its layout resource.
        includes.setIncludes(
            1
            , new String[] {"video_top_menu_layout", "video_bottom_menu_layout_new"}
            , new int[] {2, 3}
            , new int[] {co.davos.yqrfk.R.layout.video_top_menu_layout,
                co.davos.yqrfk.R.layout.video_bottom_menu_layout_new});
        // Tagged views take slots 4 to 20, after the root (0), the FrameLayout (1) and the two
        // includes (2 and 3), which gives the 21 passed to mapBindings.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.video_view, 4);
        viewsWithIds.put(R.id.linearLayout, 5);
        viewsWithIds.put(R.id.llLoadingParent, 6);
        viewsWithIds.put(R.id.lottieAnimationView, 7);
        viewsWithIds.put(R.id.tvLoadingText, 8);
        viewsWithIds.put(R.id.localGLSurfaceView, 9);
        viewsWithIds.put(R.id.pip_view_renderer, 10);
        viewsWithIds.put(R.id.studentSVR, 11);
        viewsWithIds.put(R.id.studentPIPSVR, 12);
        viewsWithIds.put(R.id.exo_player_am, 13);
        viewsWithIds.put(R.id.spinner, 14);
        viewsWithIds.put(R.id.tvVideoMessage, 15);
        viewsWithIds.put(R.id.fragmentContainer, 16);
        viewsWithIds.put(R.id.tvTextShow, 17);
        viewsWithIds.put(R.id.tvDuration, 18);
        viewsWithIds.put(R.id.llProgressBar, 19);
        viewsWithIds.put(R.id.progressBar, 20);
    }
    @NonNull
    private final ConstraintLayout rootLayout;

    private long dirtyFlags = -1;
    public VideoSessionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, includes, viewsWithIds));
    }

    private VideoSessionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // Passes 2 as the local field count. Slot 3 arrives as the bottom VideoControlsBindingBase
        // and slot 2 as the top LiveClassHeaderBindingBase, matching the include indexes set
        // above.
        super(bindingComponent, root, 2, (PlayerView) bindings[13], (FrameLayout) bindings[1], (FragmentContainerView) bindings[16], (VideoControlsBindingBase) bindings[3], (LiveClassHeaderBindingBase) bindings[2], (LinearLayout) bindings[5], (LinearLayout) bindings[6], (LinearLayout) bindings[19], (SurfaceViewRenderer) bindings[9], (LottieAnimationView) bindings[7], (SurfaceViewRenderer) bindings[10], (ProgressBar) bindings[20], (Spinner) bindings[14], (SurfaceViewRenderer) bindings[12], (SurfaceViewRenderer) bindings[11], (TextView) bindings[18], (TextView) bindings[8], (TextView) bindings[17], (TextView) bindings[15], (VideoView) bindings[4]);
        this.frameLayout.setTag(null);
        // Registering the children as contained bindings gives them this binding as their parent.
        // Both must be registered before the invalidateAll call below forwards to them.
        setContainedBinding(bottomMenuBinding);
        setContainedBinding(topMenuBinding);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        // Forwarding here means one call marks both children dirty as well. It relies on both
        // child fields being set, which the constructor guarantees before it calls this method.
        topMenuBinding.invalidateAll();
        bottomMenuBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if this binding or either child has any; for example, a clean
        // parent with a dirty bottom bar still returns true.
        if (topMenuBinding.hasPendingBindings()) {
            return true;
        }
        if (bottomMenuBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable MainViewModel ViewModel) {
        this.viewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Children get the same owner, so anything they observe follows the parent's lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        topMenuBinding.setLifecycleOwner(lifecycleOwner);
        bottomMenuBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The parent's own flag is cleared first; then the pending bindings of both children
            // run, top before bottom.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(topMenuBinding);
        executeBindingsOn(bottomMenuBinding);
    }
}
