/*
 * Tests the global chat screen and the notification sent when an announcer goes on air, run under
 * Robolectric against the base class's database reference `db` and app `app`. The chat test has
 * two users post in turn (text, an empty send and a picked image), then checks the stored
 * ChatGlobal entries and the rendered rows from the last user's point of view. The announcer test
 * flips the user's notify flag and the active announcer id, starting NotificationsService by hand
 * through `startNotificationsService`, and counts posted notifications after each change.
 */
package com.obnelia.mileniumradio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.obnelia.mileniumradio.Services.NotificationsService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatAndAnnouncerTest extends AppTest {

    @Test
    public void globalChatSendsTextAndImagesAndTellsOwnFromOthers() throws Exception {
        signIn("Ana", "us");
        MainActivity main = open(R.id.nav_chatglobal);
        TextView text = main.findViewById(R.id.txt_message);
        text.setText("Hola");
        main.findViewById(R.id.btn_send).performClick();
        idle();
        // Sending clears the input box, so the later empty-field click has nothing to post.
        assertEquals("", text.getText().toString());

        FirebaseAuth.getInstance().signOut();
        // Beto is the user signed in when the rows are laid out, so his message counts as own and
        // Ana's as another's.
        signIn("Beto", "us");
        main = open(R.id.nav_chatglobal);
        text = main.findViewById(R.id.txt_message);
        text.setText("Qué tal");
        main.findViewById(R.id.btn_send).performClick();
        idle();
        main.findViewById(R.id.btn_send).performClick(); // the field is now empty: nothing is sent
        idle();
        main.findViewById(R.id.btn_sendImage).performClick();
        // The picker is answered by returning the activity the click started, with a PNG Uri as
        // its data, as if the user had picked a file.
        shadowOf(main).receiveResult(shadowOf(app).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(png()));
        idle();

        // Three entries are expected (two texts and the image); the click on the emptied field
        // added none.
        List<?> sent = new ArrayList<>(((Map<?, ?>) read(db.child("ChatGlobal"))).values());
        assertEquals(3, sent.size());
        Map<?, ?> image = (Map<?, ?>) sent.get(2);
        assertEquals("2", image.get("type_mensaje"));
        // The stored source must be a file Uri of ChatGlobal/pic.png inside the app's files
        // folder, not the Uri that was picked.
        assertEquals(Uri.fromFile(new File(app.getFilesDir(), "ChatGlobal/pic.png")).toString(), image.get("usSourceSent"));

        RecyclerView rv = main.findViewById(R.id.rv_globalchat);
        laid(rv);
        // Row text is name, message and time joined by "|": two-digit day and month, four-digit
        // year, two-digit hour and minute, then a space and more text. The row text is passed
        // first so that a failure prints it.
        assertTrue(texts(rv.getChildAt(0)), texts(rv.getChildAt(0)).matches("Ana\\|Hola\\|\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d .+\\|"));
        assertEquals(Gravity.START, gravity(rv.getChildAt(0)));
        assertTrue(texts(rv.getChildAt(1)).startsWith("Beto|Qué tal|"));
        assertEquals(Gravity.END, gravity(rv.getChildAt(1)));
        View photo = rv.getChildAt(2).findViewById(R.id.chat_imagensent);
        assertEquals(View.VISIBLE, photo.getVisibility());
        // Tapping a sent photo opens a dialog holding the full-size image view.
        photo.performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_photofull));
    }

    @Test
    public void announcerOnlineIsNotifiedOnlyToOthersWhoWantIt() throws Exception {
        String me = signIn("Ana", "us");
        // The user's flag holds "SÍ" or "NO" and the active announcer id sits at
        // Locutores/lcActivo/id.
        DatabaseReference flag = db.child("Usuarios").child(me).child("userCanBeNotifyed");
        DatabaseReference active = db.child("Locutores/lcActivo/id");
        // Naming announcer lc1 lets the notification text be checked to start with "Luis ".
        db.child("Usuarios/lc1/userName").setValue("Luis");
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // With the flag at "NO", lc1 going on air must post nothing.
        flag.setValue("NO");
        startNotificationsService();
        active.setValue("lc1");
        idle();
        assertEquals(0, shadowOf(nm).size());

        // The id is cleared first, so the next setValue is again a change from empty to lc1.
        active.removeValue();
        flag.setValue("SÍ");
        ServiceController<NotificationsService> service = startNotificationsService();
        active.setValue("lc1");
        idle();
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("Un locutor(a) está en línea", String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertTrue(String.valueOf(all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("Luis "));

        // When the signed-in user becomes the active announcer, no further notification is added.
        active.setValue(me);
        idle();
        assertEquals(1, shadowOf(nm).size());

        // After this service is destroyed, another announcer going on air still leaves the count
        // at one.
        service.destroy();
        active.setValue("lc1");
        idle();
        assertEquals(1, shadowOf(nm).size());
    }

    /**
     * Robolectric only records started services. The old records are cleared so the next one read
     * is the one the app start requested, and the service is then built and created from that same
     * intent.
     */
    private ServiceController<NotificationsService> startNotificationsService() throws Exception {
        shadowOf(app).clearStartedServices();
        startApp();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NotificationsService.class.getName(), service.getComponent().getClassName());
        ServiceController<NotificationsService> controller = Robolectric.buildService(NotificationsService.class, service).create();
        idle();
        return controller;
    }

    /** Own messages sit at the end (item_chat_comming), others' at the start (item_chat_forwarding). */
    private static int gravity(View item) {
        // The row root must be a ViewGroup whose first child has FrameLayout params; any other
        // layout throws ClassCastException.
        return ((FrameLayout.LayoutParams) ((ViewGroup) item).getChildAt(0).getLayoutParams()).gravity;
    }
}
