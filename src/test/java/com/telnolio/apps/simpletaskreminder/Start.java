package com.telnolio.apps.simpletaskreminder;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import com.telnolio.apps.simpletaskreminder.activity.CalendarViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, at its launcher screen, and writes a picture of that screen to
 * target/start.png. Run it with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The framework's clock starts in 1970 here: the calendar shows today's month on the real one.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        CalendarViewActivity activity = Robolectric.buildActivity(CalendarViewActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView().getRootView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
