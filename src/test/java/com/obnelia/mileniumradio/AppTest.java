/*
 * Base class for the Robolectric tests. Before each test it clears the Firebase app, database and
 * auth singletons and resets static app state. Its helpers start the app from the manifest's
 * launcher, build the activity a started intent names, create a signed-in user with a profile, and
 * open a drawer item. Others write a PNG, read a database value synchronously, lay out a view and
 * flatten its texts. Asynchronous work is finished by running the main looper with idle.
 */
package com.obnelia.mileniumradio;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obnelia.mileniumradio.Services.AudioPlayerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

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
        // Static fields outlive a test in the same JVM, so userID and radioStatus are set back to
        // their starting values.
        MainActivity.userID = "";
        AudioPlayerService.radioStatus = "LOADING";
        app = RuntimeEnvironment.getApplication();
        db = FirebaseDatabase.getInstance().getReference();
    }

    /** Starts the manifest's launcher activity and follows the activity it opens. */
    protected MainActivity startApp() throws Exception {
        // The launcher is resolved from the manifest rather than named, so the tests follow
        // whatever activity it is.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        // The launcher finishes after starting MainActivity, so the next started intent is
        // followed to get the real main screen.
        return (MainActivity) follow(shadowOf(app).getNextStartedActivity());
    }

    protected Activity follow(Intent intent) throws Exception {
        Class<? extends Activity> target =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs the activity through create, start and resume; idle then lets its database
        // and auth callbacks run.
        Activity activity = Robolectric.buildActivity(target, intent).setup().get();
        idle();
        return activity;
    }

    /** Creates an account through the sign-in API, signed in, with its profile under Usuarios. */
    protected String signIn(String name, String pfType) {
        String email = name.toLowerCase() + "@correo.test";
        // Creating the account also signs it in; idle lets that task finish before getCurrentUser
        // is read.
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

    /** Starts the app and picks an item of the drawer. */
    protected MainActivity open(int item) throws Exception {
        MainActivity main = startApp();
        // The drawer item is picked by calling the activity's own handler, not by clicking the
        // menu.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navi_view)).getMenu().findItem(item));
        idle();
        return main;
    }

    /** A small picture in a file, as the gallery hands one back. */
    protected Uri png() throws Exception {
        File f = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 4 by 4 bitmap is enough to give a real PNG file that uploads and decodes.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    protected static Object read(DatabaseReference ref) {
        // A one-element array lets the anonymous listener pass the value out. idle runs the
        // callback before the return, and the result stays null if the node is missing or the read
        // is cancelled.
        Object[] value = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot s) {
                value[0] = s.getValue();
            }

            public void onCancelled(DatabaseError e) {
            }
        });
        idle();
        return value[0];
    }

    protected static <T extends View> T laid(T v) {
        // Exact 1000 by 5000 specs give a RecyclerView room to create its rows, so they can be
        // found as children.
        v.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(5000, EXACTLY));
        v.layout(0, 0, 1000, 5000);
        return v;
    }

    /** The texts of a view and its children, each followed by "|". */
    protected static String texts(View v) {
        // A TextView subclass such as a Button counts as text and its children are not visited;
        // other views that are not groups add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    protected static void idle() {
        // Runs only what is due on the main looper now; delayed tasks wait until idleFor moves the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
