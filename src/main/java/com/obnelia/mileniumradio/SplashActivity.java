package com.obnelia.mileniumradio;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.obnelia.mileniumradio.Services.NotificationsService;

/**
 * Launcher screen. A signed-in user gets the announcer notifications service, then the main
 * screen opens.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startService(new Intent(this, NotificationsService.class));
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
