/*
 * Parameterized Robolectric tests that run once per row of Screens.GRIDS; each row gives a grid
 * screen class, its asset folder, its file names and titles. Before each test the BitmapCache
 * singleton is cleared and decoding is made synchronous, so thumbnails can be checked right after
 * a screen opens. The tests cover four things: every thumbnail shows its asset, and a second
 * screen is served from the cache alone; a tap starts the pager at the tapped index; Up returns to
 * MainActivity; and destroy detaches the adapter.
 */
package com.mivorio.dev736739.app824065;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The three thumbnail grids, each opened as the launcher opens it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {

    /**
     * The name pattern labels each run with the row's first element, the screen class.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> grids() {
        return Arrays.asList(Screens.GRIDS);
    }

    private final Class<? extends Activity> screen;
    private final String folder;
    private final String[] files;

    public GridTest(Class<? extends Activity> screen, String folder, String[] files, String[] titles) {
        this.screen = screen;
        this.folder = folder;
        this.files = files;
    }

    @Before
    public void setUp() throws Exception {
        // Nulling the static instance makes getInstance build a fresh, empty cache, so no test
        // sees photos decoded by an earlier one.
        Screens.setStatic(BitmapCache.class, "instance", null);
        // The decoding runs at once; its result still reaches the view through the main looper.
        Screens.decodeAtOnce();
    }

    private ImageView thumbnail(Activity activity, int position) {
        RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition answers null for a position that is not laid out, so
        // the position must already be bound.
        return (ImageView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void showsEachThumbnailOnceDecodedAndAtOnceFromTheCacheWhenBoundAgain() throws Exception {
        Activity first = Screens.open(screen, -1).get();
        RecyclerView recycler = (RecyclerView) first.findViewById(R.id.recycler);
        assertEquals(files.length, recycler.getAdapter().getItemCount());
        for (int i = 0; i < files.length; i++) {
            assertTrue(files[i], Screens.shows(thumbnail(first, i), folder + files[i]));
        }
        // AdBanner.load sets the ad layout to GONE, so the slot must be collapsed.
        assertEquals(View.GONE, first.findViewById(R.id.contentAdLayout).getVisibility());

        // A second screen binds the same paths: the cache answers before any decoding is run.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                // Any task that reaches the executor fails the test, which proves that getBitmap
                // found every path and never called execute.
                throw new AssertionError("decoded again");
            }
        });
        Activity second = Screens.open(screen, -1).get();
        for (int i = 0; i < files.length; i++) {
            assertTrue(files[i], Screens.shows(thumbnail(second, i), folder + files[i]));
            // A null tag means no late ImageLoadTask can match it and replace the cached drawable.
            assertNull(thumbnail(second, i).getTag());
        }
    }

    @Test
    public void tapOpensTheTappedPhotoInThePager() {
        Activity activity = Screens.open(screen, -1).get();
        ((View) thumbnail(activity, 2).getParent()).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The pager screen is the grid class name with _Content appended, and index_position
        // carries the tapped position, 2 here.
        assertEquals(screen.getName() + "_Content", started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
        // CLEAR_TOP clears any screens above an existing pager in the task instead of stacking
        // another one on top.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void toolbarShowsTheTitleAndUpReturnsToTheLauncher() {
        Activity activity = Screens.open(screen, -1).get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar title must equal the label that the package manager resolves for the screen.
        assertEquals(activity.getPackageManager().resolveActivity(new Intent(activity, screen), 0).loadLabel(activity.getPackageManager()),
                toolbar.getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        // Up goes through MivorioActivity.onOptionsItemSelected, which opens the first parent
        // class that loads, with CLEAR_TOP, through ActivityLauncher.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theAdapterIsLetGoWhenTheScreenGoesAway() {
        ActivityController<? extends Activity> controller = Screens.open(screen, -1);
        RecyclerView recycler = (RecyclerView) controller.get().findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        controller.pause().stop().destroy();
        // Once destroyed, the screen must have detached the adapter from its RecyclerView.
        assertNull(recycler.getAdapter());
    }
}
