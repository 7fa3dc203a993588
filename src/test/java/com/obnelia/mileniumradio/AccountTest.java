/*
 * Robolectric tests of the account area, built on AppTest. Each test signs up a fresh user through
 * signIn, writes profile fields straight into the database, and opens the app through its launcher
 * and drawer. It then checks views, stored values, toasts and started activities. The tests cover
 * the info tab's formatted rows, the photos and alerts tabs, and UpdateAccountActivity's form,
 * date picker, photo upload, save, cancel, sign-out and deletion. editProfile and deleteDialog are
 * shared steps reused across tests.
 */
package com.obnelia.mileniumradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.obnelia.mileniumradio.Fragments.AcountFragments.AccountAlertsFragment;
import com.obnelia.mileniumradio.Fragments.AcountFragments.AccountInfoFragment;
import com.obnelia.mileniumradio.Fragments.RadioAdminFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class AccountTest extends AppTest {

    @Test
    public void infoTabShowsOneRowPerProfileField() throws Exception {
        // The default zone is saved so the finally block restores it and later tests see normal
        // time.
        TimeZone tz = TimeZone.getDefault();
        try {
            // Pin local time to about 18:00, with the stored times in the other half of the day.
            TimeZone.setDefault(new SimpleTimeZone((int) (64800000L - System.currentTimeMillis() % 86400000L), "T"));
            String uid = signIn("Ana", "lc");
            DatabaseReference p = db.child("Usuarios").child(uid);
            // With local time near 18:00, now-74h falls near 16:00 three days earlier and shows
            // "Hace 3 dias". now-14h-1min falls near 03:59 the same day and shows "Hace 14 horas".
            long now = System.currentTimeMillis(), h = 3600000L;
            // 7305 days are twenty years of 365.25 days; the four extra days place the birthday
            // just past, so the age reads 20 Años.
            p.child("userDOB").setValue(AccountInfoFragment.getDate(now - (7305 + 4) * 24 * h, "d/M/yyyy"));
            p.child("userGenre").setValue("Femenino");
            p.child("userCanBeNotifyed").setValue("SÍ");
            p.child("dayOfSign").setValue(AccountInfoFragment.getDate(now - 74 * h, "yyyy/MM/dd HH:mm:ss"));
            p.child("LastLogin").setValue(AccountInfoFragment.getDate(now - 14 * h - 60000, "yyyy/MM/dd HH:mm:ss"));
            // The profile type "lc" given to signIn is expected to display as Usuario/Locutor, and
            // the stored "SÍ" as Activadas.
            MainActivity main = open(R.id.nav_account);

            // texts flattens the laid-out list into label|value pairs in row order, so both the
            // order and the content of the rows are fixed here.
            assertEquals("Nombre de usuario|Ana|Correo electrónico:|ana@correo.test|Edad:|20 Años|Género:|Femenino|"
                    + "Notoficaciones:|Activadas|Miembro desde:|Hace 3 dias|Último inicio de sesión:|Hace 14 horas|"
                    + "Tipo de perfil:|Usuario/Locutor|", texts(laid(main.findViewById(R.id.rv_userinfo))));
        } finally {
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void photosTabListsLinksAndOpensPhoto_alertsTabAndAdminScreenInflate() throws Exception {
        String uid = signIn("Ana", "us");
        DatabaseReference p = db.child("Usuarios").child(uid);
        String link = png().toString();
        // Two profile photos and one other photo, all linking the same local PNG, so the two lists
        // should count 2 and 1.
        p.child("UserProfilePhotos/a/EnlaceFoto").setValue(link);
        p.child("UserProfilePhotos/b/EnlaceFoto").setValue(link);
        p.child("userOtrasFotos/c/EnlaceFoto").setValue(link);
        MainActivity main = open(R.id.nav_account);
        TabLayout tabs = main.findViewById(R.id.account_tabs);
        // Tab 1 is Fotos; idle lets the child fragment transaction and the database reads finish.
        tabs.getTabAt(1).select();
        idle();

        RecyclerView profile = laid(main.findViewById(R.id.prof_pic_container));
        assertEquals(2, profile.getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.others_pic_container)).getAdapter().getItemCount());
        // Clicking the second profile photo should open a dialog holding the full-size image view.
        profile.getChildAt(1).findViewById(R.id.userPicLoad).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_photofull));

        tabs.getTabAt(2).select();
        idle();
        // The alerts fragment is looked up in the account fragment's child manager, because
        // AccountFragment swaps its tabs there.
        Fragment account = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(account.getChildFragmentManager().findFragmentById(R.id.account_container) instanceof AccountAlertsFragment);
        // RadioAdminFragment is only checked to inflate: once committed with commitNow it must
        // have a view.
        Fragment admin = new RadioAdminFragment();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, admin).commitNow();
        assertNotNull(admin.getView());
    }

    @Test
    public void editProfileFillsFormRefusesEmptyNamePicksDateUploadsPhotoAndSaves() throws Exception {
        String uid = signIn("Ana", "us");
        DatabaseReference p = db.child("Usuarios").child(uid);
        p.child("userDOB").setValue("1/2/2000");
        p.child("userCanBeNotifyed").setValue("SÍ");
        p.child("userGenre").setValue("Prefiero no especificar");
        UpdateAccountActivity up = editProfile();
        // The stored userGenre must preselect the matching spinner entry.
        assertEquals("Prefiero no especificar", ((Spinner) up.findViewById(R.id.spinner)).getSelectedItem());
        TextView name = up.findViewById(R.id.uPd_UserName), dob = up.findViewById(R.id.uPd_DOB);
        assertEquals("Ana|ana@correo.test|1/2/2000|SÍ", name.getText() + "|"
                + ((TextView) up.findViewById(R.id.uPd_EserEmail)).getText() + "|" + dob.getText() + "|"
                + ((TextView) up.findViewById(R.id.toggleButton)).getText());

        // An empty name is refused: the field shows an error, the stored name stays "Ana" and no
        // activity is started.
        name.setText("");
        up.findViewById(R.id.ActualizarBtN).performClick();
        idle();
        assertEquals("Ingresa tu nombre de usuario", name.getError().toString());
        assertEquals("Ana", read(p.child("userName")));
        assertNull(shadowOf(app).getNextStartedActivity());

        dob.performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 is December because DatePickerDialog months are zero-based, so the field then
        // reads 4/12/1999.
        picker.updateDate(1999, 11, 4);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("4/12/1999", dob.getText().toString());

        up.findViewById(R.id.changePicProf).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A URI to a file that does not exist makes the upload fail: the progress dialog must
        // close and a toast must report it.
        shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "no.png"))));
        idle();
        assertFalse(up.pd.isShowing());
        assertEquals("No se pudo cargar la foto", ShadowToast.getTextOfLatestToast());
        up.findViewById(R.id.changePicProf).performClick();
        // The second attempt picks a real PNG, and the upload stores its link under a generated
        // key.
        shadowOf(up).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(png()));
        idle();
        // The first entry under UserProfilePhotos is taken, since its key is generated and unknown
        // to the test.
        String link = (String) ((Map<?, ?>) ((Map<?, ?>) read(p.child("UserProfilePhotos"))).values().iterator().next()).get("EnlaceFoto");
        assertTrue(link, new File(Uri.parse(link).getPath()).isFile() && link.endsWith("/pic.png"));

        name.setText("Beto");
        ((Spinner) up.findViewById(R.id.spinner)).setSelection(1);
        up.findViewById(R.id.ActualizarBtN).performClick();
        idle();
        assertEquals("Beto|ana@correo.test|4/12/1999|SÍ|Femenino|" + link, read(p.child("userName")) + "|"
                + read(p.child("userEmail")) + "|" + read(p.child("userDOB")) + "|" + read(p.child("userCanBeNotifyed"))
                + "|" + read(p.child("userGenre")) + "|" + read(p.child("userPhotoProf")));
        // A successful save returns to MainActivity and finishes the editor.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(up.isFinishing());
    }

    @Test
    public void editProfileCancelSignOutAndDeleteAccount() throws Exception {
        String uid = signIn("Ana", "us");
        UpdateAccountActivity up = editProfile();
        Intent edit = up.getIntent();
        // Cancel only finishes the editor; the test later reopens it through the saved intent.
        up.findViewById(R.id.CancelUpdBtN).performClick();
        assertTrue(up.isFinishing());

        // "Sólo cerrar sesión": signed out, profile kept.
        deleteDialog((UpdateAccountActivity) follow(edit), DialogInterface.BUTTON_NEGATIVE);
        // Signing out keeps the profile node in the database.
        assertNotNull(read(db.child("Usuarios").child(uid)));

        // A sign-in older than five minutes: the account and its profile both stay.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@correo.test", "secreto1");
        // Advancing the main looper six minutes makes the sign-in older than five minutes.
        // Deletion then fails: the user stays signed in, the profile stays, the editor stays open,
        // and a failure toast is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        up = (UpdateAccountActivity) follow(edit);
        up.findViewById(R.id.btn_deleteProfile).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertNotNull(read(db.child("Usuarios").child(uid)));
        assertFalse(up.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No se pudo eliminar la cuenta"));

        // A fresh sign-in lets deletion go through, and deleteDialog then checks the profile node
        // is gone.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("ana@correo.test", "secreto1");
        idle();
        deleteDialog((UpdateAccountActivity) follow(edit), DialogInterface.BUTTON_POSITIVE);
        assertNull(read(db.child("Usuarios").child(uid)));
    }

    /**
     * Clicks delete, answers the confirmation with the given button, and checks what both answers
     * share: signed out, SplashActivity started and the editor finishing.
     */
    private void deleteDialog(UpdateAccountActivity up, int button) {
        up.findViewById(R.id.btn_deleteProfile).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(up.isFinishing());
    }

    /**
     * Reaches the editor the way a user does, through the account screen's edit button, and builds
     * the activity that button started.
     */
    private UpdateAccountActivity editProfile() throws Exception {
        open(R.id.nav_account).findViewById(R.id.btn_editProfile).performClick();
        return (UpdateAccountActivity) follow(shadowOf(app).getNextStartedActivity());
    }
}
