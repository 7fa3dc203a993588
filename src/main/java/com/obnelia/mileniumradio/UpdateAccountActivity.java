/*
 * Lets the user edit the profile stored under Usuarios/<ID> in Firebase Realtime Database, where
 * ID is taken from MainActivity. onCreate reads the current profile once into the form. The save
 * button checks the name, email and birth date, writes each profile field separately and returns
 * to MainActivity. Picking a gallery image uploads it to Firebase Storage, keeps its download link
 * for the next save and appends it to the user's photo list. A dialog offers three choices: delete
 * the account and its profile, only sign out, or cancel.
 */
package com.obnelia.mileniumradio;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.obnelia.mileniumradio.Models.DataUser;

import java.util.ArrayList;
import java.util.List;

public class UpdateAccountActivity extends AppCompatActivity {

    TextInputEditText userNameUPD, userEmailUPD, userDOBUPD;
    Spinner userGen;
    ProgressDialog pd;
    Toolbar toolbar;
    List<DataUser> userDataList;
    ImageView UserPicProf;
    Button imageButton,actualizarBtn,CancellBtn,deleteProfbtn;
    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry this
     * code.
     */
    private static final int GALERY_INTENT = 1;
    private FirebaseDatabase database;
    private DatabaseReference reference;
    private StorageReference mStorageRef;
    /**
     * userPhoto holds the profile photo link: first the stored one, then the link of any newly
     * uploaded image. The save button writes this value back.
     */
    String userPhoto,ID;
    ToggleButton toggleButton;

    String cUserName, cUserDOB, cUserPic, cUserEmail, cUserGen, cUserNotif;

    DataUser userData;

