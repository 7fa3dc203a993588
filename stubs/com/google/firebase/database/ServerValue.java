// Stand-in for the Firebase Realtime Database SDK (not served here): setValue stores TIMESTAMP as
// System.currentTimeMillis() (a Long).
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
