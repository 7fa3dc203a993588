/*
 * Drives the home playback screen for a radio stream. It reads the stream URL once from Firebase
 * Realtime Database under AppStatus/streamUrl, starts AudioPlayerService as a foreground service
 * and wires up the playback and volume controls. A single-thread scheduler then ticks every 2000
 * ms and hops to the UI thread, where it maps the static string AudioPlayerService.radioStatus to
 * a label, the error card and the enabled state and icons of the buttons. The buttons act on that
 * same static status and player, and onDestroyView stops the poller and detaches the power
 * listener.
 */
package com.obnelia.mileniumradio.Fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.util.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obnelia.mileniumradio.Models.RadioData;
import com.obnelia.mileniumradio.R;
import com.obnelia.mileniumradio.Services.AudioPlayerService;
import com.obnelia.mileniumradio.Services.RadioService;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeFragment extends Fragment {

    View view;
    FirebaseDatabase database;
    DatabaseReference reference;

    //Stream de la radio
    public  static String STREAM_URL = "https://stream.example/radio/8090/app?1633125540";

    //Botones
    ImageButton btn_Play;
    ImageButton btn_Stop;
    ImageButton btn_Pause;
    ImageButton btn_VolumeOn;
    ImageButton btn_VolumeOff;

    //Textviews
    TextView txt_statusRadio;
    TextView txtPower;

    //controls variables
    SeekBar seekVolume = null;
    /**
     * Assigned in initControls and used by the seek bar and both volume buttons to read and set
     * the STREAM_MUSIC volume.
     */
    private AudioManager audioManager;

    /**
     * Request code that onRequestPermissionsResult matches against to pick out the
     * READ_PHONE_STATE answer.
     */
    private static final int READ_PHONE_STATE_REQUEST_CODE = 22;

    //Service
    private RadioService radioService;

    //Card views
    CardView cverror;
    CardView cvPower;

    /**
     * Built anew on each tap of the error card, so no state carries over between dialogs.
     */
    AlertDialog.Builder adialog;

    FloatingActionButton fab;

    // The status poller and the power listener live as long as the view: onDestroyView ends both.
    ScheduledExecutorService poller;
    /**
     * A non-null value means the listener is attached. checkPower uses this as its guard, and
     * onDestroyView removes the listener and clears the field.
     */
    ValueEventListener powerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_home, container, false);

        database = FirebaseDatabase.getInstance();
        // Root reference. getUrlStream and checkPower both navigate from it to children of
        // AppStatus.
        reference = database.getReference();

        // Asynchronous: the URL arrives later in a callback, so the service below may start before
        // STREAM_URL and RadioData are updated.
        getUrlStream();


        /* CONTROL DE VIEWS */
        btn_Pause = view.findViewById(R.id.btn_pause);
        btn_Play = view.findViewById(R.id.btn_play);
        btn_Stop = view.findViewById(R.id.btn_stop);
        btn_VolumeOff = view.findViewById(R.id.btn_volume_off);
        btn_VolumeOn = view.findViewById(R.id.btn_volume_on);
        txt_statusRadio = view.findViewById(R.id.txt_radiostate);
        txtPower = view.findViewById(R.id.txt_radioPower);
        cverror = view.findViewById(R.id.cvError);
        cvPower =  view.findViewById(R.id.cvRadioPower);
        fab = view.findViewById(R.id.fab);


        /* INICIALIZACION DE LA RADIO */
        Intent audioIntent = new Intent(getActivity(), AudioPlayerService.class);
        // ExoPlayer's Util uses startForegroundService on API 26 and above and startService below.
        Util.startForegroundService(getActivity(),audioIntent);
        // Must run after the findViewById block, because it reads the seek bar and the volume
        // buttons from the inflated view.
        initControls();


        cverror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adialog = new AlertDialog.Builder(getActivity());
                adialog.setTitle("Reportar error");
                adialog.setMessage("Al parecer hay un error con el enlace de streaming, ayudanos haciendo el reporte para poder solucionar a la brevedad posible.");
                adialog.setPositiveButton("Reportar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number and the prefilled text go into the send URI that msgWhatsapp
                        // opens.
                        msgWhatsapp("+15550100000",
                                "Hola, quiero reportar una falla en la aplicación de Milenium Radio"+"\n"
                                +"(Brinda más detalles)");
                    }
                });
                adialog.setNegativeButton("No reportar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                adialog.show();
            }
        });

        fab.setVisibility(View.GONE);


        /* CONTROL DE LOS VIEW DESDE EL EXECUTOR */
        poller = Executors.newSingleThreadScheduledExecutor();
        poller.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A tick queued before onDestroyView must not touch the old views.
                                if (poller.isShutdown()) {
                                    return;
                                }

                                if (STREAM_URL.equals("")) {
                                    getUrlStream();
                                } else {

                                    // Only the first tick attaches the power listener; on later
                                    // ticks checkPower returns at once.
                                    checkPower();

                                    // Each enabled button gets its "1" drawable, and each disabled
                                    // button gets the plain one. ERROR shows the error card and
                                    // enables only Play, and LOADING disables all three buttons.
                                    if (AudioPlayerService.radioStatus.equals("ERROR")) {
                                        txt_statusRadio.setText("Milenium Radio Medellín");
                                        cverror.setVisibility(View.VISIBLE);

                                        btn_Pause.setEnabled(false);
                                        btn_Pause.setImageResource(R.drawable.ic_pause);

                                        btn_Play.setEnabled(true);
                                        btn_Play.setImageResource(R.drawable.ic_play1);

                                        btn_Stop.setEnabled(false);
                                        btn_Stop.setImageResource(R.drawable.ic_stop);

                                    } else if (AudioPlayerService.radioStatus.equals("LOADING")) {
                                        txt_statusRadio.setText("Cargando...");
                                        cverror.setVisibility(View.GONE);

                                        btn_Pause.setEnabled(false);
                                        btn_Pause.setImageResource(R.drawable.ic_pause);

                                        btn_Play.setEnabled(false);
                                        btn_Play.setImageResource(R.drawable.ic_play);

                                        btn_Stop.setEnabled(false);
                                        btn_Stop.setImageResource(R.drawable.ic_stop);

                                    } else if (AudioPlayerService.radioStatus.equals("STOPPED")) {

                                        txt_statusRadio.setText("Reproducción detenida");
                                        cverror.setVisibility(View.GONE);

                                        btn_Pause.setEnabled(false);
                                        btn_Pause.setImageResource(R.drawable.ic_pause);

                                        btn_Play.setEnabled(true);
                                        btn_Play.setImageResource(R.drawable.ic_play1);

                                        btn_Stop.setEnabled(false);
                                        btn_Stop.setImageResource(R.drawable.ic_stop);

                                    } else if (AudioPlayerService.radioStatus.equals("PAUSED")){
                                        txt_statusRadio.setText("Reproducción pausada");
                                        cverror.setVisibility(View.GONE);

                                        btn_Pause.setEnabled(false);
                                        btn_Pause.setImageResource(R.drawable.ic_pause);

                                        btn_Play.setEnabled(true);
                                        btn_Play.setImageResource(R.drawable.ic_play1);

                                        btn_Stop.setEnabled(true);
                                        btn_Stop.setImageResource(R.drawable.ic_stop1);
                                    }else {
                                        txt_statusRadio.setText("Reproduciendo en vivo");
                                        cverror.setVisibility(View.GONE);

                                        btn_Pause.setEnabled(true);
                                        btn_Pause.setImageResource(R.drawable.ic_pause1);

                                        btn_Play.setEnabled(false);
                                        btn_Play.setImageResource(R.drawable.ic_play);

                                        btn_Stop.setEnabled(true);
                                        btn_Stop.setImageResource(R.drawable.ic_stop1);
                                    }
                                }
                            }
                        });
                    }
                }, 0, 2000, TimeUnit.MILLISECONDS);

        /* CONTROL DE LA RADIO */
        btn_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From ERROR or STOPPED the service is started anew. From any other status the
                // existing static player resumes through setPlayWhenReady(true). This handler does
                // not change radioStatus itself.
                if (AudioPlayerService.radioStatus.equals("ERROR") || AudioPlayerService.radioStatus.equals("STOPPED")) {
                    Intent audioIntent = new Intent(getActivity(), AudioPlayerService.class);
                    Util.startForegroundService(getActivity(),audioIntent);
                }else{
                    AudioPlayerService.player.setPlayWhenReady(true);
                }
            }
        });

        btn_Stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only from PLAYING. Setting STOPPED right away makes the next tick show the
                // stopped state, and makes Play take the restart branch.
                if (AudioPlayerService.radioStatus.equals("PLAYING")){
                    Intent audioIntent = new Intent(getActivity(), AudioPlayerService.class);
                    getActivity().stopService(audioIntent);
                    AudioPlayerService.radioStatus ="STOPPED";
                }

            }
        });

        btn_Pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service keeps running. Setting PAUSED makes the next Play tap resume the
                // player instead of restarting the service.
                if (AudioPlayerService.radioStatus.equals("PLAYING")){
                    AudioPlayerService.player.setPlayWhenReady(false);
                    AudioPlayerService.radioStatus ="PAUSED";
                }

            }
        });

        return view;
    }

    // METODOS
    public void getUrlStream(){

        // A single read: the listener is detached after its first callback. When the node is
        // missing, STREAM_URL and RadioData stay unchanged, and a cancelled read is ignored.
        reference.child("AppStatus").child("streamUrl").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()){
                    // The value goes through toString, so a non-string node is stored in its
                    // string form.
                    STREAM_URL = Objects.requireNonNull(snapshot.getValue()).toString();
                    // Only entry 0 of DATA_RADIOS gets the new URI.
                    RadioData.DATA_RADIOS[0].uri = Uri.parse(STREAM_URL);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void checkPower(){

        // "Encendida" hides the power card and any other value shows it. A missing node leaves the
        // visibility unchanged. The listener stays attached, so it is added on the first poll only.
        if (powerListener != null) {
            return;
        }
        powerListener = reference.child("AppStatus").child("Power").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                if (snapshot.exists()){
                    // getValue returns an Object, so any value that is not the exact string
                    // "Encendida", numbers included, shows the power card.
                    if (snapshot.getValue().equals("Encendida")){
                        cvPower.setVisibility(View.GONE);
                    }else {
                        cvPower.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Stops future ticks. A tick already queued on the UI thread sees isShutdown and returns
        // before touching the views.
        poller.shutdownNow();
        if (powerListener != null) {
            // Detaches from the same AppStatus/Power path that checkPower attached to.
            reference.child("AppStatus").child("Power").removeEventListener(powerListener);
            powerListener = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds a send URI from the phone and the text by plain concatenation. If no installed app
     * handles the scheme, startActivity throws ActivityNotFoundException and a toast reports it
     * instead.
     */
    private void msgWhatsapp(String phone, String text){
        Intent msgIntent = new Intent(Intent.ACTION_VIEW);
        msgIntent.setData(Uri.parse("whatsapp://send?phone="+phone+"&text="+text));
        try {
            startActivity(msgIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp no está instalado, no se pudo enviar el reporte", Toast.LENGTH_LONG).show();
        }
    }

    private void initControls() {
        try {

            seekVolume = view.findViewById(R.id.seekBar);
            audioManager  = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // The maximum equals the stream's maximum volume, so each seek position is one volume
            // step. For example, a maximum of 15 gives positions 0 to 15.
            seekVolume .setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            seekVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for user drags and for setProgress calls alike. Flag 0 asks the system
                    // to show no volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
                    // The thresholds are absolute steps, not fractions of the maximum. With a
                    // maximum of 15, progress 14 highlights the On icon and 7 resets both icons.
                    // In the two outer branches only one icon changes.
                    if (progress>=13){
                        btn_VolumeOn.setImageResource(R.drawable.ic_volume_on1);
                    }else if (progress<=1){
                        btn_VolumeOff.setImageResource(R.drawable.ic_volume_off1);
                    }else {
                        btn_VolumeOff.setImageResource(R.drawable.ic_volume_off);
                        btn_VolumeOn.setImageResource(R.drawable.ic_volume_on);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

        }
        catch (Exception e)
        {
            // If setup fails, only the stack trace is printed, and the volume button listeners
            // below are still attached.
            e.printStackTrace();
        }

        btn_VolumeOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the top step directly. setProgress then fires onProgressChanged (fromUser
                // false), which applies the volume and icons again.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekVolume.getMax(),0);
                seekVolume.setProgress(seekVolume.getMax());
                btn_VolumeOff.setImageResource(R.drawable.ic_volume_off);
                btn_VolumeOn.setImageResource(R.drawable.ic_volume_on1);
            }
        });

        btn_VolumeOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mute sets the volume to 0 first. setProgress(0) then fires onProgressChanged,
                // which lands in the progress <= 1 branch.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,0);
                seekVolume.setProgress(0);
                btn_VolumeOff.setImageResource(R.drawable.ic_volume_off1);
                btn_VolumeOn.setImageResource(R.drawable.ic_volume_on);
            }
        });

    }

    /**
     * Runtime permission requests exist from API 23 on, so older versions skip the request.
     */
    private void processPhoneListenerPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            requestPermissions(permissions, HomeFragment.READ_PHONE_STATE_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        int result = 0;
        switch (requestCode) {
            case HomeFragment.READ_PHONE_STATE_REQUEST_CODE:
                // Reads only the first grant result, and only for the READ_PHONE_STATE request
                // code. Every code is still passed on to super.
                result = grantResults[0];
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
