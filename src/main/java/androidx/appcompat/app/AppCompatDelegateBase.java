package androidx.appcompat.app;

/**
 * AppCompatDelegate's constructor is package-private; this opens it to the app's delegate
 * wrapper (delegate.DelegateWrapper).
 */
public abstract class AppCompatDelegateBase extends AppCompatDelegate {
    public AppCompatDelegateBase() {
    }
}
