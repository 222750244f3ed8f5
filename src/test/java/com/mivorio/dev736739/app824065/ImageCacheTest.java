/*
 * Robolectric tests of BitmapCache and ImageLoadTask together, with a fresh cache and synchronous
 * decoding set up before each test. One test checks that a miss answers null and starts the task,
 * and that later lookups return the same drawable without starting a task. The other checks that a
 * view retagged before its task ends gets no drawable, while the cache still receives the decoded
 * bitmap.
 */
package com.mivorio.dev736739.app824065;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;


/**
 * The rules the thumbnails and pages rest on: BitmapCache and ImageLoadTask's tag protocol.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

    private static final String RED = "Gallery202792/gallery_0/red.jpg";
    private static final String BLUE = "Gallery202797/gallery_1/blue.jpg";

    private BitmapCache cache;
    private ImageView view;

    @Before
    public void setUp() throws Exception {
        Screens.setStatic(BitmapCache.class, "instance", null);
        Screens.decodeAtOnce();
        cache = BitmapCache.getInstance(RuntimeEnvironment.getApplication());
        view = new ImageView(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aMissStartsTheTaskAndLaterLookupsAreAnsweredFromTheCache() throws Exception {
        view.setTag(RED);
        ImageLoadTask task = new ImageLoadTask(view, RED);
        assertNull(cache.getBitmap(RED, task));
        // Any status but PENDING shows that getBitmap called execute on the miss.
        assertTrue(task.getStatus() != AsyncTask.Status.PENDING);
        // The decode has already run; idling delivers onPostExecute, which sets the drawable
        // because the tag still equals the path.
        Screens.idle();
        assertTrue(Screens.shows(view, RED));

        ImageLoadTask again = new ImageLoadTask(view, RED);
        BitmapDrawable cached = cache.getBitmap(RED, again);
        assertSame(view.getDrawable(), cached);
        // A hit never executes the task, so it stays PENDING.
        assertEquals(AsyncTask.Status.PENDING, again.getStatus());
        assertSame(cache, BitmapCache.getInstance(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void aViewReboundBeforeItsTaskEndsKeepsItsNewPhoto() throws Exception {
        view.setTag(RED);
        assertNull(cache.getBitmap(RED, new ImageLoadTask(view, RED)));
        // ImageLoadTask compares the view's tag with its own path before setting the drawable, so
        // the new tag makes it skip the view.
        view.setTag(BLUE);
        Screens.idle();
        assertNull(view.getDrawable());
        // The picture still went into the cache for the next view that asks for it.
        assertNotNull(cache.getBitmap(RED, new ImageLoadTask(view, RED)));
    }
}
