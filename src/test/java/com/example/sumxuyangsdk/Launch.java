/*
 * Launches MainActivity from a launcher intent under Robolectric, lets eight seconds of
 * main-looper time run, then prints the URL that the game WebView, the first child of
 * relative_layout, last loaded.
 */
package com.example.sumxuyangsdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: MainActivity launched as the phone's launcher would, with Android's log on the console. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        // Messages written through android.util.Log are echoed to standard output from here on.
        ShadowLog.stream = System.out;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        ViewGroup layout = activity.findViewById(activity.getResources()
                .getIdentifier("relative_layout", "id", activity.getPackageName()));
        WebView game = (WebView) layout.getChildAt(0);
        // getView() on the X5 WebView hands back a platform WebView, whose Robolectric shadow
        // remembers the argument of the last loadUrl call.
        System.out.println("Game URL: " + shadowOf((android.webkit.WebView) game.getView()).getLastLoadedUrl());
    }
}
