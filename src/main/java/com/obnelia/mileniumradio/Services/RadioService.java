package com.obnelia.mileniumradio.Services;

import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.obnelia.mileniumradio.Broadcasts.RadioBroadcast;
import com.obnelia.mileniumradio.MainActivity;
import com.obnelia.mileniumradio.R;

/**
 * Bound service. Clients get the instance through RadioBinder and call playradio, pauseRadio and
 * stopRadio. Its static status strings are read directly by other code.
 */
public class RadioService extends Service{

    // Definición de variables globales y/o inicilizadas
    private static final int NOTIFICATION_ID = 1;
    public static String radioStatus = "Milenium Radio Medellín";
    /**
     * Moves through "NonCreated", "Created", "Playing", "Paused" and "Stopped".
     */
    public static String status = "NonCreated";
    /**
     * The text "null", not a null reference, means no error, so compare it with equals.
     */
    public static String errorStatus = "null";
    public static SimpleExoPlayer simpleExoPlayer;
    /**
     * The created service, for RadioBroadcast to act on when a notification button is pressed.
     */
    public static RadioService instance;
    public NotificationManagerCompat notificationManager;
    LocalBroadcastManager broadcaster;
    Context context;

    private final IBinder radioBind = new RadioBinder();

    //clase interna
    public class RadioBinder extends Binder {
        public RadioService getService(){
            return RadioService.this;
        }
    }

    //Método llamado cuando el servicio es creado
    @Override
    public void onCreate() {

        // 1. Configuración de SimpleExoPlayer-----------------------------------------
        //creación del reproductor
        DefaultBandwidthMeter bandwithMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelection = new AdaptiveTrackSelection.Factory(bandwithMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelection);
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(getApplicationContext(), trackSelector);

        // 2. Configuración del Brodcast o LocalBroadcastManager------------------------------
        //creación del broadcast
        broadcaster = LocalBroadcastManager.getInstance(this);

        // Set only after the player exists.
        status = "Created";
        instance = this;


        //Método especial que es llamado cuando ocurre un error al reproducir en Uri
        simpleExoPlayer.addListener(new Player.EventListener() {

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // Only errorStatus changes here; status keeps saying "Playing".
                errorStatus = "ERROR";
            }
        });
        //super es llamado ver que hereda
        super.onCreate();
    }

    //que al momnto de iniciar haga algo
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    // Releases the player when the last client has gone; a new service makes a new one.
    @Override
    public void onDestroy() {
        simpleExoPlayer.release();
        instance = null;
        super.onDestroy();
    }

    //Método llamado cuando el cliente binded se comunica con el servicio al enlazarlo
    @Override
    public IBinder onBind(Intent intent){
        // The same binder is returned for every client.
        return radioBind;
    }


    ////método para reproducir la emisora
    public void playradio(String uriString){

        //Mediante ExtractorMediaSource y DefaultDataSourceFactory se crea un "Source" con el Uri establecido
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getApplicationContext(), "ExoPlayerDemo");

        // Por último se crea un "Uri"(dirección) al cual se conectará el "SimpleExoPlayer"
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // A no-argument Handler needs a Looper on the calling thread, so playradio must run on
        // such a thread, such as the main one.
        final Handler eventHandler = new Handler();

        //Instanciamos la uri
        ExtractorMediaSource uri = new ExtractorMediaSource(Uri.parse(uriString), dataSourceFactory, extractorsFactory,eventHandler,null);

        // Se define el uri a reproducir, ahora el ExoPlayer se conectara y empezará el streaming.
        simpleExoPlayer.prepare(uri);
        //y se inicia playWhenReady = a verdad
        simpleExoPlayer.setPlayWhenReady(true);

        //actualizacion de los estados para mantener avisado
        status = "Playing";
        radioStatus = "¡Reproduciendo emisora en vivo!";
        // Cleared on each new play so a later error is reported afresh.
        errorStatus="null";
        //se llama al metodo generateNotification();
        generateNotification();

    }

    //Method to stop playing radio
    public void stopRadio(){
        //Env la detencion del simpleExoPlayer y devolviendo a false

        simpleExoPlayer.setPlayWhenReady(false);
        // Stop drops the prepared source; playradio prepares it again.
        simpleExoPlayer.stop();

        //mensaje de difusion al usuario para mantenerlo informaod
        status = "Stopped";
        radioStatus = "¡Reproducción detenida!";

        //se detienen todas las notificaciones asociadas con esta aplicación.
        NotificationManagerCompat.from(getApplication()).cancelAll();

    }

    //método para saber si se esta reproduciendo algo
    public boolean isPlaying(){
        // Paused with data buffered is ready but not playing.
        return simpleExoPlayer.getPlaybackState() == Player.STATE_READY && simpleExoPlayer.getPlayWhenReady();
    }

    //Pausa la reproducción del simpleExoPlayer, si la situación lo permite
    public void pauseRadio(){
        // The source stays prepared, so resuming needs only setPlayWhenReady(true).
        simpleExoPlayer.setPlayWhenReady(false);
        status = "Paused";
        radioStatus = "¡Reprodución de emisora en pausa!";
    }


    //Método para definir las notificaciones del servicio, lanzadas al reproducir y pausar
    public void generateNotification(){

        //Definición del Intent que dirigirá a la clase Principal de la App; MainActivity
        Intent activityIntent = new Intent(this, MainActivity.class);

        //Definición de los intents que se usaran para la notificación
        Intent buttonPlayIntent = new Intent(this, RadioBroadcast.class).setAction("PLAY_RADIO");
        // These action names must match what RadioBroadcast handles.
        Intent buttonPauseIntent = new Intent(this, RadioBroadcast.class).setAction("PAUSE_RADIO");
        Intent buttonCloseIntent = new Intent(this, RadioBroadcast.class).setAction("CLOSE_RADIO");

        //creacion del medio para acceder a la app
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

        //se define la actividad , el objetivo a ir
        stackBuilder.addNextIntent(activityIntent);


        //Definicion de intents pendientes
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 222,buttonPlayIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent pausePendingIntent = PendingIntent.getBroadcast(this, 222,buttonPauseIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        // All three share request code 222 but differ by action, so they remain separate
        // PendingIntents.
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this,222,buttonCloseIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Se irá actualizando las propiedades de la notificación
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        //title
        mBuilder.setContentTitle("Reproductor en vivo");
        // Tapping the notification does not dismiss it.
        mBuilder.setAutoCancel(false);
        //texto a mostrar
        mBuilder.setContentText("Estas escuchando " + getString(R.string.app_name));
        //icono
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);

        //se añaden las acciones a la notificacion

        mBuilder.addAction(R.drawable.ic_play,"Reproducir",playPendingIntent);
        mBuilder.addAction(R.drawable.ic_pause,"Pausar",pausePendingIntent);
        mBuilder.addAction(R.drawable.ic_alert,"Cerrar", closePendingIntent);


        // Creacion la notificación y la mostramos
        notificationManager = NotificationManagerCompat.from(getApplication());
        // Fixed id 1, so each call replaces the previous player notification.
        notificationManager.notify(NOTIFICATION_ID,mBuilder.build());

    }


}
