/*
 * Hosts the navigation drawer, swaps content fragments into one container, and runs ads and
 * Firebase-backed user state around them. onCreate wires the views, loads a banner and an
 * interstitial, schedules repeated interstitial attempts, registers a receiver for the
 * audio-becoming-noisy broadcast, and builds an auth-state listener. onStart attaches that
 * listener, and onStop detaches it along with the privacy-policy listener. When the listener runs,
 * the drawer menu and header switch between guest and signed-in states, and a signed-in user's
 * profile, admin power toggle and privacy acceptance are read from the Realtime Database. Drawer
 * selections replace the fragment, prompt guests to log in, flip the station power value, or
 * launch external intents.
 */
package com.obnelia.mileniumradio;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.obnelia.mileniumradio.Broadcasts.BecomingNoisyReceiver;
import com.obnelia.mileniumradio.Fragments.AccountFragment;
import com.obnelia.mileniumradio.Fragments.GlobalChatFragment;
import com.obnelia.mileniumradio.Fragments.HomeFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the drawer's item listener; onCreate points navView at this instance.
 */
public class MainActivity extends AppCompatActivity
        implements
            NavigationView.OnNavigationItemSelectedListener {

    NavigationView navView;
    DrawerLayout drawerLayout;
    /**
     * One builder field is shared by every dialog flow below, and each flow assigns a fresh
     * builder before configuring it, so no titles or buttons carry over from an earlier dialog.
     */
    AlertDialog.Builder aDialog;
    View mainactivity, headerLayput;

    FirebaseDatabase database;
    DatabaseReference reference;

    FirebaseStorage fbStorage;
    StorageReference stReference;

    ProgressDialog pd;
    CircleImageView userImage;
    TextView userName;
    ImageView userCover;

    /**
     * Static and assigned in onCreate; onStart and onStop dereference it, which relies on onCreate
     * having run first in the lifecycle.
     */
    public  static FirebaseAuth mAuth;
    FirebaseUser user;
    FirebaseAuth.AuthStateListener listener;
    /**
     * Static, so it outlives this instance; it starts empty and is written only in the signed-in
     * branch of the auth listener.
     */
    public static String  userID = "";
    int selected;

    FirebaseApp firebaseApp;

    /**
     * Replaced by a new instance on every prepareADD call; showAdd reads whichever instance is
     * current.
     */
    private InterstitialAd mInterstitialAd;

    private AdView mAdView;

    // Shut down in onDestroy.
    private ScheduledExecutorService scheduler;
    // Attached while the activity is started; onStop removes it.
    private ValueEventListener privacyListener;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        firebaseApp = FirebaseApp.initializeApp( this );

        drawerLayout = findViewById(R.id.drawelayout);
        mainactivity = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        navView = findViewById(R.id.navi_view);
        navView.setNavigationItemSelectedListener(this);
        // Marks Home as checked to match the HomeFragment added on the next line.
        navView.setCheckedItem(R.id.nav_home);
        // Goes through addFragment like every later switch, so this first fragment is also pushed
        // onto the back stack.
        addFragment(new HomeFragment());

        database = FirebaseDatabase.getInstance();
        reference = database.getReference();

        fbStorage = FirebaseStorage.getInstance();
        stReference = fbStorage.getReference();

        mAuth = FirebaseAuth.getInstance();
        // Read once here; the auth listener and the drawer handlers all branch on this field, not
        // on the user at callback time.
        user = mAuth.getCurrentUser();

        // The drawer has a single header, so index 0 holds the image, name and cover views.
        headerLayput = navView.getHeaderView( 0 );
        userImage = headerLayput.findViewById( R.id.userimage );
        userName = headerLayput.findViewById( R.id.username );
        userCover = headerLayput.findViewById( R.id.usercover );

        // Replaces the up arrow with a menu icon; onOptionsItemSelected treats android.R.id.home
        // as a request to open the drawer.
        getSupportActionBar().setHomeAsUpIndicator( R.drawable.ic_menu  );
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );

        // Built on the application context; prepareADD repeats these same steps to replace it
        // later.
        mInterstitialAd = new InterstitialAd(this.getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.intersticial_ad_unit_id));
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        mInterstitialAd.loadAd( adRequest );

        MobileAds.initialize( this, getString( R.string.app_ads_id ) );
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);

        // While this activity is in front, the volume keys change the music stream instead of the
        // ringer.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );

        // Single background thread; onDestroy shuts it down.
        scheduler = Executors.newSingleThreadScheduledExecutor();

        // The first tick comes 60 seconds after onCreate, then one every 500 seconds (60, 560,
        // 1060 ...). Each tick posts to the UI thread, because showing an ad touches views.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After a successful show, prepareADD loads a fresh ad for the next tick.
                        // If nothing was loaded, showAdd has already called prepareADD, and the
                        // next line replaces that request again.
                        showAdd();
                        prepareADD();
                    }
                });
            }
        }, 60L, 500L, TimeUnit.SECONDS );

        // ACTION_AUDIO_BECOMING_NOISY is broadcast when audio output is about to fall back to the
        // speaker, such as when headphones are unplugged.
        IntentFilter mIntent = new IntentFilter( AudioManager.ACTION_AUDIO_BECOMING_NOISY );
        final BecomingNoisyReceiver mNoisyReceiver = new BecomingNoisyReceiver();
        registerReceiver( mNoisyReceiver, mIntent );

        // The firebaseAuth argument goes unused; the branch depends on the user field captured in
        // onCreate. The callback runs when onStart attaches it and again on auth changes.
        listener = firebaseAuth -> {

            if( user == null ){

                // Clearing first keeps items from piling up when this callback runs more than
                // once.
                navView.getMenu().clear();
                navView.inflateMenu( R.menu.navi_menu_logged_off );

                // A guest gets fixed remote images for cover and avatar and a placeholder name.
                Glide.with( headerLayput ).load( "https://encrypted-tbn0.gstatic.com/images?q=tbn%3AANd9GcQodUT4F0S7VBSNR5CiqYiVelXd0gvlVJWSoGjlxm7EHpbe2qgz&usqp=CAU" ).into( userCover );
                Glide.with( headerLayput ).load( "https://static.vecteezy.com/system/resources/previews/000/512/576/non_2x/vector-profile-glyph-black-icon.jpg" ).into( userImage );

                userName.setText( "Usuario Invitado" );

            }else{
                // Publishes the uid through the static field before any database reads.
                userID = user.getUid();

                navView.getMenu().clear();
                // The signed-in menu contains nav_adminapp, which the Power read below may relabel
                // and reveal.
                navView.inflateMenu( R.menu.navi_menu );

                // The dialog cannot be cancelled, so it stays up until the profile read returns;
                // both onDataChange, even when the user node is missing, and onCancelled dismiss it.
                pd = new ProgressDialog( this );
                pd.setMessage( "Cargando..." );
                pd.setCancelable( false );
                pd.show();

                // One-shot read of Usuarios/<uid>; the view updates below happen on its callback,
                // after onCreate has returned.
                reference.child( "Usuarios" ).child( user.getUid() ).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if( snapshot.exists() ){

                            // Putting the literal first means a missing pfType (a null value)
                            // compares false instead of throwing.
                            if( "lc".equals( snapshot.child( "pfType" ).getValue() ) ){
                                // Second one-shot read, only for "lc" profiles; it labels the
                                // admin item from the current power state.
                                reference.child( "AppStatus" ).child( "Power" ).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if( snapshot.exists() ){

                                            Menu menu = navView.getMenu();

                                            // "Encendida" means on, so the item offers to switch
                                            // off. Any other value makes it offer to switch on.
                                            if( snapshot.getValue().equals( "Encendida" ) ){
                                                menu.findItem( R.id.nav_adminapp ).setTitle( "APAGAR EMISORA" );
                                            }else{
                                                menu.findItem( R.id.nav_adminapp ).setTitle( "ENCENDER EMISORA" );
                                            }
                                            // Only this path makes the item visible, and only when
                                            // a Power value exists.
                                            menu.findItem( R.id.nav_adminapp ).setVisible( true );
                                        }
                                    }

                                    // Errors are ignored; the admin item keeps its title and
                                    // visibility.
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                            }

                            // Only present fields are loaded.
                            if( snapshot.child( "userPhotoProf" ).exists() ){
                                Glide.with( headerLayput ).load( snapshot.child( "userPhotoProf" ).getValue().toString() ).into( userImage );
                            }

                            // Unlike the photo, the cover has a fallback: a fixed image loads when
                            // userCoverImage is absent. A missing photo leaves whatever the header
                            // already showed.
                            if( snapshot.child( "userCoverImage" ).exists() ){
                                Glide.with( headerLayput ).load( snapshot.child( "userCoverImage" ).getValue().toString() ).into( userCover );
                            }else {
                                Glide.with( headerLayput ).load( "https://images.unsplash.com/photo-1541701494587-cb58502866ab?ixlib=rb-1.2.1&ixid=eyJhcHBfaWQiOjEyMDd9&w=1000&q=80" ).into( userCover );
                            }

                            // With no userName, the header keeps its previous text.
                            if( snapshot.child( "userName" ).exists() ){
                                userName.setText( snapshot.child( "userName" ).getValue().toString() );
                            }

                        }
                        // Dismissal happens here for both existing and missing profiles.
                        pd.dismiss();
                    }

                    // On a failed read the dialog still closes, and the header stays as it was.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        pd.dismiss();
                    }
                });

                // This runs on each signed-in auth callback; one persistent listener is attached
                // while the activity is started, so the dialog reappears whenever the
                // PrivacyPolicy node is absent.
                PrivacyPolicy();

            }
        };

    }

    /**
     * Only the home/menu icon is handled here; other ids go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Each call discards the current interstitial, loaded or not, and starts an asynchronous load.
     * isLoaded stays false until that load finishes.
     */
    public void prepareADD(){

        mInterstitialAd = new InterstitialAd(this.getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.intersticial_ad_unit_id));
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();

        mInterstitialAd.loadAd( adRequest );
    }

    /**
     * A tick that arrives before the load finishes skips showing and restarts the load.
     */
    public void showAdd(){
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            prepareADD();
            Log.d( "TAG", "The interstitial wasn't loaded yet." );
        }
    }

    /**
     * The null check means one listener per started period. onStop nulls the field, so the auth
     * callback after the next onStart attaches a new one.
     */
    private void PrivacyPolicy() {
        if( privacyListener != null ){
            return;
        }
        // Stores the returned listener so onStop can remove it from this same path.
        privacyListener = reference.child( "Usuarios" ).child( user.getUid() ).child( "PrivacyPolicy" ).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Any existing value counts as acceptance, and nothing is shown.
                if( snapshot.exists() ){

                }else {
                    // Non-cancellable, so the user must pick Aceptar or Declinar.
                    aDialog = new AlertDialog.Builder( MainActivity.this );
                    aDialog.setTitle( "Política de privacidad" );
                    aDialog.setMessage( R.string.privacy_policy );
                    aDialog.setCancelable( false );
                    aDialog.setPositiveButton( "Aceptar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Writing the value makes the node exist, so the persistent listener
                            // fires again with exists() true and no further dialog appears.
                            reference.child( "Usuarios" ).child( user.getUid() ).child( "PrivacyPolicy" ).setValue( "Acepted" );
                        }
                    } );
                    aDialog.setNegativeButton( "Declinar", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining opens a second, non-cancellable dialog. Both answers replace
                            // this screen with a new MainActivity. "SÍ" signs out first, so the new
                            // instance takes the guest branch.
                            aDialog = new AlertDialog.Builder( MainActivity.this );
                            aDialog.setTitle( "Política de privacidad" );
                            aDialog.setMessage( "Para continuar usando la aplicación como usuario es necesario aceptar las políticas de privacidad\n\n¿Deseas cerrar sesión?" );
                            aDialog.setCancelable( false );
                            aDialog.setPositiveButton( "SÍ", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mAuth.signOut();
                                    Intent intent = new Intent( MainActivity.this, MainActivity.class );
                                    startActivity( intent );
                                    finish();
                                }
                            } );
                            aDialog.setNegativeButton( "NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent( MainActivity.this, MainActivity.class );
                                    startActivity( intent );
                                    finish();
                                }
                            } );
                            aDialog.show();
                        }
                    } );
                    aDialog.show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Every branch falls through to closing the drawer, and returning true marks the tapped item
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        selected = item.getItemId();

            switch (item.getItemId()){
                case R.id.nav_account: {
                    // The guest check reads the user captured in onCreate.
                    if( user != null ){
                        addFragment( new AccountFragment() );
                    }else{
                        aDialog = new AlertDialog.Builder( MainActivity.this );
                        aDialog.setTitle("MI CUENTA" );
                        aDialog.setIcon( R.drawable.user_ic );
                        aDialog.setMessage( "Para ver este contenido debes estar registrado, \n\n" +
                                "¿Deseas iniciar sesión ahora?" );
                        aDialog.setPositiveButton( "Iniciar sesión", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The task is sent to the background before LoginActivity starts,
                                // and this activity is not finished.
                                moveTaskToBack( true );
                                Intent intent = new Intent( MainActivity.this, LoginActivity.class );
                                startActivity( intent );

                            }
                        } );

                        // The negative button does nothing itself; the dialog just closes.
                        aDialog.setNegativeButton( "Ahora no", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        } );

                        aDialog.show();
                    };
                    break;
                }
                case R.id.nav_chatglobal: {
                    // Same gate as the account item: signed-in users get the chat fragment, and
                    // guests get a login prompt.
                    if( user != null ){
                        addFragment( new GlobalChatFragment() );
                    }else{
                        aDialog = new AlertDialog.Builder( MainActivity.this );
                        aDialog.setTitle("CHAT GLOBAL" );
                        aDialog.setIcon( R.drawable.chat_ic );
                        aDialog.setMessage( "Para ver este contenido debes estar registrado, \n\n" +
                                "¿Deseas iniciar sesión ahora?" );
                        aDialog.setPositiveButton( "Iniciar sesión", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                moveTaskToBack( true );
                                Intent intent = new Intent( MainActivity.this, LoginActivity.class );
                                startActivity( intent );
                            }
                        } );
                        aDialog.setNegativeButton( "Ahora no", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        } );
                        aDialog.show();
                    };
                    break;
                }
                // Each tap builds a new HomeFragment and pushes another back-stack entry.
                case R.id.nav_home:{
                    addFragment( new HomeFragment() );
                    break;
                }
                // Reads the current power value and writes its opposite. For example, "Encendida"
                // becomes "Apagada" with the title "ENCENDER EMISORA" and a long toast, while any
                // other existing value becomes "Encendida". A missing node means no write.
                case R.id.nav_adminapp:{
                    reference.child( "AppStatus" ).child( "Power" ).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if( snapshot.exists() ){

                                Menu menu = navView.getMenu();

                                if( snapshot.getValue().equals( "Encendida" ) ){

                                    reference.child( "AppStatus" ).child( "Power" ).setValue( "Apagada" );
                                    menu.findItem( R.id.nav_adminapp ).setTitle( "ENCENDER EMISORA" );
                                    Toast.makeText( MainActivity.this, "EMOSORA APAGADA, SE MOSTRARÁ AVISO UNA VES EL STREAMING NO TRANSMITA", Toast.LENGTH_LONG ).show();

                                }else{

                                    reference.child( "AppStatus" ).child( "Power" ).setValue( "Encendida" );
                                    menu.findItem( R.id.nav_adminapp ).setTitle( "APAGAR EMISORA" );

                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                    break;
                }
                case R.id.nav_login:{
                    // Matches the account prompt: the task goes to the background before
                    // LoginActivity starts.
                    moveTaskToBack( true );
                    startActivity( new Intent( this, LoginActivity.class ) );
                    break;
                }
                case R.id.nav_share:{
                    // Plain-text share through a chooser, so the user picks the receiving app.
                    Intent intent = new Intent( Intent.ACTION_SEND );
                    intent.setType( "text/plain" );
                    intent.putExtra( Intent.EXTRA_TEXT, "Hola! esta aplicación me ha encantado y creo que a ti tambien podría gustarte.\n" +
                            "\n" +
                            "_https://play.google.com/store/apps/details?id=com.obnelia.mileniumradio&hl=es_CO_" );
                    startActivity( Intent.createChooser( intent, "Compartir" ) );
                    break;
                }
                case R.id.nav_developer: {
                    // Opens an external page in whatever app handles ACTION_VIEW for that link.
                    Intent intent = new Intent( Intent.ACTION_VIEW,
                            Uri.parse( "https://developer-page.example/" ) );
                    startActivity( intent );
                    break;
                }
                case R.id.privacy_acc: {
                    Intent intent = new Intent( Intent.ACTION_VIEW,
                            Uri.parse( "https://legal-pages.example/milenium-radio/" ) );
                    startActivity( intent );
                    break;
                }
                case R.id.nav_exit: {

                    // Guests leave right away; signed-in users choose whether to sign out as well.
                    if( user == null ){
                        finish();

                    }else {

                        aDialog = new AlertDialog.Builder( MainActivity.this );
                        aDialog.setTitle("CERRAR APLICACIÓN" );
                        aDialog.setMessage( "Estás a punto de salir de la aplicación\n\n" +
                                "¿Deseas cerrar sesión tambien?" );

                        aDialog.setPositiveButton( "Si, cerrar sesión", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Signs out before starting SplashActivity, so the next start sees
                                // no current user.
                                mAuth.signOut();
                                Intent intent = new Intent( MainActivity.this, SplashActivity.class );
                                startActivity( intent );
                                finish();

                            }
                        } );

                        aDialog.setNegativeButton( "Sólo salir", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        } );

                        aDialog.show();
                    }
                    break;
                }
            }
        drawerLayout.closeDrawer( GravityCompat.START );
        return true;
    }

    /**
     * Replaces whatever is in frame_container with a fade transition and records each switch on
     * the back stack.
     */
    private void addFragment(Fragment fragment){
        getSupportFragmentManager()
                .beginTransaction()
                .replace( R.id.frame_container, fragment )
                .setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE )
                .addToBackStack( null )
                .commit();
    }

    /**
     * FirebaseAuth calls a newly added listener right away with the current state, so the drawer
     * and header update on every start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here pairs with the removal in onStop, so the callback fires only while the
        // activity is started.
        mAuth.addAuthStateListener( listener );
    }

    @Override
    protected void onStop() {
        // The privacy listener is removed through the same child path it was added on, then nulled
        // so PrivacyPolicy can attach again.
        super.onStop();
        if (listener != null){
            mAuth.removeAuthStateListener( listener );
        }
        if (privacyListener != null){
            reference.child( "Usuarios" ).child( user.getUid() ).child( "PrivacyPolicy" ).removeEventListener( privacyListener );
            privacyListener = null;
        }
    }

    @Override
    protected void onDestroy() {
        // shutdownNow cancels the periodic ad task, so no tick runs after destruction.
        scheduler.shutdownNow();
        super.onDestroy();
    }


    /**
     * super is not called, so the back key never pops fragment entries; it only offers to close
     * the activity.
     */
    @Override
    public void onBackPressed() {

        aDialog = new AlertDialog.Builder( this );
        aDialog.setMessage( "¿Seguro deseas salir?" );
        aDialog.setCancelable( false );

        aDialog.setPositiveButton( "Sí", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Finishing leaves the fragment back stack unused.
                finish();
            }
        } );

        aDialog.setNegativeButton( "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        } );

        aDialog.show();

    }

}
