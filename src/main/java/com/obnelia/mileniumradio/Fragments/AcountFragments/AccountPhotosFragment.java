/*
 * Shows the current user's photos in two two-column grids, one filled from the user's
 * "UserProfilePhotos" node and one from "userOtrasFotos" in the Firebase Realtime Database.
 * onCreateView builds each RecyclerView with its own list and UserPhotosAdapter, then starts one
 * single-value read per node keyed by the static MainActivity.userID. Each read maps every child
 * into a UserPhotos and appends it to the matching list, so the grids fill in after the view has
 * been returned.
 */
package com.obnelia.mileniumradio.Fragments.AcountFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.obnelia.mileniumradio.Adapters.UserPhotosAdapter;
import com.obnelia.mileniumradio.MainActivity;
import com.obnelia.mileniumradio.Models.UserPhotos;
import com.obnelia.mileniumradio.R;

import java.util.ArrayList;
import java.util.List;

public class AccountPhotosFragment extends Fragment {

    /* Declaración de globales */
    View view;

    DatabaseReference reference;
    StorageReference storageReference;


    // RecyclerView de las fotos del usuario
    RecyclerView rvProfilePhotos, rvOtherPhotos;


    /**
     * Each list is the same instance its adapter displays; the read callbacks only append to it,
     * in the order the snapshot returns its children.
     */
    List<UserPhotos> listProfilePhotos, listOtherPhotos;
    UserPhotosAdapter profilePhotosAdapter,otherPhotosAdapter;


    TextView textView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_account_photos, container, false);

        // Inicializa Bd y Storage
        reference = FirebaseDatabase.getInstance().getReference();

        storageReference = FirebaseStorage.getInstance().getReference();

        // Inicializa el RV
        rvProfilePhotos = view.findViewById(R.id.prof_pic_container);
        rvOtherPhotos = view.findViewById(R.id.others_pic_container);


        // Profile photos grid layout manager
        GridLayoutManager profilePhotosGrid = new GridLayoutManager(getContext(), 2);
        rvProfilePhotos.setLayoutManager(profilePhotosGrid);
        listProfilePhotos = new ArrayList<>();
        profilePhotosAdapter = new UserPhotosAdapter(getContext(), listProfilePhotos);
        rvProfilePhotos.setAdapter(profilePhotosAdapter);



        // Other photos grid layout manager
        GridLayoutManager otherPhotosGrid = new GridLayoutManager(getContext(), 2);
        rvOtherPhotos.setLayoutManager(otherPhotosGrid);
        listOtherPhotos = new ArrayList<>();
        otherPhotosAdapter = new UserPhotosAdapter(getContext(), listOtherPhotos);
        rvOtherPhotos.setAdapter(otherPhotosAdapter);

        // One-shot read: photos added to the node later appear only when the fragment's view is
        // created again.
        reference.child("Usuarios").child(MainActivity.userID).child("UserProfilePhotos").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node leaves the grid empty with no message.
                if (snapshot.exists()){
                    for (DataSnapshot ds : snapshot.getChildren()){
                        if (snapshot.exists()){
                            // Firebase maps the child's keys onto UserPhotos properties; keys with
                            // no matching property are ignored, and properties with no matching
                            // key keep their defaults.
                            UserPhotos retrievedPhotos = ds.getValue(UserPhotos.class);
                            listProfilePhotos.add(retrievedPhotos);
                            // Each append is followed by a full refresh, so the grid matches the
                            // list after every child.
                            profilePhotosAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });


        // Same pattern for the other-photos node; the two reads are independent and may finish in
        // either order.
        reference.child("Usuarios").child(MainActivity.userID).child("userOtrasFotos").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    for (DataSnapshot ds : snapshot.getChildren()){
                        UserPhotos retrievedPhotos = ds.getValue(UserPhotos.class);
                        listOtherPhotos.add(retrievedPhotos);
                        otherPhotosAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });


        return view;
    }
}
