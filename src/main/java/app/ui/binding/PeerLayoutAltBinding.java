/*
 * Binds a LinearLayout root that includes the view_peer layout, whose own binding becomes the
 * included RendererBinding. The parent keeps a dirtyFlags field and forwards each step to the
 * child: invalidateAll invalidates both, executeBindings clears its flag and then runs the child,
 * and hasPendingBindings is true if either has work. The lifecycle owner is passed down too, so
 * both bindings use the same one.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;
import androidx.lifecycle.LifecycleOwner;

import app.ui.LayoutIds;
import app.ui.viewmodel.StreamViewModel;

public class PeerLayoutAltBinding extends PeerIncludeAltBinding {

    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    public static final SparseIntArray viewIndexes;
    static {
        // There are two slots, the root at 0 and the include at 1. Entry 0 describes includes
        // inside the root, which here is view_peer placed in slot 1. With viewIndexes null, no
        // other views are mapped.
        includedLayouts = new ViewDataBinding.IncludedLayouts(2);
        includedLayouts.layouts[0] = new String[]{"view_peer"};
        includedLayouts.indexes[0] = new int[]{1};
        includedLayouts.layoutIds[0] = new int[]{LayoutIds.view_peer};
        viewIndexes = null;
    }
    public final LinearLayout rootLayout;
    public long dirtyFlags = -1;

    public PeerLayoutAltBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includedLayouts, null));
    }

    // Takes the views mapped once from the root
    private PeerLayoutAltBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1, and slot 1 is cast to RendererBinding, so the included
        // layout must produce one.
        super(bindingComponent, root, 1, (RendererBinding) bindings[1]);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
        // The child's pending bindings run after this one's, so a single call settles both.
        executeBindingsOn(includedBinding);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) return true;
        }
        return includedBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 4;
        }
        includedBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedBinding.setLifecycleOwner(lifecycleOwner);
    }

    /** No observable field is registered by this binding, so no change needs a rebind. */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        var variableSet = true;
        if (3 == variableId) {
            var viewModel = (StreamViewModel) variable;
        } else {
            variableSet = false;
        }
        return variableSet;
    }
}
