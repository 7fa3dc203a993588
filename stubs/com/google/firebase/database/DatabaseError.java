// Stand-in for the Firebase Realtime Database SDK (not served here): the error passed to
// onCancelled. The in-memory tree never cancels; fromException lets a test build one.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    @NonNull
    public static DatabaseError fromException(@NonNull Throwable e) {
        return new DatabaseError(String.valueOf(e.getMessage()));
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
