package com.alnomex.vn.ui.customizes.peer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import app.stream.core.main.R;
import app.stream.core.room.RoomClient;
import app.ui.binding.PeerLayoutBinding;
import app.ui.viewmodel.CameraViewModel;

import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * Holder of the local camera video on the camera screen; setMirror flips it horizontally.
 */
public class PeerView extends FrameLayout {
    public PeerView(Context context) {
        super(context);
    }

    public PeerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMirror(boolean mirror) {
        setScaleX(mirror ? -1f : 1f);
    }

    private PeerLayoutBinding binding;
    private CameraViewModel viewModel;
    private VideoTrack shownTrack;

    private final Observable.OnPropertyChangedCallback trackCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            showTrack(viewModel.videoTrack.get());
        }
    };

    /**
     * Shows the view model's video track, and the tracks it changes to. The renderer (layout_peer,
     * which includes view_peer) is made on the first call.
     */
    public void setViewModel(CameraViewModel viewModel) {
        if (binding == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_peer, this, true);
            binding.includedBinding.renderer.init(RoomClient.getEglContext(), null);
        }
        if (this.viewModel != null) {
            this.viewModel.videoTrack.removeOnPropertyChangedCallback(trackCallback);
        }
        this.viewModel = viewModel;
        // 2 and 5 are the view-model variables of layout_peer and of its view_peer
        binding.setVariable(2, viewModel);
        binding.includedBinding.setVariable(5, viewModel);
        binding.executePendingBindings();
        viewModel.videoTrack.addOnPropertyChangedCallback(trackCallback);
        showTrack(viewModel.videoTrack.get());
    }

    private void showTrack(VideoTrack track) {
        if (track == shownTrack) {
            return;
        }
        SurfaceViewRenderer renderer = binding.includedBinding.renderer;
        if (shownTrack != null) {
            shownTrack.removeSink(renderer);
        }
        shownTrack = track;
        if (track != null) {
            track.addSink(renderer);
        }
    }
}
