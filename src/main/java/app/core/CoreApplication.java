package app.core;

import android.app.Application;

/** Base of BaseApplication: the platform Application. */
public abstract class CoreApplication extends Application {
}
