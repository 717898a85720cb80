/*
 * Starts the app the way the launcher would, from the manifest's launch intent, renders the
 * resulting window into target/screens/home.png, and then checks the home screen's title, menu
 * grid, banner and remote config. The fixed qualifiers give a 360 by 640 dp screen at xhdpi,
 * density 2, so the picture is about 720 by 1280 pixels, and native graphics mode makes draw
 * produce real pixels.
 */
package com.galterix.smallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher activity from the manifest, drawn into target/screens/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherShowsHomeWithFiveCardsAndBanner() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The launcher class is resolved by name from the launch intent, so the test follows
        // whichever activity the manifest marks as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        AppCompatActivity home = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling after setup runs work the activity posted, such as the banner load, before the
        // window is drawn.
        ShadowLooper.idleMainLooper();

        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory of the test run.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(home.getString(R.string.app_name), home.getSupportActionBar().getTitle());
        RecyclerView menu = home.findViewById(R.id.homeMenu);
        // Five menu items on two columns: the fifth item, index 4, spans both columns while index
        // 3 takes one.
        assertEquals(5, menu.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) menu.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(4));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(3));
        // The banner container must hold at least one child once loadAd has run.
        assertTrue(((ViewGroup) home.findViewById(R.id.adView)).getChildCount() > 0);
        assertSame(FirebaseRemoteConfig.getInstance(), ((MyApplication) home.getApplication()).getFirebaseRemoteConfig());
        assertEquals("onError: ", ShadowLog.getLogsForTag("FirebaseRemoteConfig").get(0).msg);
    }
}