    //Iniciar actividad
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_account);
        // Every read and write on this screen uses this id, both as the child key under Usuarios
        // and as the top folder in Storage.
        ID = MainActivity.userID;
        mStorageRef = FirebaseStorage.getInstance().getReference();
         reference = FirebaseDatabase.getInstance().getReference();
        actualizarBtn = this.findViewById(R.id.ActualizarBtN);
        CancellBtn = this.findViewById(R.id.CancelUpdBtN);
        imageButton = this.findViewById(R.id.changePicProf);
        deleteProfbtn = this.findViewById(R.id.btn_deleteProfile);
        userNameUPD = this.findViewById(R.id.uPd_UserName);
        userEmailUPD = this.findViewById(R.id.uPd_EserEmail);
        // The email is shown for reference only and cannot be edited here.
        userEmailUPD.setEnabled(false);
        userGen = this.findViewById(R.id.spinner);
        userDOBUPD = this.findViewById(R.id.uPd_DOB);
        UserPicProf = this.findViewById(R.id.proflePhoto);
        toggleButton = this.findViewById(R.id.toggleButton);
        toolbar = this.findViewById(R.id.toolbar);
        userDataList = new ArrayList<>();
        // The read is asynchronous, and its callback casts the spinner's adapter, which is set at
        // the end of this method; that adapter must be in place before the snapshot arrives.
        getcurrentuserinfo();

        deleteProfbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccount(); //Eliminar toda la información almacenada del usuario.
            }
        });

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, GALERY_INTENT);
                // The dialog is created here, before the picker returns, because onActivityResult
                // shows it without creating it; a cancelled pick leaves it unused.
                pd = new ProgressDialog(UpdateAccountActivity.this);

            }
        });

        userDOBUPD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });

        actualizarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String editDate = userDOBUPD.getText().toString();
                String name = userNameUPD.getText().toString();
                String email = userEmailUPD.getText().toString();
                String editGen = userGen.getSelectedItem().toString();
                // The toggle's current text is saved as the notification setting. Loading the
                // profile replaces that text with the stored value, so a toggle the user never
                // touched saves back what was read.
                String editNotify = toggleButton.getText().toString();


                // Only the first empty field gets an error, and nothing is saved; once all three
                // are filled, updateAccount writes the values.
                if (name.equals("")) {
                    userNameUPD.setError("Ingresa tu nombre de usuario");
                } else if (email.equals("")) {
                    userEmailUPD.setError("Debes establecer un correo");
                } else if (editDate.equals("")) {
                    userDOBUPD.setError("Cuando naciste?");
                } else {
                    updateAccount(name, email, editDate, editNotify, editGen, userPhoto);
                }
            }
        });

        CancellBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The order of these options sets the spinner positions that are matched when the stored
        // genre is loaded.
        String[] texts = {"Masculino", "Femenino", "Prefiero no especificar"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, texts);
        userGen.setAdapter(adapter);

    }

    /**
     * The dialog has three choices: delete the auth user and then the database node and sign out,
     * only sign out, or do nothing.
     */
    private void deleteAccount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Eliminar cuenta");
        builder.setMessage("Como usuario estas en todo tu derecho de borrar toda la información y eliminar tu cuenta."+"\n\n"+"¿Está usted seguro de borrar tu perfil?");
        builder.setPositiveButton("Si, eliminar cuenta", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The profile data is removed only once the account itself is deleted. A refused
                // deletion, such as one that needs a recent sign-in, keeps both and says so.
                FirebaseUser user = MainActivity.mAuth.getCurrentUser();
                user.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(UpdateAccountActivity.this, "No se pudo eliminar la cuenta, vuelve a iniciar sesión e inténtalo de nuevo", Toast.LENGTH_LONG).show();
                            return;
                        }
                        reference.child("Usuarios").child(ID).removeValue();
                        MainActivity.mAuth.signOut();
                        // Opening SplashActivity and finishing here means back navigation cannot
                        // return to this editing screen after the account is gone.
                        Intent intent = new Intent(UpdateAccountActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
        builder.setNegativeButton("Sólo cerrar sesión", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                MainActivity.mAuth.signOut();
                // The same exit as after a deletion, but the account and its stored data stay
                // untouched.
                Intent intent = new Intent(UpdateAccountActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The neutral choice has an empty handler, so it just closes the dialog.
        builder.setNeutralButton("No, cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Each field is a separate write under the user's node, and none of them is awaited: the
     * screen moves to MainActivity and shows the toast at once. A null userPhoto is written as
     * null, which Firebase treats as removing that child.
     */
    private void updateAccount(String name, String email, String editDate, String mEditNotify, String editGen, String userPhoto) {
        reference.child("Usuarios").child(ID).child("userName").setValue(name);
        reference.child("Usuarios").child(ID).child("userEmail").setValue(email);
        reference.child("Usuarios").child(ID).child("userDOB").setValue(editDate);
        reference.child("Usuarios").child(ID).child("userCanBeNotifyed").setValue(mEditNotify);
        reference.child("Usuarios").child(ID).child("userGenre").setValue(editGen);
        reference.child("Usuarios").child(ID).child("userPhotoProf").setValue(userPhoto);

        Intent intent = new Intent(UpdateAccountActivity.this, MainActivity.class);
        startActivity(intent);
        Toast.makeText(UpdateAccountActivity.this, "Información de perfil actualiada", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void getcurrentuserinfo() {
        reference.child("Usuarios").child(ID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node is missing, the form keeps its empty fields and the photo link
                // stays null.
                if (snapshot.exists()) {
                    DataUser userData = snapshot.getValue(DataUser.class);
                    userEmailUPD.setText(userData.getUserEmail());
                    userNameUPD.setText(userData.getUserName());
                    // getPosition returns -1 for a value not in the list, and max clamps that to
                    // the first option. A stored "Femenino" selects position 1; an unknown value
                    // selects 0.
                    userGen.setSelection(Math.max(0, ((ArrayAdapter<String>) userGen.getAdapter()).getPosition(userData.getUserGenre())));
                    userDOBUPD.setText(userData.getUserDOB());
                    // Overwrites the toggle's on/off text with the stored string, which the save
                    // button later reads back.
                    toggleButton.setText(userData.getUserCanBeNotifyed());
                    toolbar.setTitle(userData.getUserName());
                    userPhoto = userData.getUserPhotoProf();

                    Glide.with(UpdateAccountActivity.this).load(userData.getUserPhotoProf()).into(UserPicProf);
                }
            }

            // A failed or refused read is ignored and leaves the form empty.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void showDatePickerDialog() {
        DataPickerFragment datePicker = DataPickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // +1 porque enero empieza desde el cero
                final String selectedDate = dayOfMonth + "/" + (month + 1) + "/" + year;
                // Day 5 with month index 2 gives "5/3/" followed by the year, with no zero
                // padding; this text is what gets saved as the birth date.
                userDOBUPD.setText(selectedDate);

            }
        });
        datePicker.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick, or any other request code, does nothing.
        if (requestCode == GALERY_INTENT && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            pd.setTitle("Actualizar foto");
            pd.setMessage("Cargando foto...");
            pd.setCancelable(false);
            pd.show();
            // Stored as <ID>/Fotos de Perfil/<last segment of the picked uri>, so two picks with
            // the same last segment go to the same Storage path.
            StorageReference filePath = mStorageRef.child(ID)
                    .child("Fotos de Perfil")
                    .child(uri.getLastPathSegment());
            // The continuation rethrows an upload failure so the chained task fails and reaches
            // the error toast; after a successful upload it asks for the download link instead.
            filePath.putFile(uri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                @Override
                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return filePath.getDownloadUrl();
                }
            }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                @Override
                public void onComplete(@NonNull Task<Uri> task) {
                    // Dismissed before either branch runs, so the non-cancelable dialog never
                    // stays up after the chain finishes.
                    pd.dismiss();
                    if (task.isSuccessful()) {
                        Toast.makeText(UpdateAccountActivity.this, "Foto actualizada", Toast.LENGTH_SHORT).show();
                        Uri newUri = task.getResult();
                        // Kept only in memory and shown here; the profile's photo field is written
                        // only when the user saves through updateAccount.
                        userPhoto = newUri.toString();
                        Glide.with(UpdateAccountActivity.this).load(userPhoto).into(UserPicProf);
                        // The snapshot itself is not used; its arrival triggers one push, so each
                        // upload adds one new entry under a generated key holding EnlaceFoto. A
                        // cancelled read adds none.
                        reference.child("Usuarios").child(ID).child("UserProfilePhotos").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                reference.child("Usuarios").child(ID).child("UserProfilePhotos").push().child("EnlaceFoto").setValue(userPhoto);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                    } else {
                        Toast.makeText(UpdateAccountActivity.this, "No se pudo cargar la foto", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
