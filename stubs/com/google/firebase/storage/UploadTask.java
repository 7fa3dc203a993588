// Stand-in for Cloud Storage for Firebase (not served here): only the snapshot type that
// StorageReference.putFile's task yields.
package com.google.firebase.storage;

public class UploadTask {
    private UploadTask() {
    }

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
