/*
 * Binds a layout whose root LinearLayout holds one FrameLayout container, passing the container to
 * FrameBinding and keeping the root. Views are mapped once into a two-slot array, with slot 0 the
 * root and slot 1 the container. dirtyFlags follows the same set, clear and check cycle as the
 * other bindings here, guarded by a lock on this.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.library.R;

import app.ui.ToastViewIds;
import app.viewmodel.StreamViewModel;

public class ContainerBinding extends FrameBinding {

    public static final SparseIntArray viewIndexes;
    static {
        viewIndexes = new SparseIntArray();
        viewIndexes.put(ToastViewIds.fl_container, 1);
    }
    public final LinearLayout containerLayout;
    public long dirtyFlags = -1;

    public ContainerBinding(DataBindingComponent bindingComponent, View root) {
        // A size of 2 covers the root slot plus the one index in viewIndexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIndexes));
    }

    // Takes the views mapped once from the root
    private ContainerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[1]);
        containerLayout = (LinearLayout) bindings[0];
        containerLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // This leaves dirtyFlags at 2, so hasPendingBindings is true until the first
        // executeBindings.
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
        // Only id 4 is accepted, cast to StreamViewModel; another type throws ClassCastException,
        // and any other id returns false.
        if (4 == variableId) {
            var viewModel = (StreamViewModel) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
