// Stand-in for Firebase Authentication (not served here): result of a sign-in or account creation.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
