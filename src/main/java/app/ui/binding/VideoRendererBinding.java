/*
 * Binds a FrameLayout root that holds a WebRTC SurfaceViewRenderer, passing the renderer to
 * RendererBinding. Unlike the other concrete bindings here, setVariable stores the view model it
 * accepts, in rendererModel. dirtyFlags runs the usual cycle under a lock on this.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.R;

import app.ui.ToastViewIds;
import app.ui.viewmodel.BaseCameraViewModel;

import org.webrtc.SurfaceViewRenderer;

public class VideoRendererBinding extends RendererBinding {

    public static final SparseIntArray viewIndexes;
    static {
        viewIndexes = new SparseIntArray();
        // The renderer takes slot 1, and slot 0 is the root FrameLayout, which is why the array
        // size is 2.
        viewIndexes.put(ToastViewIds.video_renderer, 1);
    }
    public final FrameLayout frameLayout;
    public long dirtyFlags = -1;

    public VideoRendererBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIndexes));
    }

    // Takes the views mapped once from the root
    private VideoRendererBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (SurfaceViewRenderer) bindings[1]);
        frameLayout = (FrameLayout) bindings[0];
        frameLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This marks work as pending; requestRebind then schedules executeBindings, which
            // resets the flag to 0.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    /** No observable field is registered by this binding, so no change needs a rebind. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        var variableSet = true;
        // Id 5 stores the cast value in rendererModel. Null is stored as is, a value that is not a
        // BaseCameraViewModel throws ClassCastException, and other ids return false and leave the
        // field unchanged.
        if (5 == variableId) {
            rendererModel = (BaseCameraViewModel) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
