/*
 * Runs the same pager checks once for each row of Screens.PAGERS: pager class, asset folder, file
 * names and titles. setUp makes image decoding synchronous, so a page's picture is in place once
 * the main looper idles. tearDown clears FileProvider's root cache, because each test gets a new
 * files folder. Each test opens a pager through Screens.open at a chosen position, then checks the
 * page shown, the captions toggle across new pages and a recreated screen, the toolbar and theme,
 * both menus, and sharing.
 */
package com.mivorio.dev736739.app824065;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The three photo pagers, each opened as its grid opens it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagerTest {

    /**
     * "{0}" names each run after the pager class in the row's first column.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> pagers() {
        return Arrays.asList(Screens.PAGERS);
    }

    private final Class<? extends Activity> screen;
    private final String folder;
    private final String[] files;
    private final String[] titles;

    /**
     * Argument order matches the columns of a Screens.PAGERS row.
     */
    public PagerTest(Class<? extends Activity> screen, String folder, String[] files, String[] titles) {
        this.screen = screen;
        this.folder = folder;
        this.files = files;
        this.titles = titles;
    }

    @Before
    public void setUp() {
        // shows() below compares the view's bitmap, which only holds the photo once ImageLoadTask
        // has decoded it.
        Screens.decodeAtOnce();
    }

    @After
    public void tearDown() throws Exception {
        Screens.forgetFileProviderRoots();
    }

    private static int captionVisibility(View page) {
        return page.findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void opensOnTheGivenPhotoWithItsPictureTitleAndCaption() throws Exception {
        // Position 2 is the third photo; for the first pager that is "Yellow" from yellow.jpg,
        // with the caption "A plain yellow placeholder photo.".
        Activity activity = Screens.open(screen, 2).get();
        assertEquals(2, ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        View page = Screens.currentPage(activity);
        assertEquals(titles[2], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain " + titles[2].toLowerCase() + " placeholder photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, captionVisibility(page));
        assertTrue(Screens.shows((ImageView) page.findViewById(R.id.photo), folder + files[2]));
        // The ad container stays hidden in the test.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void withoutAnIndexPositionItOpensOnTheFirstPhoto() {
        // -1 makes Screens.open leave out the index_position extra, and the pager starts on item
        // 0.
        Activity activity = Screens.open(screen, -1).get();
        assertEquals(0, ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(titles[0], ((TextView) Screens.currentPage(activity).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsToggleReachesEveryLivePageLaterPagesAndARecreatedScreen() {
        ActivityController<? extends Activity> controller = Screens.open(screen, 0);
        Activity activity = controller.get();
        // Opened at page 0, the pager has laid out only pages 0 and 1, so page() finds no child
        // titled with the third title.
        assertEquals(null, Screens.page(activity, titles[2]));
        // Hides the captions of both live pages.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(Screens.page(activity, titles[0])));
        assertEquals(View.GONE, captionVisibility(Screens.page(activity, titles[1])));

        // The third page is built only now, and takes the current state.
        ((PhotoViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2, false);
        Screens.idle();
        assertEquals(View.GONE, captionVisibility(Screens.page(activity, titles[2])));

        // Recreating must keep both the current item and the hidden-captions state.
        controller.recreate();
        Screens.idle();
        activity = controller.get();
        assertEquals(2, ((PhotoViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(View.GONE, captionVisibility(Screens.page(activity, titles[2])));
        assertEquals(View.GONE, captionVisibility(Screens.page(activity, titles[1])));

        // A second click shows the captions again, so the menu item toggles rather than only
        // hides.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(Screens.page(activity, titles[2])));
        assertEquals(View.VISIBLE, captionVisibility(Screens.page(activity, titles[1])));
    }

    @Test
    public void scrollingOnTheLastPageLeavesThePageAfterItAlone() {
        // With three photos this is position 2; a scroll report at offset 0 must not grow the
        // adapter beyond files.length.
        Activity activity = Screens.open(screen, files.length - 1).get();
        ((android.support.v4.view.ViewPager.OnPageChangeListener) activity).onPageScrolled(files.length - 1, 0f, 0);
        Screens.idle();
        assertEquals(files.length, ((PhotoViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void toolbarTitleDetailStyleAndUpToTheLauncher() {
        Activity activity = Screens.open(screen, -1).get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(activity.getTitle(), toolbar.getTitle());
        // The toolbar shows the label the manifest gives this pager activity.
        assertEquals(activity.getPackageManager().resolveActivity(new Intent(activity, screen), 0).loadLabel(activity.getPackageManager()),
                toolbar.getTitle());
        // The theme's window background must resolve to the detailBackground colour.
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        assertEquals(activity.getResources().getColor(R.color.detailBackground), background.data);

        assertNotNull(toolbar.getNavigationIcon());
        // Home starts MainActivity, the launcher.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aCopyThatFailsGivesNoShareChooserFromEitherMenu() throws Exception {
        Activity activity = Screens.open(screen, 0).get();
        // A plain file where the files folder should be: the copy cannot be written.
        File filesFolder = activity.getFilesDir();
        // delete succeeds only on an empty folder; if either step fails, the test stops here
        // instead of testing the wrong setup.
        assertTrue(filesFolder.delete() && filesFolder.createNewFile());
        // Group 3 is Share in the context menu; the options menu's Share follows, and neither may
        // start anything.
        Screens.select(activity, 0, 3);
        shadowOf(activity).clickMenuItem(R.id.share);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menusOfferWallpaperAndShareAndCaptions() throws Exception {
        Activity activity = Screens.open(screen, 1).get();
        ContextMenuBuilder contextMenu = new ContextMenuBuilder(activity);
        Screens.currentPage(activity).findViewById(R.id.photo).createContextMenu(contextMenu);
        // Group 1 is Set as wallpaper and group 3 is Share; these are the ids Screens.select
        // takes.
        assertEquals(2, contextMenu.size());
        assertEquals(1, contextMenu.getItem(0).getGroupId());
        assertEquals("Set as wallpaper", contextMenu.getItem(0).getTitle().toString());
        assertEquals(3, contextMenu.getItem(1).getGroupId());
        assertEquals("Share", contextMenu.getItem(1).getTitle().toString());

        Menu options = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Captions", options.findItem(R.id.captions).getTitle().toString());
        assertEquals("Set as wallpaper", options.findItem(R.id.set_as_wallpaper).getTitle().toString());
        assertNotNull(options.findItem(R.id.share).getIcon());

        // The menu's Set as wallpaper and Share act on the current photo.
        MediaStoreProvider.install();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        // The started intent is a chooser, and the ATTACH_DATA intent sits in its EXTRA_INTENT.
        Intent setAs = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared copy must hold the same bytes as the asset of the current photo, position 1.
        assertTrue(Arrays.equals(Screens.asset(folder + files[1]), Screens.read(activity.getContentResolver().openInputStream(stream))));
    }
}
