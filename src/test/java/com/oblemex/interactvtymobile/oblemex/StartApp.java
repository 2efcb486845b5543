/*
 * Walks the app from launch to its first real screen. After each activity is built, started()
 * polls Robolectric's queue of started intents and uses the next one to build the following
 * activity. waitUpTo advances the main looper so that network results can be delivered. None of
 * the waits fail on timeout; each step only goes as far as the app got. Whatever screen is current
 * at the end is printed and drawn to a PNG.
 */
package com.oblemex.interactvtymobile.oblemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblemex.interactvtymobile.oblemex.data.model.Platform;
import com.oblemex.interactvtymobile.oblemex.ui.login.view.SplashActivity;
import com.oblemex.interactvtymobile.oblemex.ui.platforms.view.PlatformsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (README): does the host's part. It boots the manifest's launcher activity
 * against the server that the "oblemex.server" setting names, follows it (in a platform build
 * through the platform choice) into BottomNavActivity, prints the texts on the screen it reaches
 * and saves a screenshot to target/start-screen.png.
 * Its name keeps it out of `mvn test`; `bash start.sh` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts no server process here, so the oblemex.server setting must already point at a
        // running one.
        StubServer.startHost();
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A null result means the splash showed text first. The branches below are then skipped,
        // and the splash itself is printed and captured.
        Intent next = started(screen);
        // A platform build starts from the platform choice: the second platform is chosen and the
        // splash runs again with it.
        if (next != null && PlatformsActivity.class.getName().equals(next.getComponent().getClassName())) {
            screen = Robolectric.buildActivity(PlatformsActivity.class, next).setup().get();
            RecyclerView platforms = screen.findViewById(R.id.platforms_list);
            // waitUpTo returns silently on timeout, which is why the adapter is checked again
            // below.
            waitUpTo(15000, () -> platforms.getAdapter() != null);
            // Cleared so that with one platform or none, nothing further opens and the platform
            // list is the screen captured.
            next = null;
            if (platforms.getAdapter() != null && platforms.getAdapter().getItemCount() > 1) {
                for (int i = 0; i < platforms.getAdapter().getItemCount(); i++)
                    System.out.println("Platform choice: " + texts(StubServer.row(platforms, i)));
                // Row index 1 is the second platform; row() lays the list out at 1080x1920 first,
                // so the view for that position exists.
                StubServer.row(platforms, 1).performClick();
                screen = Robolectric.buildActivity(SplashActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
                next = started(screen);
            }
        }
        if (next != null) {
            System.out.println("Platform: " + ((Platform) next.getSerializableExtra("oblemex")).getName());
            screen = Robolectric.buildActivity(BottomNavActivity.class, next).setup().get();
            View root = screen.getWindow().getDecorView();
            waitUpTo(15000, () -> {
                RecyclerView list = root.findViewById(R.id.recyclerContentVertical);
                return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            });
            // A condition that is never true makes this a plain 2 s of looper idling. It gives
            // work posted after the list filled time to run before the capture.
            waitUpTo(2000, () -> false);
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(root)) System.out.println("  " + text);
        // The bitmap takes the decor view's laid-out size. At w411dp-h891dp-xxhdpi (3x) that is
        // about 1233x2673 px. A zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** The activity that from starts next, or null when from shows a text (an error) first. */
    private static Intent started(Activity from) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] next = new Intent[1];
        waitUpTo(15000, () -> {
            // getNextStartedActivity removes the intent it returns. The application shadow sees
            // starts from any activity, so the intent is kept once found.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null || texts(from.getWindow().getDecorView()).size() > 0;
        });
        return next[0];
    }

    /**
     * Each round moves the main looper's clock 100 ms and sleeps 10 ms of real time, so background
     * threads can post results. The deadline is wall-clock time.
     */
    private static void waitUpTo(long millis, java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Stops at any view that is not VISIBLE, so the texts of an invisible or gone parent's
        // children are never collected.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }
}
