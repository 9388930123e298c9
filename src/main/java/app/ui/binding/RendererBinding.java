/*
 * Abstract base that keeps the WebRTC SurfaceViewRenderer as a final field, plus a mutable
 * rendererModel that a subclass sets when its view model variable is bound.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.ui.viewmodel.BaseCameraViewModel;

import org.webrtc.SurfaceViewRenderer;

public abstract class RendererBinding extends ViewDataBinding {
    public BaseCameraViewModel rendererModel;
    public final SurfaceViewRenderer renderer;

    public RendererBinding(Object bindingComponent, View root, int localFieldCount, SurfaceViewRenderer videoRenderer) {
        super(bindingComponent, root, localFieldCount);
        this.renderer = videoRenderer;
    }
}
