package com.obnelia.mileniumradio.Services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.obnelia.mileniumradio.Models.C;
import com.obnelia.mileniumradio.Models.RadioData;
import com.obnelia.mileniumradio.R;

/**
 * Plays every station in RadioData.DATA_RADIOS as one queue. player and radioStatus are static so
 * other code can read them without binding.
 */
public class AudioPlayerService extends Service {
    //definicion de variables globales
    public static SimpleExoPlayer player;
    /**
     * Holds "LOADING", "PLAYING", "PAUSED", "ERROR" or, once the service is gone, "STOPPED".
     * Several callbacks write it, so the latest event wins.
     */
    public static String radioStatus = "LOADING";
    private PlayerNotificationManager playerNotificationManager;
    private MediaSessionCompat mediaSession;
    private MediaSessionConnector mediaSessionConnector;

    @Override
    public void onCreate() {
        super.onCreate();

        //Crear un SimpleExoPlayer instancia. Consulte ExoPlayerFactory para obtener más detalles
        // y los métodos disponibles para construir reproductores personalizados.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());

        //inicia la lista de emisoras para procesar
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        ConcatenatingMediaSource concatenatedSource = new ConcatenatingMediaSource();

        //Recorre la lista de fuentes de datos para la radio
        for (RadioData.DataRadio radio : RadioData.DATA_RADIOS) {
            // Sources are added in array order, so window index i is DATA_RADIOS[i]. The
            // notification and queue adapters depend on this.
            concatenatedSource.addMediaSource(
                    new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(radio.uri)

            );
        }

        //asignamos y definimos funcionalidad de reproductor de medios
        player.addListener(new Player.EventListener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                if(isLoading){
                    radioStatus = "LOADING";
                }
            }
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Reflects the requested state, so "PLAYING" can be set while the stream is still
                // buffering.
                if (playWhenReady) {
                    radioStatus = "PLAYING";
                } else {
                    radioStatus = "PAUSED";
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if(isPlaying){
                    radioStatus = "PLAYING";
                } else {
                    radioStatus = "PAUSED";
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                radioStatus = "ERROR";
            }
        });

        //Prepara el reproductor con el concatenado
        player.prepare(concatenatedSource);
        // Starts sound as soon as the first station has buffered.
        player.setPlayWhenReady(true);

        //Agregar un administrador de notificaciones al reproductor. Configurar el
        // proveedor de descripción de metadatos para MediaSession
        final AudioPlayerService context = this;
        playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
                this,
                C.PLAYBACK_CHANNEL_ID,
                R.string.playback_channel_name,
                C.PLAYBACK_NOTIFICATION_ID,
                new PlayerNotificationManager.MediaDescriptionAdapter() {
                    @Override
                    public String getCurrentContentTitle(Player player) {
                        // The window index is used directly as the array index.
                        return RadioData.DATA_RADIOS[player.getCurrentWindowIndex()].title;
                    }

                    @Override
                    public PendingIntent createCurrentContentIntent(Player player) {
                        // With no content intent, tapping the notification opens nothing.
                        return null;
                    }

                    @Override
                    public String getCurrentContentText(Player player) {
                        return RadioData.DATA_RADIOS[player.getCurrentWindowIndex()].description;
                    }

                    @Override
                    public Bitmap getCurrentLargeIcon(
                            Player player, PlayerNotificationManager.BitmapCallback callback) {
                        // The bitmap is returned synchronously, so the callback is never used.
                        return RadioData.getBitmap(context,
                                RadioData.DATA_RADIOS[player.getCurrentWindowIndex()].bitmapResource);
                    }
                });

        //setNotificationListener permite ejecutar el servicio en primer plano mientras se muestra la notificacion
        playerNotificationManager.setNotificationListener(
                new PlayerNotificationManager.NotificationListener() {
                    @Override
                    public void onNotificationStarted(int notificationId, Notification notification) {
                        // Keeps the service in the foreground for as long as the notification is
                        // shown.
                        startForeground(notificationId, notification);
                    }

                    @Override
                    public void onNotificationCancelled(int notificationId) {
                        // Dismissing the notification stops the service, which then runs
                        // onDestroy.
                        stopSelf();
                    }
                });
        playerNotificationManager.setPlayer(player);

        //configuramos la session de medios
        mediaSession = new MediaSessionCompat(this, C.MEDIA_SESSION_TAG);
        mediaSession.setActive(true);
        // Passing the token links the notification to the session so its media controls act on it.
        playerNotificationManager.setMediaSessionToken(mediaSession.getSessionToken());

        //definimos y conectamos playerNotificationManager con mediaSessionConnector
        mediaSessionConnector = new MediaSessionConnector(mediaSession);
        mediaSessionConnector.setQueueNavigator(
                new TimelineQueueNavigator(mediaSession) {
                    @Override
                    public MediaDescriptionCompat getMediaDescription(Player player, int windowIndex) {
                        return RadioData.getMediaDescription(context, RadioData.DATA_RADIOS[windowIndex]);
                    }
                });
        // From here on, session commands such as play or skip drive the player.
        mediaSessionConnector.setPlayer(player, null);
    }

    //sobre escribimos para programar la destruccion del servicio
    @Override
    public void onDestroy() {
        mediaSession.release();
        mediaSessionConnector.setPlayer(null, null);
        playerNotificationManager.setPlayer(null);
        player.release();
        // Cleared after release so readers of the static field can tell no player exists, and
        // HomeFragment's Play starts the service again.
        player = null;
        radioStatus = "STOPPED";
        super.onDestroy();
    }

    //configuraciones propias del servicio
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it. The intent, which may be null then,
        // is not read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients use the static fields instead.
        return null;
    }



}
