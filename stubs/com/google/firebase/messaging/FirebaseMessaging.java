// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging (minified
// names: m() = getInstance(), F(topic) = subscribeToTopic). No server: it keeps the topics subscribed to.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging m() {
        return INSTANCE;
    }

    public Task<Void> F(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }
}
