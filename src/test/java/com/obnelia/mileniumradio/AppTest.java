package com.obnelia.mileniumradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obnelia.mileniumradio.Services.AudioPlayerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared start for the app's tests: a fresh process state, the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected DatabaseReference db;

    @Before
    public void freshProcess() {
        FirebaseApp.clearInstancesForTest();
        FirebaseDatabase.clearForTest();
        FirebaseAuth.clearForTest();
        MainActivity.userID = "";
        AudioPlayerService.radioStatus = "LOADING";
        app = RuntimeEnvironment.getApplication();
        db = FirebaseDatabase.getInstance().getReference();
    }

    /** Starts the manifest's launcher activity and follows the activity it opens. */
    protected MainActivity startApp() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        return (MainActivity) follow(shadowOf(app).getNextStartedActivity());
    }

    protected Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> target =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(target, intent).setup().get();
        idle();
        return activity;
    }

    /** Creates an account through the sign-in API, signed in, with its profile under Usuarios. */
    protected String signIn(String name, String pfType) {
        String email = name.toLowerCase() + "@correo.test";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secreto1");
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        DatabaseReference profile = db.child("Usuarios").child(uid);
        profile.child("userName").setValue(name);
        profile.child("userEmail").setValue(email);
        profile.child("pfType").setValue(pfType);
        profile.child("PrivacyPolicy").setValue("Acepted");
        return uid;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
