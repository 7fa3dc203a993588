/*
 * Drives MainActivity's navigation drawer, exit and privacy-policy dialogs, station power switch
 * and LoginActivity for a guest, a listener ("us") and an announcer ("lc"). Drawer items are
 * chosen by calling onNavigationItemSelected directly and idling. Dialogs are read as the latest
 * one shown and pressed only after their button label is checked. Started activities are only
 * recorded, so each test reads them in order with `next` and opens them with `follow` where it
 * carries on inside them. State comes from signIn and direct writes to the database before or
 * while a screen runs.
 */
package com.obnelia.mileniumradio;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Menu.findItem gives null for an item that is not in the menu, which the tests use to tell
     * the guest drawer from the signed-in one.
     */
    private static Menu menu(Activity main) {
        return ((NavigationView) main.findViewById(R.id.navi_view)).getMenu();
    }

    /**
     * The name is read from the username view of the drawer's first header.
     */
    private static String header(Activity main) {
        return ((TextView) ((NavigationView) main.findViewById(R.id.navi_view)).getHeaderView(0)
                .findViewById(R.id.username)).getText().toString();
    }

    /**
     * Calling the listener directly skips opening the drawer; idle then runs the work the
     * selection posted.
     */
    private static void tap(MainActivity main, int id) {
        main.onNavigationItemSelected(menu(main).findItem(id));
        idle();
    }

    /**
     * Gives null when no dialog was shown, and throws ClassCastException when the latest one is
     * not an androidx AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest dialog after checking its label. */
    private static void press(int which, String label) {
        // Checking the label first makes a wrong or stale dialog fail here, rather than clicking a
        // button with another meaning.
        assertEquals(label, dialog().getButton(which).getText().toString());
        dialog().getButton(which).performClick();
        idle();
    }

    /**
     * Each call takes one intent from the recorded queue and gives null once it is empty, which
     * the wrong-password check relies on.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    private String nextClass() {
        // Throws NullPointerException when no activity was started.
        return next().getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void guestDrawerPromptsSignInSharesLinksAndExits() throws Exception {
        // A guest sees the login item and the name "Usuario Invitado".
        MainActivity main = startApp();
        assertNotNull(menu(main).findItem(R.id.nav_login));
        assertEquals("Usuario Invitado", header(main));

        // Both account and global chat ask a guest to sign in, and the positive button opens
        // LoginActivity.
        for (int id : new int[] {R.id.nav_account, R.id.nav_chatglobal}) {
            tap(main, id);
            press(BUTTON_POSITIVE, "Iniciar sesión");
            assertEquals(LoginActivity.class.getName(), nextClass());
        }

        // Share goes through a chooser that wraps an ACTION_SEND whose text holds the app's
        // package id.
        tap(main, R.id.nav_share);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.obnelia.mileniumradio"));
        tap(main, R.id.nav_developer);
        Intent dev = next();
        assertEquals(Intent.ACTION_VIEW, dev.getAction());
        assertEquals("https://developer-page.example/", dev.getDataString());
        tap(main, R.id.privacy_acc);
        assertEquals("https://legal-pages.example/milenium-radio/", next().getDataString());

        // Back asks for confirmation: "No" keeps the screen and "Sí" finishes it.
        main.onBackPressed();
        idle();
        assertEquals("¿Seguro deseas salir?",
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(BUTTON_NEGATIVE, "No");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        idle();
        press(BUTTON_POSITIVE, "Sí");
        assertTrue(main.isFinishing());

        // For a guest, the exit item finishes the screen at once, with no dialog.
        MainActivity again = startApp();
        tap(again, R.id.nav_exit);
        assertTrue(again.isFinishing());
    }

    @Test
    public void signedInDrawerShowsNameAndExitSignsOut() throws Exception {
        signIn("Ana", "us");
        MainActivity main = startApp();
        // Signing in removes the login item, keeps exit and shows the profile name.
        assertNull(menu(main).findItem(R.id.nav_login));
        assertNotNull(menu(main).findItem(R.id.nav_exit));
        assertEquals("Ana", header(main));

        tap(main, R.id.nav_exit);
        // Confirming sign-out clears the Firebase user, starts SplashActivity and finishes this
        // screen.
        press(BUTTON_POSITIVE, "Si, cerrar sesión");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SplashActivity.class.getName(), nextClass());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedInProfileWithoutNameOrTypeStillLoads() throws Exception {
        String uid = signIn("Ana", "us");
        // With userName and pfType removed, the loading dialog `pd` still closes and the admin
        // item stays hidden.
        db.child("Usuarios/" + uid + "/userName").removeValue();
        db.child("Usuarios/" + uid + "/pfType").removeValue();
        MainActivity main = startApp();
        assertFalse(main.pd.isShowing());
        assertFalse(menu(main).findItem(R.id.nav_adminapp).isVisible());
    }

    @Test
    public void privacyPolicyIsAskedOnlyWhileTheScreenIsStarted() throws Exception {
        String uid = signIn("Ana", "us");
        // setup takes the activity through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The count of dialogs shown so far is kept, so the later checks count only new ones.
        int shown = ShadowDialog.getShownDialogs().size();
        // While the screen is stopped, removing PrivacyPolicy must open no dialog.
        main.pause().stop();
        db.child("Usuarios/" + uid + "/PrivacyPolicy").removeValue();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // Starting again brings the policy question up for the value removed while the screen was
        // stopped.
        main.start();
        idle();
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size()); // "Cargando..." and the policy
        assertEquals("Aceptar", dialog().getButton(BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void privacyPolicyAcceptStoresItDeclineSignsOut() throws Exception {
        String uid = signIn("Ana", "us");
        db.child("Usuarios/" + uid + "/PrivacyPolicy").removeValue();
        MainActivity main = startApp();
        AlertDialog policy = dialog();
        assertTrue(policy.isShowing());
        press(BUTTON_POSITIVE, "Aceptar");
        // Accepting stores "Acepted" and closes the same dialog, and no newer dialog replaces it.
        assertEquals("Acepted", read(db.child("Usuarios/" + uid + "/PrivacyPolicy")));
        assertSame(policy, dialog());
        assertFalse(policy.isShowing());

        // Removing the value while the screen runs asks again; declining and then confirming signs
        // out and restarts MainActivity, which then shows the guest drawer.
        db.child("Usuarios/" + uid + "/PrivacyPolicy").removeValue();
        idle();
        press(BUTTON_NEGATIVE, "Declinar");
        press(BUTTON_POSITIVE, "SÍ");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent restart = next();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        Activity guest = follow(restart);
        assertNotNull(menu(guest).findItem(R.id.nav_login));
        assertEquals("Usuario Invitado", header(guest));
    }

    @Test
    public void announcerSwitchesStationPowerListenerDoesNotSeeIt() throws Exception {
        // Power starts on, so the admin item first reads APAGAR EMISORA.
        db.child("AppStatus/Power").setValue("Encendida");
        // An "lc" account sees the admin item, and each tap flips AppStatus/Power between
        // Encendida and Apagada and retitles the item to match.
        signIn("Lucia", "lc");
        MainActivity main = startApp();
        assertTrue(menu(main).findItem(R.id.nav_adminapp).isVisible());
        assertEquals("APAGAR EMISORA", menu(main).findItem(R.id.nav_adminapp).getTitle().toString());
        tap(main, R.id.nav_adminapp);
        assertEquals("Apagada", read(db.child("AppStatus/Power")));
        assertEquals("ENCENDER EMISORA", menu(main).findItem(R.id.nav_adminapp).getTitle().toString());
        tap(main, R.id.nav_adminapp);
        assertEquals("Encendida", read(db.child("AppStatus/Power")));
        assertEquals("APAGAR EMISORA", menu(main).findItem(R.id.nav_adminapp).getTitle().toString());

        FirebaseAuth.getInstance().signOut();
        signIn("Ulises", "us");
        // An "us" account gets the item hidden.
        assertFalse(menu(startApp()).findItem(R.id.nav_adminapp).isVisible());
    }

    @Test
    public void registerFromGuestDrawerThenSignOutAndSignInAgain() throws Exception {
        // As a guest, the login item starts LoginActivity, which is opened from the recorded
        // intent.
        open(R.id.nav_login);
        Activity login = follow(next());
        type(login, R.id.login_username, "Rosa");
        type(login, R.id.login_email, "rosa@correo.test");
        type(login, R.id.login_password, "clave123");
        // Registering signs the new user in and writes userName, userEmail, pfType "us", dayOfSign
        // and LastLogin under the new uid.
        login.findViewById(R.id.btn_register).performClick();
        idle();

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("Rosa", read(db.child("Usuarios/" + uid + "/userName")));
        assertEquals("rosa@correo.test", read(db.child("Usuarios/" + uid + "/userEmail")));
        assertEquals("us", read(db.child("Usuarios/" + uid + "/pfType")));
        assertNotNull(read(db.child("Usuarios/" + uid + "/dayOfSign")));
        assertNotNull(read(db.child("Usuarios/" + uid + "/LastLogin")));
        assertTrue(login.isFinishing());
        Intent splash = next();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        follow(splash);
        // Splash leads to MainActivity; the new account has no PrivacyPolicy value, so the latest
        // dialog is the policy with its "Aceptar" button.
        Activity main = follow(next());
        assertNull(menu(main).findItem(R.id.nav_login));
        assertEquals("Rosa", header(main));
        assertEquals("Aceptar", dialog().getButton(BUTTON_POSITIVE).getText().toString());

        FirebaseAuth.getInstance().signOut();
        // Logging in with the same email and password gives back the same uid and again hands over
        // to SplashActivity.
        login = follow(new Intent(app, LoginActivity.class));
        type(login, R.id.login_email, "rosa@correo.test");
        type(login, R.id.login_password, "clave123");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertTrue(login.isFinishing());
        assertEquals(SplashActivity.class.getName(), nextClass());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        signIn("Rosa", "us");
        FirebaseAuth.getInstance().signOut();
        Activity login = follow(new Intent(app, LoginActivity.class));
        TextView name = login.findViewById(R.id.login_username);
        TextView email = login.findViewById(R.id.login_email);
        TextView pass = login.findViewById(R.id.login_password);

        // Fields are checked in order: register with an empty name marks the name; with a name, it
        // marks the email; login with no password marks the password. None of these signs anyone
        // in.
        login.findViewById(R.id.btn_register).performClick();
        assertNotNull(name.getError());
        name.setText("Rosa");
        login.findViewById(R.id.btn_register).performClick();
        assertNotNull(email.getError());
        email.setText("rosa@correo.test");
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull(pass.getError());
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A wrong password keeps the screen open, shows the error toast and starts no activity.
        pass.setText("equivocada");
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
        assertEquals("Correo o contraseña incorrectos", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }
}
