package androidx.databinding;

/**
 * The component data binding passes to the bindings: the app's binding adapters are all static,
 * so it asks for no instances.
 */
public interface DataBindingComponent {
}
