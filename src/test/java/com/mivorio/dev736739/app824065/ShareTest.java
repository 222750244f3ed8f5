package com.mivorio.dev736739.app824065;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * "Share" from the context menu of each of the six screens: the receiving app reads the photo
 * through the app's providers.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ShareTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Screens.all();
    }

    private final Class<? extends Activity> screen;
    private final String folder;
    private final String[] files;

    /**
     * titles is taken only so the four-column rows of Screens.all fit the constructor.
     */
    public ShareTest(Class<? extends Activity> screen, String folder, String[] files, String[] titles) {
        this.screen = screen;
        this.folder = folder;
        this.files = files;
    }

    @After
    public void tearDown() throws Exception {
        Screens.forgetFileProviderRoots();
    }

    @Test
    public void theChoosersStreamReadsAsThePhoto() throws Exception {
        Activity activity = Screens.open(screen, -1).get();
        Screens.select(activity, 2, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A screen without a pager is a grid.
        if (activity.findViewById(R.id.pager) == null) {
            // A grid shares the asset itself.
            assertEquals("image/jpeg", send.getType());
            // For the first grid this is
            // ".../FileAssetProvider/Gallery202792/gallery_0/yellow.jpg".
            assertEquals(Uri.parse("content://com.mivorio.dev736739.app824065.provider.FileAssetProvider/" + folder + files[2]), stream);
        } else {
            // A pager shares a copy in the files folder.
            assertEquals("image/*", send.getType());
            assertEquals("com.mivorio.dev736739.app824065.provider", stream.getAuthority());
            // A digits-only name such as "1234.jpg".
            assertTrue(stream.getLastPathSegment().matches("\\d+\\.jpg"));
            // The read grant lets the receiving app open the copy.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        assertTrue(Arrays.equals(Screens.asset(folder + files[2]), Screens.read(activity.getContentResolver().openInputStream(stream))));
    }
}
