package corecompat;

import androidx.core.app.ActivityCompat;

/** ActivityCompat under the name HomeMainActivity uses. */
public class ActivityHelper extends ActivityCompat {
}
