/*
 * Robolectric tests that query, type and open asset paths through the app's ContentResolver, the
 * way another app would reach FileAssetProvider. They pin the cursor's columns and their order,
 * and check that the size column is dropped for a path with no asset. They check that typed and
 * plain opens return the same bytes that Screens.asset reads. They check that both opens fail with
 * FileNotFoundException naming the URI.
 */
package com.mivorio.dev736739.app824065;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * FileAssetProvider as a receiving app reaches it, through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    /**
     * Each test URI is this base with an asset path appended, the same path that Screens.asset
     * reads for comparison.
     */
    private static final String BASE = "content://com.mivorio.dev736739.app824065.provider.FileAssetProvider/";
    private static final String RED = "Gallery202792/gallery_0/red.jpg";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void queryGivesNameSizeTypeAndDataOfAnAsset() throws Exception {
        Cursor cursor = resolver.query(Uri.parse(BASE + RED), null, null, null, null);
        // The column order matters, because the values are read below by index, 0 to 3.
        assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA),
                Arrays.asList(cursor.getColumnNames()));
        cursor.moveToFirst();
        assertEquals("red.jpg", cursor.getString(0));
        assertEquals(Screens.asset(RED).length, cursor.getLong(1));
        assertEquals("image/jpeg", cursor.getString(2));
        // DATA holds only the file name, the same as DISPLAY_NAME, not a file-system path.
        assertEquals("red.jpg", cursor.getString(3));
    }

    @Test
    public void queryLeavesTheSizeOutWhenItIsUnknown() {
        Cursor cursor = resolver.query(Uri.parse(BASE + "Gallery202792/gallery_0/none.jpg"), null, null, null, null);
        // With no asset to measure, SIZE is left out, so MIME_TYPE and DATA each move down one
        // index.
        assertEquals(Arrays.asList(OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA),
                Arrays.asList(cursor.getColumnNames()));
        cursor.moveToFirst();
        assertEquals("none.jpg", cursor.getString(0));
    }

    private ContentProvider provider() {
        // Gives the provider object itself, so openAssetFile can be called directly, beside the
        // resolver's typed open.
        return resolver.acquireContentProviderClient(Uri.parse(BASE)).getLocalContentProvider();
    }

    @Test
    public void bothOpensGiveTheAssetsBytes() throws Exception {
        Uri uri = Uri.parse(BASE + RED);
        assertEquals("image/jpeg", resolver.getType(uri));
        // Asks for any image type, which the provider must accept for a JPEG asset.
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertTrue(Arrays.equals(Screens.asset(RED), Screens.read(typed.createInputStream())));
        AssetFileDescriptor plain = provider().openAssetFile(uri, "r");
        assertTrue(Arrays.equals(Screens.asset(RED), Screens.read(plain.createInputStream())));
    }

    @Test
    public void aPathThatIsNoAssetIsNotFoundWithTheUriInTheMessage() {
        Uri uri = Uri.parse(BASE + "Gallery202792/gallery_0/none.jpg");
        try {
            resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        // The direct provider call must fail the same way, with the same message.
        try {
            provider().openAssetFile(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open " + uri, e.getMessage());
        }
    }
}
