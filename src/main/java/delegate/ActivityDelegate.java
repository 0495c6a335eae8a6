package delegate;

import androidx.appcompat.app.AppCompatDelegateBase;

/** The delegate type the activities' getDelegate() overrides return. */
public abstract class ActivityDelegate extends AppCompatDelegateBase {
}
