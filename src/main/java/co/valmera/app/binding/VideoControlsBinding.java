/*
 * Data binding for a video call control bar that maps seventeen tagged views into its base class.
 * They are a settings icon; icon and label pairs for video, mute, hand raise, end call, camera
 * rotation, chat and screen share; a new-message count label; and a Group. It sets one dirty bit
 * at construction, schedules a rebind and clears the bit in executeBindings without touching any
 * view. Its base type is what VideoSessionBinding receives for its bottom menu include, and that
 * parent forwards invalidation and execution to it.
 */
package co.valmera.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import co.davos.yqrfk.R;

public class VideoControlsBinding extends VideoControlsBindingBase  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Tagged views take slots 1 to 17; with the root at slot 0, mapBindings is asked for 18
        // slots.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.ivSettings, 1);
        viewsWithIds.put(R.id.ivVideoStatus, 2);
        viewsWithIds.put(R.id.tvVideoStatus, 3);
        viewsWithIds.put(R.id.ivMuteStatus, 4);
        viewsWithIds.put(R.id.tvMuteStatus, 5);
        viewsWithIds.put(R.id.ivHandRaise, 6);
        viewsWithIds.put(R.id.tvHandRaise, 7);
        viewsWithIds.put(R.id.ivEndCall, 8);
        viewsWithIds.put(R.id.tvEndCall, 9);
        viewsWithIds.put(R.id.ivRotateCamera, 10);
        viewsWithIds.put(R.id.tvRotateCamera, 11);
        viewsWithIds.put(R.id.ivChat, 12);
        viewsWithIds.put(R.id.tvChat, 13);
        viewsWithIds.put(R.id.ivScreenShare, 14);
        viewsWithIds.put(R.id.tvScreenShare, 15);
        viewsWithIds.put(R.id.tvNewMessageCount, 16);
        viewsWithIds.put(R.id.groupTutorView, 17);
    }
    @NonNull
    private final FrameLayout rootLayout;

    private long dirtyFlags = -1;
    public VideoControlsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
    }

    private VideoControlsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @Nullable Object[] bindings) {
        // The order follows the base constructor, which takes all the ImageViews before all the
        // TextViews. The Group is slot 17, the settings icon is slot 1 and the new-message count
        // is slot 16.
        super(bindingComponent, root, 0, (Group) bindings[17], (ImageView) bindings[12], (ImageView) bindings[8], (ImageView) bindings[6], (ImageView) bindings[4], (ImageView) bindings[10], (ImageView) bindings[14], (ImageView) bindings[1], (ImageView) bindings[2], (TextView) bindings[13], (TextView) bindings[9], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[16], (TextView) bindings[11], (TextView) bindings[15], (TextView) bindings[3]);
        rootLayout = (FrameLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings return true until the scheduled
            // executeBindings clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
