/*
 * Starts MainActivity and checks that its list shows the three galleries and the e-mail entry in
 * order. It draws the whole window into a bitmap and writes it out as a PNG. It then clicks the
 * second entry and checks that the Gallery202797 screen is the one started.
 */
package com.mivorio.dev736739.app824065;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher from the app's manifest, drawn to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherListsTheGalleriesAndTheEmailEntryAndOpensThem() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.entries);
        String[] expected = {"Warm Colours", "Cool Colours", "Deep Colours", "Send us an e-mail"};
        // getChildCount counts only laid-out rows, so all four entries must fit on the screen.
        assertEquals(expected.length, list.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) list.getChildAt(i)).getText().toString());
        }

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; NATIVE graphics mode gives real pixels to
        // draw into.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; mkdirs creates target if it is missing.
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // Position 1 and id 1 are "Cool Colours".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery202797.class.getName(), started.getComponent().getClassName());
    }
}
