/*
 * Exposes the live class screen's views as public final fields set once in the constructor. Two of
 * them are nested bindings whose own fields reach the included parts, for example
 * bottomMenuBinding.ivChat. The one variable, viewModel, can be set only through setViewModel,
 * because PlainBindingBase refuses setVariable for every id.
 */
package co.valmera.app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.fragment.app.FragmentContainerView;
import co.valmera.app.ui.openvidu.ui.session.viewmodel.MainViewModel;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;
import org.webrtc.SurfaceViewRenderer;

/**
 * Base of the live class screen's binding (video_session): its video views, the header and controls
 * it includes, the menu's container. Its views come in the order the Impl passes them.
 */
public abstract class VideoSessionBindingBase extends PlainBindingBase {
    /**
     * Two playback views sit side by side: a PlayerView, which shows whatever player is attached
     * to it, and a platform VideoView, which has a player of its own.
     */
    public final PlayerView exoPlayerAm;
    public final FrameLayout frameLayout;
    public final FragmentContainerView fragmentContainer;
    public final VideoControlsBindingBase bottomMenuBinding;
    public final LiveClassHeaderBindingBase topMenuBinding;
    public final LinearLayout linearLayout;
    public final LinearLayout llLoadingParent;
    public final LinearLayout llProgressBar;
    /**
     * SurfaceViewRenderer is the WebRTC video sink: it must be initialised with an EGL context
     * before frames are shown and released when the screen ends. The same holds for
     * pipViewRenderer, studentPIPSVR and studentSVR.
     */
    public final SurfaceViewRenderer localGLSurfaceView;
    public final LottieAnimationView lottieAnimationView;
    public final SurfaceViewRenderer pipViewRenderer;
    public final ProgressBar progressBar;
    public final Spinner spinner;
    public final SurfaceViewRenderer studentPIPSVR;
    public final SurfaceViewRenderer studentSVR;
    public final TextView tvDuration;
    public final TextView tvLoadingText;
    public final TextView tvTextShow;
    public final TextView tvVideoMessage;
    public final VideoView videoView;

    /**
     * Starts null; the abstract setter below decides whether the binding rebinds when it changes.
     */
    public MainViewModel viewModel;

    public abstract void setViewModel(MainViewModel viewModel);

    /**
     * The four SurfaceViewRenderer parameters, like the LinearLayout and TextView ones, are
     * matched by position, so swapping studentSVR with studentPIPSVR compiles yet crosses the two
     * fields.
     */
    protected VideoSessionBindingBase(Object bindingComponent, View root, int localFieldCount,
            PlayerView exoPlayerAm, FrameLayout frameLayout,
            FragmentContainerView fragmentContainer, VideoControlsBindingBase bottomMenuBinding,
            LiveClassHeaderBindingBase topMenuBinding, LinearLayout linearLayout,
            LinearLayout llLoadingParent, LinearLayout llProgressBar,
            SurfaceViewRenderer localGLSurfaceView, LottieAnimationView lottieAnimationView,
            SurfaceViewRenderer pipViewRenderer, ProgressBar progressBar, Spinner spinner,
            SurfaceViewRenderer studentPIPSVR, SurfaceViewRenderer studentSVR, TextView tvDuration,
            TextView tvLoadingText, TextView tvTextShow, TextView tvVideoMessage,
            VideoView videoView) {
        super(bindingComponent, root, localFieldCount);
        this.exoPlayerAm = exoPlayerAm;
        this.frameLayout = frameLayout;
        this.fragmentContainer = fragmentContainer;
        this.bottomMenuBinding = bottomMenuBinding;
        this.topMenuBinding = topMenuBinding;
        this.linearLayout = linearLayout;
        this.llLoadingParent = llLoadingParent;
        this.llProgressBar = llProgressBar;
        this.localGLSurfaceView = localGLSurfaceView;
        this.lottieAnimationView = lottieAnimationView;
        this.pipViewRenderer = pipViewRenderer;
        this.progressBar = progressBar;
        this.spinner = spinner;
        this.studentPIPSVR = studentPIPSVR;
        this.studentSVR = studentSVR;
        this.tvDuration = tvDuration;
        this.tvLoadingText = tvLoadingText;
        this.tvTextShow = tvTextShow;
        this.tvVideoMessage = tvVideoMessage;
        this.videoView = videoView;
    }
}
