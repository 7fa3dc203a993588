// Stand-in for Cloud Storage for Firebase (not served here): a path to a file under the app's files
// dir; the context comes from the default FirebaseApp, so FirebaseApp.initializeApp must have run.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String path; // "" for the root, else "a/b/c"

    StorageReference(String path) {
        this.path = path;
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        return new StorageReference((path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** Copies the bytes behind the content:// or file:// Uri; an unreadable Uri fails the task. */
    @NonNull
    public Task<UploadTask.TaskSnapshot> putFile(@NonNull Uri uri) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        File dest = file();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            dest.getParentFile().mkdirs();
            Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(new UploadTask.TaskSnapshot());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** A file:// Uri of the stored copy; fails when nothing is stored here. */
    @NonNull
    public Task<Uri> getDownloadUrl() {
        File f = file();
        return f.isFile() ? Tasks.forResult(Uri.fromFile(f))
                : Tasks.forException(new Exception("Object does not exist at location: " + path));
    }

    private File file() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), path);
    }
}
