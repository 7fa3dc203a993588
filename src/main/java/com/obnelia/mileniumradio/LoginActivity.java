/*
 * Signs a user in, or registers a new one, with e-mail and password through FirebaseAuth. Both
 * buttons validate through checkFields, and registering also needs a user name. A successful
 * registration writes the name, e-mail, profile type "us" and sign-up date under Usuarios/uid
 * before calling openApp. A successful sign-in calls openApp directly. openApp records LastLogin,
 * starts SplashActivity and finishes this screen, so Back does not return to it.
 */
package com.obnelia.mileniumradio;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obnelia.mileniumradio.Fragments.AcountFragments.AccountInfoFragment;

/**
 * Sign in, or create an account, with e-mail and password. A new account gets its profile under
 * "Usuarios"/uid; every sign-in stores LastLogin. Success goes through SplashActivity.
 */
public class LoginActivity extends AppCompatActivity {

    //formato de fechas que lee AccountInfoFragment
    private static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * userNameLogin is read only when registering; signing in uses just e-mail and password.
     */
    EditText userNameLogin, userEmailLogin, userPassLogin;
    Button loginBtn, registerBtn;
    FirebaseAuth mAuth;
    DatabaseReference reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mAuth = FirebaseAuth.getInstance();
        reference = FirebaseDatabase.getInstance().getReference();
        userNameLogin = findViewById(R.id.login_username);
        userEmailLogin = findViewById(R.id.login_email);
        userPassLogin = findViewById(R.id.login_password);
        loginBtn = findViewById(R.id.btn_login);
        registerBtn = findViewById(R.id.btn_register);

        loginBtn.setOnClickListener(v -> {
            String email = userEmailLogin.getText().toString();
            String password = userPassLogin.getText().toString();
            if (checkFields(email, password)) {
                // Passing the activity scopes the listener to it, so the callback is dropped if
                // the activity stops before the task ends.
                mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        openApp(task.getResult().getUser());
                    } else {
                        // Every failed sign-in, whatever its cause, shows this same
                        // wrong-credentials message.
                        Toast.makeText(this, "Correo o contraseña incorrectos", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        registerBtn.setOnClickListener(v -> {
            String name = userNameLogin.getText().toString();
            String email = userEmailLogin.getText().toString();
            String password = userPassLogin.getText().toString();
            // The name is checked first; an empty name stops here, and the e-mail and password are
            // not checked.
            if (name.equals("")) {
                userNameLogin.setError("Ingresa tu nombre de usuario");
            } else if (checkFields(email, password)) {
                mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        FirebaseUser user = task.getResult().getUser();
                        // Each field is written with its own setValue and no completion listener,
                        // so openApp runs without waiting for these writes.
                        DatabaseReference profile = reference.child("Usuarios").child(user.getUid());
                        profile.child("userName").setValue(name);
                        profile.child("userEmail").setValue(email);
                        profile.child("pfType").setValue("us");
                        // The date is formatted with DATE_FORMAT, the pattern that
                        // AccountInfoFragment reads back for "Miembro desde".
                        profile.child("dayOfSign").setValue(AccountInfoFragment.getDate(System.currentTimeMillis(), DATE_FORMAT));
                        openApp(user);
                    } else {
                        Toast.makeText(this, "No se pudo crear la cuenta, el correo ya está en uso", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    // Only the first empty field gets an error, and nothing is sent.
    private boolean checkFields(String email, String password) {
        // Only an exactly empty string fails; an address made of spaces passes and is left for
        // FirebaseAuth to reject.
        if (email.equals("")) {
            userEmailLogin.setError("Ingresa tu correo");
            return false;
        } else if (password.equals("")) {
            userPassLogin.setError("Ingresa tu contraseña");
            return false;
        }
        return true;
    }

    private void openApp(FirebaseUser user) {
        reference.child("Usuarios").child(user.getUid()).child("LastLogin")
                .setValue(AccountInfoFragment.getDate(System.currentTimeMillis(), DATE_FORMAT));
        // By now a user is signed in, so SplashActivity starts NotificationsService before it
        // opens MainActivity.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
