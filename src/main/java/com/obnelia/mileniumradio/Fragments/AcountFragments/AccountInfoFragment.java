/*
 * Builds a one-column list of label/value rows describing the current user's account from a single
 * read of that user's node under "Usuarios" in the Firebase Realtime Database. onCreateView wires
 * a RecyclerView to an InfoUserAdapter that shares the infoUserLists list, then starts two
 * one-shot reads keyed by the static MainActivity.userID, which must already be set. The user read
 * appends a row for each field that exists. It turns the birth date into an age, the sign-up and
 * last-login timestamps into relative "Hace ..." phrases, and coded values into readable text.
 * getDate renders the current time in the same string formats the stored dates use, so both can be
 * parsed with one formatter.
 */
package com.obnelia.mileniumradio.Fragments.AcountFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.obnelia.mileniumradio.Adapters.InfoUserAdapter;
import com.obnelia.mileniumradio.MainActivity;
import com.obnelia.mileniumradio.Models.InfoUser;
import com.obnelia.mileniumradio.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountInfoFragment extends Fragment {

    /**
     * Root of the inflated layout, kept so the publications callback can reach a Context for its
     * toast.
     */
    View view;

    DatabaseReference mBdReff;
    StorageReference mStReff;

    FirebaseAuth mAuth;
    FirebaseUser mUser;
    FirebaseStorage mFbStorage;

    RecyclerView rvUserInfo;
    /**
     * Backing list shared with infoUserAdapter; rows are only ever appended, in the order
     * loadUserData checks the fields.
     */
    List<InfoUser> infoUserLists;
    InfoUserAdapter infoUserAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_account_info, container, false);
        mBdReff = FirebaseDatabase.getInstance().getReference();
        mAuth = FirebaseAuth.getInstance();
        mUser = mAuth.getCurrentUser();

        rvUserInfo = view.findViewById(R.id.rv_userinfo);
        // A span count of one makes the grid behave as a vertical single-column list.
        GridLayoutManager userInfoGrid = new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL,false);
        rvUserInfo.setLayoutManager(userInfoGrid);
        infoUserLists = new ArrayList<>();
        // The adapter holds this same list instance, so each add followed by notifyDataSetChanged
        // is what makes a new row appear.
        infoUserAdapter = new InfoUserAdapter(getContext(), infoUserLists);
        rvUserInfo.setAdapter(infoUserAdapter);

        // Both reads are asynchronous and fire once; rows appear when the user snapshot arrives,
        // after this method has already returned the view.
        getPublicaciones(MainActivity.userID);
        loadUserData(MainActivity.userID);

        return  view;
    }

    /**
     * Reads the user node once and appends rows in a fixed order: name, email, age, gender,
     * notifications, member since, last login, last location, private chats, profile type,
     * publications, visits. A missing child just omits its row, and a missing node adds nothing.
     */
    private void loadUserData(String userID){
        mBdReff.child("Usuarios").child(userID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    if (snapshot.child("userName").exists()){
                        // getValue().toString() shows whatever type is stored as text, so a
                        // numeric field appears in its decimal form.
                        InfoUser infoUser1 = new InfoUser("Nombre de usuario", snapshot.child("userName").getValue().toString());
                        infoUserLists.add(infoUser1);
                        infoUserAdapter.notifyDataSetChanged();
                    }
                    if (snapshot.child("userEmail").exists()){
                        InfoUser infoUser1 = new InfoUser("Correo electrónico:", snapshot.child("userEmail").getValue().toString());
                        infoUserLists.add(infoUser1);
                        infoUserAdapter.notifyDataSetChanged();
                    }
                    if (snapshot.child("userDOB").exists()) {
                        // Formatting now as dd/MM/yyyy and parsing it back drops the time of day,
                        // so both dates sit at midnight in the default time zone and the age
                        // changes on the birthday itself.
                        String currentDate = getDate(System.currentTimeMillis(), "dd/MM/yyyy");
                        String nacDate = snapshot.child("userDOB").getValue().toString();
                        try {
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                            Date dateNac = myFormat.parse(nacDate);
                            Date datePresent = myFormat.parse(currentDate);
                            // Math.abs makes the order of the two dates irrelevant, so a birth
                            // date later than today still yields a positive number.
                            Long diff  = Math.abs(dateNac.getTime() - datePresent.getTime());
                            Long seconds = diff / 1000;
                            // Seconds in a year of 365.25 days
                            Long years = seconds / 31557600L;
                            InfoUser infoUser1 = new InfoUser("Edad:", years+" Años");
                            infoUserLists.add(infoUser1);
                            infoUserAdapter.notifyDataSetChanged();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }                    }

                    if (snapshot.child("userGenre").exists()){
                        InfoUser infoUser1 = new InfoUser("Género:", snapshot.child("userGenre").getValue().toString());
                        infoUserLists.add(infoUser1);
                        infoUserAdapter.notifyDataSetChanged();
                    }
                    if (snapshot.child("userCanBeNotifyed").exists()){
                        // Only the exact string "SÍ" with the accented capital counts as enabled;
                        // any other stored value, including lowercase or unaccented forms, is
                        // shown as disabled.
                        if (snapshot.child("userCanBeNotifyed").getValue().toString().equals("SÍ")){
                            InfoUser infoUser1 = new InfoUser("Notoficaciones:", "Activadas");
                            infoUserLists.add(infoUser1);
                            infoUserAdapter.notifyDataSetChanged();
                        }else {
                            InfoUser infoUser1 = new InfoUser("Notoficaciones:", "Desactivadas");
                            infoUserLists.add(infoUser1);
                            infoUserAdapter.notifyDataSetChanged();
                        }
                    }
                    // The stored value must match yyyy/MM/dd HH:mm:ss, or a ParseException drops
                    // just this row.
                    if (snapshot.child("dayOfSign").exists()) {
                        String previousDate = snapshot.child("dayOfSign").getValue().toString();
                        // The current time is rendered in the same pattern as the stored value, so
                        // both parse with one formatter at whole-second precision.
                        String currentDate = getDate(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");

                        try {
                            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                            Date dateOfSign = myFormat.parse(previousDate);
                            Date datePresent = myFormat.parse(currentDate);
                            Long diff  = Math.abs(dateOfSign.getTime() - datePresent.getTime());
                            Long seconds = diff / 1000;
                            // Units truncate step by step, with months taken as 30 days and years
                            // as 12 such months, that is 360 days.
                            Long minutes = seconds/60 ;
                            Long hours = minutes/60 ;
                            Long days = hours/24 ;
                            Long months = days/30;
                            Long years = months/12;
                            String mensaje = null;
                            // The first unit that is still zero picks the message, which shows the
                            // unit just below it: 90 minutes gives hours 1 and days 0, so "Hace 1
                            // horas"; 45 days gives months 1 and years 0, so "Hace 1 meses"; 400
                            // days gives months 13 and years 1, so "Hace 1 años".
                            if (minutes < 1){
                                mensaje =  "Hace segundos";
                            }
                            else   if (hours < 1){
                                mensaje =  "Hace "+minutes+" minutos";
                            }
                            else   if (days < 1){
                                mensaje =  "Hace "+hours+" horas";
                            }
                            else   if (months < 1){
                                mensaje =  "Hace "+days+" dias";
                            }
                            else   if (years < 1){
                                mensaje =  "Hace "+months+" meses";
                            }
                            else
                            {
                                mensaje =  "Hace "+years+" años";
                            }

                            // The relative text is fixed when the snapshot arrives and does not
                            // update while the fragment stays open.
                            InfoUser infoUser1 = new InfoUser("Miembro desde:", mensaje);
                            infoUserLists.add(infoUser1);
                            infoUserAdapter.notifyDataSetChanged();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Same relative-time conversion as the sign-up date, applied to the stored
                    // last login.
                    if (snapshot.child("LastLogin").exists()) {
                        String previousLogin = snapshot.child("LastLogin").getValue().toString();
                        String currentDate = getDate(System.currentTimeMillis(), "yyyy/MM/dd HH:mm:ss");

                        try {
                            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                            Date lastLogin = myFormat.parse(previousLogin);
                            Date datePresent = myFormat.parse(currentDate);
                            // The absolute difference means a stored time later than now is still
                            // described as "Hace ...".
                            Long diff  = Math.abs(lastLogin.getTime() - datePresent.getTime());
                            Long seconds = diff / 1000;
                            Long minutes = seconds/60 ;
                            Long hours = minutes/60 ;
                            Long days = hours/24 ;
                            Long months = days/30;
                            Long years = months/12;
                            String mensaje = null;
                            if (minutes < 1){
                                mensaje =  "Hace segundos";
                            }
                            else   if (hours < 1){
                                mensaje =  "Hace "+minutes+" minutos";
                            }
                            else   if (days < 1){
                                mensaje =  "Hace "+hours+" horas";
                            }
                            else   if (months < 1){
                                mensaje =  "Hace "+days+" dias";
                            }
                            else   if (years < 1){
                                mensaje =  "Hace "+months+" meses";
                            }
                            else
                            {
                                mensaje =  "Hace "+years+" años";
                            }

                            InfoUser infoUser1 = new InfoUser("Último inicio de sesión:", mensaje);
                            infoUserLists.add(infoUser1);
                            infoUserAdapter.notifyDataSetChanged();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (snapshot.child("LastLocation").exists()) {
                        InfoUser infoUser1 = new InfoUser("Última ubicación:", snapshot.child("LastLocation").getValue().toString());
                        infoUserLists.add(infoUser1);
                        infoUserAdapter.notifyDataSetChanged();
                    }
                    // Counters such as private chats, publications and visits are displayed
                    // exactly as stored, with no formatting.
                    if (snapshot.child("nPrivateChats").exists()) {
                        InfoUser infoUser1 = new InfoUser("Chats privados:", snapshot.child("nPrivateChats").getValue().toString());
                        infoUserLists.add(infoUser1);
                        infoUserAdapter.notifyDataSetChanged();
                    }
                    // Maps the profile code: "us" and "lc" have their own labels, and every other
                    // value falls through to the developer/manager label.
                    if (snapshot.child("pfType").exists()) {
                        String type = snapshot.child("pfType").getValue().toString();
                        if (type.equals("us")){
                            InfoUser infoUser1 = new InfoUser("Tipo de perfil:", "Usuario/Oyente");
                            infoUserLists.add(infoUser1);
                            infoUserAdapter.notifyDataSetChanged();
                        }
                        else
                        if (type.equals("lc")){
                            InfoUser infoUser1 = new InfoUser("Tipo de perfil:", "Usuario/Locutor");
                            infoUserLists.add(infoUser1);
                            infoUserAdapter.notifyDataSetChanged();
                        }
                        else {
                            InfoUser infoUser1 = new InfoUser("Tipo de perfil:", "Desarrollador/Manager");
                            infoUserLists.add(infoUser1);
                            infoUserAdapter.notifyDataSetChanged();
                        }
                    }

                    if (snapshot.child("nPublicaciones").exists()) {
                        InfoUser infoUser1 = new InfoUser("Publicaciones:", snapshot.child("nPublicaciones").getValue().toString());
                        infoUserLists.add(infoUser1);
                        infoUserAdapter.notifyDataSetChanged();
                    }
                    if (snapshot.child("pfVisits").exists()) {
                        InfoUser infoUser1 = new InfoUser("Visitas al perfil:", snapshot.child("pfVisits").getValue().toString());
                        infoUserLists.add(infoUser1);
                        infoUserAdapter.notifyDataSetChanged();
                    }


                }
            }


            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }







    /* Recorre las publicaciones; avisa si no existe ninguna */
    private void getPublicaciones (String userID){
        // Reads the entire Publicaciones node once rather than a query filtered by user.
        mBdReff.child("Publicaciones").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dsprod : snapshot.getChildren()) {
                        userID.equals(dsprod.child("id").getValue());
                    }
                } else {
                    // Shows a short toast through the stored view's context when the node holds no
                    // data.
                    Toast.makeText(view.getContext(), "NO Exist", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error){

            }

        });

            }

    /**
     * Formats an epoch-millisecond time with the given pattern in the default locale and time
     * zone; loadUserData uses it to render now in the same shape as the stored dates.
     */
    public static String getDate(long milliSeconds, String dateFormat)
    {
        // Create a DateFormatter object for displaying date in specified format.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());

        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, matching the formatter, so the instant
        // is rendered as local wall-clock time.
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
}
