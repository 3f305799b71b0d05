package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging (the real firebase-messaging needs Google's servers and a
 * google-services configuration). The push token is made on the device and kept for the install;
 * topic subscriptions are kept beside it. Nothing is sent anywhere.
 */
public class FirebaseMessaging {

    private final SharedPreferences preferencias;

    private FirebaseMessaging(Context context) {
        preferencias = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
    }

    public static FirebaseMessaging getInstance() {
        try {
            // The real library takes the application from its init provider.
            return new FirebaseMessaging((Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Task<String> getToken() {
        String token = preferencias.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferencias.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }

    public Task<Void> subscribeToTopic(String topic) {
        HashSet<String> topics = new HashSet<>(preferencias.getStringSet("topics", new HashSet<>()));
        topics.add(topic);
        preferencias.edit().putStringSet("topics", topics).apply();
        return Tasks.forResult(null);
    }
}
