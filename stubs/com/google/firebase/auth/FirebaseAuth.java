/* Stand-in for Firebase Auth (com.google.firebase.auth, not served; a sign-in service is not rebuilt):
 * e-mail/password accounts kept on this device in the app's shared preferences (the password as a
 * SHA-256 hash), with the signed-in account kept across restarts as Firebase Auth keeps it. No e-mail
 * is sent. Results come through the real play-services Task and auth state listeners are called on the
 * main thread. */
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static FirebaseAuth instance;
    private final Context app;
    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();

    private FirebaseAuth(Context app) {
        this.app = app;
    }

    /** One instance per running app (a new one in each Robolectric test). */
    public static synchronized FirebaseAuth getInstance() {
        Context app = currentApplication();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        String email = accounts().getString("current", null);
        return email == null ? null : user(email);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        String key = email.trim().toLowerCase(Locale.ROOT);
        synchronized (this) {
            // Firebase Auth completes this task later, fails it with
            // FirebaseAuthUserCollisionException, and rejects malformed addresses and passwords
            // under six characters; this stub completes it before returning, uses a plain
            // IllegalStateException and checks neither.
            if (accounts().contains("uid:" + key)) {
                result.setException(new IllegalStateException("The email address is already in use by another account."));
            } else {
                accounts().edit().putString("uid:" + key, UUID.randomUUID().toString().replace("-", ""))
                        .putString("email:" + key, email.trim())
                        .putString("password:" + key, hash(password))
                        .putLong("created:" + key, System.currentTimeMillis()).apply();
                signIn(key, result);
            }
        }
        return result.getTask();
    }

    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        String key = email.trim().toLowerCase(Locale.ROOT);
        synchronized (this) {
            // Firebase Auth fails with FirebaseAuthInvalidUserException or
            // FirebaseAuthInvalidCredentialsException; this stub uses IllegalArgumentException for
            // both cases.
            if (!accounts().contains("uid:" + key)) {
                result.setException(new IllegalArgumentException("There is no account with this email address."));
            } else if (!hash(password).equals(accounts().getString("password:" + key, ""))) {
                result.setException(new IllegalArgumentException("The password is invalid."));
            } else {
                signIn(key, result);
            }
        }
        return result.getTask();
    }

    /** No mail can be sent from here: the address is only checked against the accounts. */
    public Task<Void> sendPasswordResetEmail(@NonNull String email) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        if (accounts().contains("uid:" + email.trim().toLowerCase(Locale.ROOT))) result.setResult(null);
        else result.setException(new IllegalArgumentException("There is no account with this email address."));
        return result.getTask();
    }

    public void signOut() {
        synchronized (this) {
            if (!accounts().contains("current")) return;
            accounts().edit().remove("current").apply();
        }
        notifyListeners();
    }

    /** The stand-in's messages are not translated. */
    public void useAppLanguage() {
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void signIn(String key, TaskCompletionSource<AuthResult> result) {
        accounts().edit().putString("current", key).putLong("lastSignIn:" + key, System.currentTimeMillis()).apply();
        FirebaseUser user = user(key);
        result.setResult(() -> user);
        notifyListeners();
    }

    private FirebaseUser user(String key) {
        SharedPreferences a = accounts();
        return new FirebaseUser(a.getString("uid:" + key, null), a.getString("email:" + key, key),
                new FirebaseUserMetadata(a.getLong("created:" + key, 0), a.getLong("lastSignIn:" + key, 0)));
    }

    private void notifyListeners() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AuthStateListener l : listeners) l.onAuthStateChanged(this);
        });
    }

    private SharedPreferences accounts() {
        return app.getSharedPreferences("firebase_auth_accounts", Context.MODE_PRIVATE);
    }

    /** The running app, as the real library finds it through its init provider. */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Firebase Auth needs a running app", e);
        }
    }

    private static String hash(String password) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
