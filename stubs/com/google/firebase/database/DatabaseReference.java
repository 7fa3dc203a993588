// Stand-in for the Firebase Realtime Database SDK (not served here): a path into the in-memory tree
// kept by FirebaseDatabase.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        return new DatabaseReference(FirebaseDatabase.parse(path, pathString));
    }

    @NonNull
    public DatabaseReference push() {
        // Keys here are a dash and nineteen digits of time, unlike Firebase's twenty-character
        // push ids, though both sort in creation order.
        return child(FirebaseDatabase.pushKey());
    }

    @Nullable
    public String getKey() {
        return FirebaseDatabase.lastKey(path);
    }

    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        FirebaseDatabase.write(path, value);
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        FirebaseDatabase.readOnce(path, listener);
    }

    @NonNull
    public ChildEventListener addChildEventListener(@NonNull ChildEventListener listener) {
        FirebaseDatabase.listen(path, listener);
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }

    public void removeEventListener(@NonNull ChildEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }
}
