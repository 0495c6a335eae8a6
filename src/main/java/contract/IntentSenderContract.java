/*
 * Passes both createIntent and parseResult to one held StartIntentSenderForResult. An
 * IntentSenderRequest goes in, and the ActivityResult with its result code and data comes back as
 * AndroidX builds it.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/** Starts an IntentSender (a system confirmation such as a MediaStore delete request) for its result: AndroidX's final StartIntentSenderForResult. */
public class IntentSenderContract extends ActivityResultContract<IntentSenderRequest, ActivityResult> {
    /**
     * The only state; both overrides delegate to this one instance.
     */
    final ActivityResultContracts.StartIntentSenderForResult contract = new ActivityResultContracts.StartIntentSenderForResult();

    @Override
    public Intent createIntent(Context context, IntentSenderRequest input) {
        return contract.createIntent(context, input);
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return contract.parseResult(resultCode, intent);
    }
}
