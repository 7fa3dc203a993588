// Stand-in for Firebase Authentication (not served here): an account of the in-memory FirebaseAuth.
package com.google.firebase.auth;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final String email;
    final String password;
    long signedInAt; // SystemClock.elapsedRealtime() of the last sign-in

    FirebaseUser(FirebaseAuth auth, String uid, String email, String password) {
        this.auth = auth;
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /**
     * Removes the account; like the real SDK, a deleted current user is signed out, and an account
     * signed in more than five minutes ago must sign in again first.
     */
    @NonNull
    public Task<Void> delete() {
        if (SystemClock.elapsedRealtime() - signedInAt > 5 * 60_000L) {
            return Tasks.forException(new Exception("Deleting an account needs a recent sign-in: sign in again."));
        }
        auth.accounts.remove(email);
        if (auth.getCurrentUser() == this) auth.signOut();
        return Tasks.forResult(null);
    }
}
