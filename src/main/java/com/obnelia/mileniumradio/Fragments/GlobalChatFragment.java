/*
 * Shows the "ChatGlobal" node of the realtime database as a live list and writes new messages to
 * it. onCreateView sets up the adapter with the user's id and reads the sender's name once from
 * the profile. It then attaches a child listener that appends every existing message and every
 * later one, and wires the two send buttons. Text and uploaded gallery pictures both pass through
 * sendMessage, which pushes a MessageOut under a generated key with a server timestamp. The
 * listener is kept in a field so that onDestroyView can detach it.
 */
package com.obnelia.mileniumradio.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.obnelia.mileniumradio.Adapters.GlobalChatAdapter;
import com.obnelia.mileniumradio.MainActivity;
import com.obnelia.mileniumradio.Models.MessageIn;
import com.obnelia.mileniumradio.Models.MessageOut;
import com.obnelia.mileniumradio.R;

/**
 * Global chat: every message under "ChatGlobal", old and new, is listed live. Text is sent as type
 * "1"; a picture from the gallery is uploaded and sent as type "2" with its link.
 */
public class GlobalChatFragment extends Fragment {

    /**
     * The request code that onActivityResult matches to tell a gallery pick apart from other
     * results.
     */
    private static final int GALERY_INTENT = 1;

    View view;
    RecyclerView rvChat;
    EditText txtMessage;
    GlobalChatAdapter chatAdapter;
    DatabaseReference chatReference;
    StorageReference chatStorage;
    ChildEventListener chatListener;
    /**
     * Null until the one-time profile read completes, and still null if the profile has no
     * userName; sendMessage passes it as it is.
     */
    String userName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_global_chat, container, false);
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        chatReference = reference.child("ChatGlobal");
        // Uploaded pictures go under a storage folder with the same name as the database node.
        chatStorage = FirebaseStorage.getInstance().getReference().child("ChatGlobal");

        rvChat = view.findViewById(R.id.rv_globalchat);
        txtMessage = view.findViewById(R.id.txt_message);
        rvChat.setLayoutManager(new LinearLayoutManager(getContext()));
        chatAdapter = new GlobalChatAdapter(getContext());
        // The adapter tells own messages from others' by this id, so it is set before any message.
        chatAdapter.enviarid(MainActivity.userID);
        rvChat.setAdapter(chatAdapter);

        // A single-value read, so a name changed later in the profile is not seen while this view
        // lives.
        reference.child("Usuarios").child(MainActivity.userID).child("userName").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    userName = snapshot.getValue().toString();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        view.findViewById(R.id.btn_send).setOnClickListener(v -> {
            String text = txtMessage.getText().toString();
            // Only the exact empty string is held back; text made only of spaces is sent.
            if (!text.equals("")) {
                sendMessage(text, "", "1");
                txtMessage.setText("");
            }
        });

        view.findViewById(R.id.btn_sendImage).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, GALERY_INTENT);
        });

        // A child listener first fires onChildAdded once for each existing child and then once for
        // each new one, so history and live messages take the same path.
        chatListener = chatReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                chatAdapter.addMessage(snapshot.getValue(MessageIn.class));
                // After an add, the last position is the new message; for example, with one
                // message this scrolls to position 0.
                rvChat.scrollToPosition(chatAdapter.getItemCount() - 1);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

        return view;
    }

    private void sendMessage(String text, String source, String type) {
        // ServerValue.TIMESTAMP is a placeholder that the database replaces with its own clock in
        // milliseconds when it stores the message.
        chatReference.push().setValue(new MessageOut(MainActivity.userID, text, source, userName, type, ServerValue.TIMESTAMP));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALERY_INTENT && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // The storage object is named after the last path segment of the picked URI, so two
            // picks with the same last segment write to the same object.
            StorageReference filePath = chatStorage.child(uri.getLastPathSegment());
            // continueWithTask asks for the download URL only after the upload; rethrowing the
            // upload's exception makes the whole chain fail.
            filePath.putFile(uri).continueWithTask(task -> {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return filePath.getDownloadUrl();
            }).addOnCompleteListener(task -> {
                // A failed upload or URL request posts nothing; success posts a type "2" message
                // with empty text and the link as its source.
                if (task.isSuccessful()) {
                    sendMessage("", task.getResult().toString(), "2");
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here ties the listener to the view, so a destroyed view's adapter is not fed
        // further messages.
        chatReference.removeEventListener(chatListener);
    }
}
