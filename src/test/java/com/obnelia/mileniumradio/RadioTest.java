/*
 * Plays the station through MainActivity's home tab and AudioPlayerService, with the exoplayer2
 * classes under stubs playing through android.media.MediaPlayer and so through Robolectric's
 * ShadowMediaPlayer. ShadowMediaPlayer plays only data sources registered with addMediaInfo, so
 * `serve` decides whether a URL loads or fails. `startRadio` seeds AppStatus, starts the app and
 * builds the audio service from the intent the app requested. The tests then drive buttons, the
 * volume bar, the notification, the media session and broadcasts, and use `poll` to let the home
 * tab's status refresh run. The last test binds RadioService on its own.
 */
package com.obnelia.mileniumradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.obnelia.mileniumradio.Models.C;
import com.obnelia.mileniumradio.Services.AudioPlayerService;
import com.obnelia.mileniumradio.Services.RadioService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

public class RadioTest extends AppTest {

    /**
     * Written to AppStatus/streamUrl, and also registered by `serve` when the stream should load.
     */
    private static final String STREAM = "https://radio.test/en-vivo";

    /**
     * Both fields are set by `startRadio`, which every test except the RadioService one calls
     * first.
     */
    private MainActivity main;
    private ServiceController<AudioPlayerService> service;

