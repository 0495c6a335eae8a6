// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging. No server: it
// keeps the topics subscribed to, and newToken issues a registration token to the app's messaging service.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** As FCM does with a new token: starts the manifest's MESSAGING_EVENT service with it, for onNewToken. */
    public void newToken(Context context, String token) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        String service = context.getPackageManager().resolveService(event, 0).serviceInfo.name;
        context.startService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).setClassName(context, service).putExtra("token", token));
    }
}
