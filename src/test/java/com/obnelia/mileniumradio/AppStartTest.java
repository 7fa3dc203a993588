/*
 * Starts the app from its launcher with no user signed in and checks the main screen: HomeFragment
 * in the frame container, a drawer that offers sign-in, the guest name in the header, and an ad
 * view. It then draws the window's decor view into a bitmap and writes it as
 * target/main-screen.png.
 */
package com.obnelia.mileniumradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.obnelia.mileniumradio.Fragments.HomeFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics mode makes drawing produce real pixels, so the saved screenshot shows the
 * rendered screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensMainScreenWithHomeTabAndDrawer() throws Exception {
        MainActivity main = startApp();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        NavigationView nav = main.findViewById(R.id.navi_view);
        assertNotNull(nav.getMenu().findItem(R.id.nav_login));
        assertEquals("Usuario Invitado", ((TextView) nav.getHeaderView(0).findViewById(R.id.username)).getText().toString());
        assertTrue(main.findViewById(R.id.adView) instanceof AdView);
        // showAdd is only called to check that it runs without throwing.
        main.showAdd();

        View decor = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        // mkdirs makes sure the target folder exists before the screenshot file is opened; it does
        // nothing if the folder is already there.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
