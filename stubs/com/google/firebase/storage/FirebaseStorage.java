// Stand-in for Cloud Storage for Firebase (not served here): objects are files under the app's own
// files dir (Context.getFilesDir()), at the reference's path.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    @NonNull
    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference("");
    }
}
