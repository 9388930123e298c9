/*
 * Binds a camera screen layout of twelve mapped views plus a root ConstraintLayout, handing the
 * views to PeerSeekBarBinding and keeping the root. The public constructor maps the view tree once
 * into a 13-slot array, and the private constructor casts each slot to its view type. A long
 * dirtyFlags field tracks pending work: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reports it, each under a lock on this binding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.R;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ToastViewIds;
import app.viewmodel.settings.SettingsViewModel;

import com.alnomex.vn.aicheckin.customview.CustomTextView;
import com.alnomex.vn.ui.customizes.VerticalSeekBar;
import com.alnomex.vn.ui.customizes.peer.PeerView;

public class CameraBinding extends PeerSeekBarBinding {

    /**
     * Slot 0 of the bindings array is the root, so these ids fill slots 1 to 12 and the array is
     * sized 13.
     */
    public static final SparseIntArray viewIndexes;
    static {
        viewIndexes = new SparseIntArray();
        viewIndexes.put(ToastViewIds.cameraLocalView, 1);
        viewIndexes.put(ToastViewIds.rcvResult, 2);
        viewIndexes.put(ToastViewIds.cameraZoom, 3);
        viewIndexes.put(ToastViewIds.layout_time, 4);
        viewIndexes.put(ToastViewIds.txtTime, 5);
        viewIndexes.put(ToastViewIds.view, 6);
        viewIndexes.put(ToastViewIds.txtDate, 7);
        viewIndexes.put(ToastViewIds.llBtnControl, 8);
        viewIndexes.put(ToastViewIds.btnFlash, 9);
        viewIndexes.put(ToastViewIds.imageview_setting, 10);
        viewIndexes.put(ToastViewIds.btnHome, 11);
        viewIndexes.put(ToastViewIds.btnSwitchCamera, 12);
    }
    public final ConstraintLayout rootLayout;
    public long dirtyFlags = -1;

    public CameraBinding(DataBindingComponent bindingComponent, View root) {
        // The array is mapped here and passed to the private constructor because that
        // constructor's super call must come first, which leaves no place to keep the array before
        // it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, viewIndexes));
    }

    // Takes the views mapped once from the root
    private CameraBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: for example, the flash
        // button comes from slot 9 and the peer view from slot 1.
        super(
                bindingComponent,
                root,
                0,
                (ImageView) bindings[9],
                (ImageView) bindings[11],
                (ImageView) bindings[12],
                (PeerView) bindings[1],
                (VerticalSeekBar) bindings[3],
                (ImageView) bindings[10],
                (ConstraintLayout) bindings[4],
                (LinearLayout) bindings[8],
                (RecyclerView) bindings[2],
                (CustomTextView) bindings[7],
                (CustomTextView) bindings[5],
                (View) bindings[6]);

        rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Tagging the root with this binding lets DataBindingUtil.getBinding(root) return it
        // later.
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
            // The flag is set under the lock so this write cannot interleave with the clear in
            // executeBindings.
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
        // Only id 1 is accepted, and the value is cast to SettingsViewModel; any other id returns
        // false.
        if (1 == variableId) {
            var viewModel = (SettingsViewModel) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
