package com.obbetia.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs the app as a phone would, under Robolectric, against the platform server's
 * stand-in. The launcher intent opens the splash, the permission dialogs are agreed to, the splash's
 * 2 s pass, and each screen reached is printed (its visible texts) and drawn to target/screens/.
 * Run: mvn -q test -Dtest=Start [-Dseed=path/to/records.json]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity splash = launch();
        show(splash);
        grantPermissions(splash);
        passTime(2000);
        Activity screen = next(splash);
        while (screen != null) {
            show(screen);
            screen = next(screen);
        }
    }

    private void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " ==");
        for (String text : visibleTexts(activity)) System.out.println("  " + text);
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
