// Stand-in for the Firebase Realtime Database SDK (not served here): the error passed to
// onCancelled. The in-memory tree never cancels, so none is ever made.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}
