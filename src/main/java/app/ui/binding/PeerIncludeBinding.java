/*
 * Abstract base that keeps the included RendererBinding in a public field and marks it as
 * contained by this binding, so the child's rebind requests reach the parent.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PeerIncludeBinding extends ViewDataBinding {
    public final RendererBinding includedBinding;

    public PeerIncludeBinding(Object bindingComponent, View root, int localFieldCount, RendererBinding layoutPeer) {
        super(bindingComponent, root, localFieldCount);
        this.includedBinding = layoutPeer;
        setContainedBinding(layoutPeer);
    }
}
