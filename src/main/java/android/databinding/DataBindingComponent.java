package android.databinding;

/**
 * The component handed to bindings for instance binding adapters; the app's bindings need none,
 * so it has no members.
 */
public interface DataBindingComponent {
}
