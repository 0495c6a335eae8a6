package contentcompat;

import androidx.core.content.ContextCompat;

/** ContextCompat under the name HomeMainActivity uses. */
public class ContextHelper extends ContextCompat {
}
