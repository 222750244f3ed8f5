/*
 * Test helper that holds the screen parameters and drives those screens. GRIDS and PAGERS give one
 * row per screen, and all() joins them for the six-screen tests. open, select, page and
 * currentPage operate the UI, and each action is followed by idle() so posted work finishes before
 * a test asserts. asset, read and shows compare what a screen produced with the packaged photo.
 * decodeAtOnce, forgetFileProviderRoots and setStatic reset shared static state between tests.
 */
package com.mivorio.dev736739.app824065;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Test helper: the six gallery screens with their photos, opened and used as a person would.
 */
final class Screens {

    /**
     * Columns: activity class, asset folder ending in "/", file names, and titles in the same
     * order, so titles[i] belongs to files[i].
     */
    static final Object[][] GRIDS = {
            {Gallery202792.class, "Gallery202792/gallery_0/", new String[]{"red.jpg", "orange.jpg", "yellow.jpg"}, new String[]{"Red", "Orange", "Yellow"}},
            {Gallery202797.class, "Gallery202797/gallery_1/", new String[]{"green.jpg", "teal.jpg", "blue.jpg"}, new String[]{"Green", "Teal", "Blue"}},
            {Gallery202802.class, "Gallery202802/gallery_2/", new String[]{"purple.jpg", "pink.jpg", "brown.jpg"}, new String[]{"Purple", "Pink", "Brown"}},
    };
    /**
     * Each pager row reuses the folder, files and titles of the grid at the same index.
     */
    static final Object[][] PAGERS = {
            {Gallery202792_Content.class, GRIDS[0][1], GRIDS[0][2], GRIDS[0][3]},
            {Gallery202797_Content.class, GRIDS[1][1], GRIDS[1][2], GRIDS[1][3]},
            {Gallery202802_Content.class, GRIDS[2][1], GRIDS[2][2], GRIDS[2][3]},
    };

    /**
     * Order is the three grids, then the three pagers. The list is copied into an ArrayList
     * because the list from Arrays.asList is fixed-size and would reject addAll.
     */
    static List<Object[]> all() {
        List<Object[]> screens = new ArrayList<Object[]>(Arrays.asList(GRIDS));
        screens.addAll(Arrays.asList(PAGERS));
        return screens;
    }

    /**
     * indexPosition -1 sends no extra, so the screen falls back to its own default. setup takes
     * the activity through create, start and resume, and idle then runs what those steps posted.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> screen, int indexPosition) {
        Intent intent = new Intent();
        if (indexPosition != -1) {
            intent.putExtra("index_position", indexPosition);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Long-presses the photo at position (a grid's thumbnail, a pager's page) and picks the
     * context menu entry of the group.
     */
    static void select(Activity activity, int position, int groupId) {
        View target;
        // A screen with a pager is a pager screen; otherwise it is a grid with a RecyclerView.
        PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
        if (pager != null) {
            // false jumps without animation; idle lets the pager build the page before its photo
            // is looked up.
            pager.setCurrentItem(position, false);
            idle();
            target = currentPage(activity).findViewById(R.id.photo);
        } else {
            RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
            // The position must be laid out, or there is no view holder to long-press.
            target = recycler.findViewHolderForAdapterPosition(position).itemView;
        }
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        target.createContextMenu(menu);
        // Every item in the group is selected, not only the first.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == groupId) {
                activity.onContextItemSelected(item);
            }
        }
        idle();
    }

    /**
     * The live page of the pager that shows the title, or null.
     */
    static View page(Activity activity, String title) {
        // Searches only the pager's current children, so a page outside the laid-out range gives
        // null.
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The title must match the page's title text exactly.
            if (title.equals(((TextView) page.findViewById(R.id.title)).getText().toString())) {
                return page;
            }
        }
        return null;
    }

    static View currentPage(Activity activity) {
        PhotoViewPager pager = (PhotoViewPager) activity.findViewById(R.id.pager);
        // Asks the adapter for the fragment at the current item and returns its view, so the
        // adapter must hold Fragments.
        return ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    static byte[] asset(String path) throws IOException {
        // Paths are relative to the assets root, for example "Gallery202792/gallery_0/red.jpg".
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path);
        return read(in);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in chunks of up to 4096 bytes until read returns -1. An empty stream gives an
        // empty array.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The stream is closed here, so callers pass it in and do not close it themselves.
        in.close();
        return out.toByteArray();
    }

    /**
     * Whether the view shows the asset's picture.
     */
    static boolean shows(ImageView view, String path) throws IOException {
        // Compares decoded pixels with sameAs rather than file bytes, because the view holds a
        // decoded bitmap. A drawable that is not a BitmapDrawable gives false.
        Bitmap expected = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    /**
     * Has ImageLoadTask decode at once; its result still reaches the view through the main looper.
     */
    static void decodeAtOnce() {
        // Runs each submitted task on the calling thread before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /**
     * FileProvider keeps its roots per authority, and each test has a new files folder.
     */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static sCache map by reflection. Clearing it makes the next
        // FileProvider lookup build its roots from the current folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Sets a library's or the app's static field, as a fresh process would have it.
     */
    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on owner itself, not inherited ones; the
        // null target is what a static field needs.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private Screens() {
    }
}
