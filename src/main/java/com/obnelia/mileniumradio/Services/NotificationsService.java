package com.obnelia.mileniumradio.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obnelia.mileniumradio.MainActivity;
import com.obnelia.mileniumradio.R;

import java.io.IOException;

/**
 * Tells the signed-in user when another user becomes the active announcer, but only if that user's
 * stored flag is "SÍ".
 */
public class NotificationsService extends Service {

    //declaracion y inicializacion de variables globales
    private static int NOTIFICATION_ID = 1;
    private FirebaseApp firebaseApp;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference;
    private FirebaseUser fbUser;
    // The announcer listener, removed in onDestroy.
    private ValueEventListener announcerListener;

    public NotificationsService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is unsupported; the service must be started, not bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //inicializamos fireBase
        firebaseApp = FirebaseApp.initializeApp(this);
        //obtenemos firebaseAuth y al usuario
        mAuth = FirebaseAuth.getInstance();
        // Read once at creation. A later change of signed-in user is not seen until the service is
        // recreated.
        fbUser = mAuth.getCurrentUser();
        //obtenemos databaseReference
        databaseReference = FirebaseDatabase.getInstance().getReference();

        //verificamos disponibilidad del usuario en cuestion
        databaseReference.child("Usuarios").child(fbUser.getUid()).child("userCanBeNotifyed").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Exact match on "SÍ" with the accent. Any other value, or a missing node, sets up
                // nothing.
                if (snapshot.exists() && snapshot.getValue().toString().equals("SÍ")) {
                    //aqui se verifica si se ha conectado un locutor
                    announcerListener = databaseReference.child("Locutores").child("lcActivo").child("id").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // No notification is sent when the active announcer is the current
                            // user.
                            if (snapshot.exists() && !fbUser.getUid().equals(snapshot.getValue().toString())) {
                                //se obtiene los datos del usuario locutor que acaba de conectarse
                                databaseReference.child("Usuarios").child(snapshot.getValue().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        if (snapshot.exists()) {
                                            //se carga un string con el contenido a mostra en la notificacion
                                            String announcement = snapshot.child("userName").getValue().toString() + " está conectad@ y disponible para que puedas interactuar y pedir tus canciones";
                                            try {
                                                //se llamo al metodo para que genere la notificacion los parametros que se le define serian, primero el contenido, segundo el titulo que se va a mostrar
                                                generateNotification(announcement, "Un locutor(a) está en línea");
                                            } catch (IOException e) {
                                                // On failure the announcement is only logged and
                                                // then dropped.
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError error) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

    }

    @Override
    public void onDestroy() {
        if (announcerListener != null) {
            databaseReference.child("Locutores").child("lcActivo").child("id").removeEventListener(announcerListener);
        }
        super.onDestroy();
    }

    private void generateNotification(String message, String title) throws IOException {

        //Definicion de sus partes(generador de nuestro servicio de notificaciones) o Builder
        Intent notificationIntent = new Intent(this, MainActivity.class);

        //definicion de la tarea o  algo a hacer al clickear la notificacion
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //definimos la accion a realizar al clickear la notificacion
        PendingIntent notificationPendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        //definimos parametros de configuracion
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.open_tune))
                .setContentIntent(notificationPendingIntent);

        //definimos la direccion notificationManager de notificaciones de android
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //definimos el Id de la notificacion a mostrar
        if(NOTIFICATION_ID > 1073741824){
          // Ids count up from 1 so notifications stack. Past 1073741824 the counter restarts at 0,
          // far below integer overflow.
          NOTIFICATION_ID = 0;
        }

        //mostramos la notificacion
        notificationManager.notify(NOTIFICATION_ID++,builder.build());


    }

}