    /** Starts the app with the station's stream in the database, and the audio service it asks for. */
    private void startRadio(boolean streamServed) throws Exception {
        // The values are written before the app starts so that the first reads already find them.
        db.child("AppStatus").child("streamUrl").setValue(STREAM);
        db.child("AppStatus").child("Power").setValue("Encendida");
        if (streamServed) {
            serve(STREAM);
        }
        main = startApp();
        // Until the service runs, the status reads "Cargando...".
        assertEquals("Cargando...", statusText());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioPlayerService.class.getName(), started.getComponent().getClassName());
        // The service is created and given a start command (flags 0, startId 1) from the intent
        // the app requested, since Robolectric does not run started services itself.
        service = Robolectric.buildService(AudioPlayerService.class, started).create().startCommand(0, 1);
        idle();
    }

    private void serve(String url) {
        // MediaInfo gives a 60 000 ms duration and a 0 ms preparation delay, so prepareAsync
        // completes on the next idle of the looper.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    /** Waits for HomeFragment's next 2 s status poll and runs it. */
    private static void poll() throws InterruptedException {
        // 2100 ms covers one 2 s poll period with 100 ms to spare; idle then runs what the poll
        // posted.
        Thread.sleep(2100);
        idle();
    }

    private String statusText() {
        return ((TextView) main.findViewById(R.id.txt_radiostate)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private int icon(int id) {
        // Gives the drawable resource the button's image was created from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageButton) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeTabPlaysTheStationStreamAndItsButtonsDriveIt() throws Exception {
        startRadio(true);
        // 3 is Player.STATE_READY, reached because the served source prepares with no delay.
        assertEquals(3, AudioPlayerService.player.getPlaybackState());
        poll();
        assertEquals("Reproduciendo en vivo", statusText());
        assertEquals(R.drawable.ic_pause1, icon(R.id.btn_pause));
        // While the stream plays, the play button is disabled and the pause icon is ic_pause1.
        assertFalse(main.findViewById(R.id.btn_play).isEnabled());

        click(R.id.btn_pause);
        poll();
        assertEquals("Reproducción pausada", statusText());
        assertFalse(AudioPlayerService.player.getPlayWhenReady());
        click(R.id.btn_play);
        poll();
        assertEquals("Reproduciendo en vivo", statusText());
        assertTrue(AudioPlayerService.player.getPlayWhenReady());

        // Stop asks to stop the service, which is only recorded, so the test destroys it;
        // afterwards the static player is null and the service has stopped itself.
        click(R.id.btn_stop);
        assertEquals(AudioPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        poll();
        assertEquals("Reproducción detenida", statusText());
        assertNull(AudioPlayerService.player);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void playbackNotificationShowsTheStationAndTheSessionDrivesThePlayer() throws Exception {
        startRadio(true);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification uses C.PLAYBACK_NOTIFICATION_ID, carries the media session, and is the
        // one the service runs in the foreground with.
        Notification notification = shadowOf(nm).getNotification(C.PLAYBACK_NOTIFICATION_ID);
        assertEquals("Milenium Radio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Medellín en vivo", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(notification.extras.containsKey(Notification.EXTRA_MEDIA_SESSION));
        assertEquals(C.PLAYBACK_NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());

        // The media session and its internals are read by field name through reflection.
        MediaSessionCompat session = ReflectionHelpers.getField(service.get(), "mediaSession");
        // Robolectric's session controller does not reach the session: read it directly.
        Object impl = ReflectionHelpers.getField(session, "mImpl");
        List<MediaSessionCompat.QueueItem> queue = ReflectionHelpers.getField(impl, "mQueue");
        assertEquals("Milenium Radio", queue.get(0).getDescription().getTitle());
        MediaSessionCompat.Callback controls = ReflectionHelpers.getField(impl, "mCallback");
        // Calling the session callback directly pauses and resumes the same static player.
        controls.onPause();
        assertFalse(AudioPlayerService.player.getPlayWhenReady());
        controls.onPlay();
        assertTrue(AudioPlayerService.player.getPlayWhenReady());

        // Firing the delete intent (the notification being dismissed) removes it and stops the
        // service; once the service is destroyed, play starts it again.
        notification.deleteIntent.send();
        idle();
        assertNull(shadowOf(nm).getNotification(C.PLAYBACK_NOTIFICATION_ID));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        poll();
        assertEquals("Reproducción detenida", statusText());
        click(R.id.btn_play);
        assertEquals(AudioPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void homeTabKeepsOnePowerListenerAndStopsPollingWhenLeft() throws Exception {
        startRadio(true);
        poll();
        poll();
        // Two polls must not register a second listener on AppStatus/Power, and selecting home
        // again must still leave exactly one.
        assertEquals(1, powerListeners());
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.navi_view)).getMenu().findItem(R.id.nav_home));
        idle();
        poll();
        poll();
        assertEquals(1, powerListeners());
    }

    private static int powerListeners() {
        int n = 0;
        // Registrations are read from a static list on FirebaseDatabase, each with a `path` list
        // of segments; Arrays.asList equals any List holding the same elements in order.
        for (Object r : ReflectionHelpers.<List<?>>getStaticField(FirebaseDatabase.class, "registrations")) {
            if (ReflectionHelpers.getField(r, "path").equals(Arrays.asList("AppStatus", "Power"))) n++;
        }
        return n;
    }

    @Test
    public void volumeBarAndButtonsSetTheMusicStreamAndSwapIcons() throws Exception {
        startRadio(true);
        AudioManager audio = app.getSystemService(AudioManager.class);
        SeekBar seekBar = main.findViewById(R.id.seekBar);
        // All checks use the music stream's maximum volume as reported by AudioManager.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        seekBar.setProgress(max);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // At full volume the on button shows ic_volume_on1, and at 5 it shows ic_volume_on.
        assertEquals(R.drawable.ic_volume_on1, icon(R.id.btn_volume_on));
        seekBar.setProgress(5);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_on, icon(R.id.btn_volume_on));

        // Off sets the volume to 0, and on then restores the maximum rather than the 5 set before.
        click(R.id.btn_volume_off);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_off1, icon(R.id.btn_volume_off));
        click(R.id.btn_volume_on);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(R.drawable.ic_volume_off, icon(R.id.btn_volume_off));
    }

    @Test
    public void stationOffShowsThePowerCardAndAFailingStreamOffersAReport() throws Exception {
        // The stream is not served, so it fails to load and the error card appears; with Power at
        // Apagada the power card shows and the status becomes the station name.
        startRadio(false);
        db.child("AppStatus").child("Power").setValue("Apagada");
        poll();
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvRadioPower).getVisibility());
        assertEquals("Milenium Radio Medellín", statusText());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cvError).getVisibility());
        db.child("AppStatus").child("Power").setValue("Encendida");
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.cvRadioPower).getVisibility());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // nothing resolves, and the app answers with a toast.
        shadowOf(app).checkActivities(true); // no app can open the report
        click(R.id.cvError);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("WhatsApp no está instalado"));
        // With the check off, the report intent is recorded; its Uri has the whatsapp scheme and
        // contains the report text.
        shadowOf(app).checkActivities(false);
        click(R.id.cvError);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Uri report = shadowOf(app).getNextStartedActivity().getData();
        assertEquals("whatsapp", report.getScheme());
        assertTrue(report.toString().contains("reportar una falla"));
    }

    @Test
    public void unpluggedHeadphonesPauseTheRadio() throws Exception {
        startRadio(true);
        // Unplugging headphones (ACTION_AUDIO_BECOMING_NOISY) pauses the player, and the status
        // follows on the next poll.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        poll();
        assertEquals("Reproducción pausada", statusText());
        assertFalse(AudioPlayerService.player.getPlayWhenReady());
    }

    @Test
    public void boundRadioServicePlaysAUrlAndItsNotificationButtonsDriveIt() throws Exception {
        String url = "https://radio.test/otra";
        serve(url);
        // RadioService is created without a start command and reached through its binder.
        ServiceController<RadioService> bound = Robolectric.buildService(RadioService.class).create();
        RadioService radio = ((RadioService.RadioBinder) bound.get().onBind(new Intent())).getService();
        // stopRadio sets the static status to "Stopped" before anything plays.
        radio.stopRadio();
        assertEquals("Stopped", RadioService.status);
        radio.playradio(url);
        idle();
        assertTrue(radio.isPlaying());
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notification with id 1 has three actions, used here as play, pause and stop, and
        // each one moves the static status.
        Notification.Action[] buttons = shadowOf(nm).getNotification(1).actions;

        buttons[1].actionIntent.send();
        idle();
        assertEquals("Paused", RadioService.status);
        assertFalse(RadioService.simpleExoPlayer.getPlayWhenReady());
        buttons[0].actionIntent.send();
        idle();
        assertEquals("Playing", RadioService.status);
        assertTrue(RadioService.simpleExoPlayer.getPlayWhenReady());
        buttons[2].actionIntent.send();
        idle();
        assertEquals("Stopped", RadioService.status);
        assertFalse(radio.isPlaying());
        // Stopping also clears every notification.
        assertEquals(0, shadowOf(nm).size());

        // This URL is not registered, so ShadowMediaPlayer throws in setDataSource; the player
        // reports the error later, and the service then sets errorStatus to "ERROR".
        radio.playradio("https://radio.test/no-existe");
        idle();
        assertEquals("ERROR", RadioService.errorStatus);

        radio.playradio(url);
        idle();
        // The player's private MediaPlayer is kept so that, after destroy, it can be checked to
        // have been released (state END).
        MediaPlayer audio = ReflectionHelpers.getField(RadioService.simpleExoPlayer, "mediaPlayer");
        bound.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(audio).getState());
    }
}
