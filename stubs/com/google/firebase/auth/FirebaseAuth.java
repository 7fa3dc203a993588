// Stand-in for Firebase Authentication (not served here): e-mail/password accounts kept in memory
// for the process, so a new process starts signed out. Auth state listeners are posted to the main
// looper. Tests: FirebaseAuth.clearForTest() drops the accounts, the current user and the listeners.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    final Map<String, FirebaseUser> accounts = new HashMap<>(); // by e-mail
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser current;

    private FirebaseAuth() {
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** For tests: forgets every account, signs out and removes the listeners (pending calls too). */
    public static synchronized void clearForTest() {
        INSTANCE.accounts.clear();
        INSTANCE.listeners.clear();
        INSTANCE.current = null;
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        return current;
    }

    public void signOut() {
        current = null;
        stateChanged();
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Any address and password are accepted here, whereas Firebase rejects malformed addresses and
     * passwords under six characters.
     */
    @NonNull
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        if (accounts.containsKey(email)) {
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), email, password);
        accounts.put(email, user);
        return signIn(user);
    }

    /**
     * Failures here, as in account creation, are plain Exceptions, not the FirebaseAuth exception
     * subclasses that Firebase uses.
     */
    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null || !user.password.equals(password)) {
            return Tasks.forException(new Exception("The e-mail address or the password is not valid."));
        }
        return signIn(user);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        current = user;
        user.signedInAt = SystemClock.elapsedRealtime();
        stateChanged();
        return Tasks.<AuthResult>forResult(() -> user);
    }

    private void stateChanged() {
        for (AuthStateListener l : new ArrayList<>(listeners)) post(l);
    }

    private void post(AuthStateListener l) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(l)) l.onAuthStateChanged(this);
        });
    }
}
