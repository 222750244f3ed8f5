/*
 * Runs the Set as wallpaper checks once for each of the six screens; group 1 in Screens.select is
 * that menu entry. setUp installs MediaStoreProvider and opens the screen at its default position.
 * The tests cover copying into Pictures with the next free name, the media scan broadcast and the
 * set-as chooser, plus the storage permission flow through the rationale dialog, request code 2
 * and its results. They also cover two fallbacks: the system wallpaper picker, and setting the
 * wallpaper directly with one confirming toast. getNextStartedActivity consumes the most recent
 * intent, so the helpers must be called in reverse order of the starts.
 */
package com.mivorio.dev736739.app824065;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

/**
 * "Set as wallpaper" from the context menu of each of the six screens (a grid's long-pressed
 * thumbnail, a pager's current page).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Screens.all();
    }

    private final Class<? extends Activity> screen;
    private final String folder;
    private final String[] files;
    /**
     * Set fresh in setUp for each test.
     */
    private Activity activity;

    public WallpaperTest(Class<? extends Activity> screen, String folder, String[] files, String[] titles) {
        this.screen = screen;
        this.folder = folder;
        this.files = files;
    }

    @Before
    public void setUp() {
        MediaStoreProvider.install();
        activity = Screens.open(screen, -1).get();
    }

    /**
     * Copies go to the "Background Animals 3D" folder under the public Pictures directory.
     */
    private File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Background Animals 3D/" + name);
    }

    /**
     * True when the saved file's bytes equal those of the asset at index photo.
     */
    private boolean savedAs(String name, int photo) throws Exception {
        return Arrays.equals(Screens.asset(folder + files[photo]), Screens.read(new FileInputStream(saved(name))));
    }

    /**
     * The "set as" chooser started last, with its ATTACH_DATA intent for the MediaStore row.
     */
    private Intent setAsChooser(int row) {
        // Consumes the most recently started intent, so two choosers are read newest first.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // row is the id MediaStoreProvider handed out: 1 for the first insert, 2 for the second.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(row)), attach.getData());
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // The mask keeps only the two grant flags, so other flags on the intent do not matter.
        assertEquals(grants, attach.getFlags() & grants);
        return attach;
    }

    /**
     * The request code of the storage permission request made last, or -1.
     */
    private int requestedCode() {
        // A permission request is recorded as a started intent; none means nothing was requested.
        Intent request = shadowOf(activity).getNextStartedActivity();
        if (request == null) {
            return -1;
        }
        assertEquals(STORAGE, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
        // The request code comes from the record of activities started for a result.
        return shadowOf(activity).getNextStartedActivityForResult().requestCode;
    }

    @Test
    public void copiesThePhotoToPicturesAndOffersItThroughTheSetAsChooser() throws Exception {
        // A granted permission goes straight to the copy with no request.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        Screens.select(activity, 1, 1);
        assertTrue(savedAs("wallpaper.jpg", 1));
        setAsChooser(1);
        // The first broadcast asks the media scanner to index the saved file.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved("wallpaper.jpg").getPath(), scan.getData().getPath());
    }

    @Test
    public void aSecondCopyTakesTheNextFreeName() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // The first copy takes "wallpaper.jpg" and MediaStore row 1; the second takes
        // "wallpaper1.jpg" and row 2.
        Screens.select(activity, 0, 1);
        Screens.select(activity, 2, 1);
        assertTrue(savedAs("wallpaper.jpg", 0));
        assertTrue(savedAs("wallpaper1.jpg", 2));
        setAsChooser(2);
        setAsChooser(1);
    }

    @Test
    public void theRationaleDialogAsksOnOkAndDoesNothingOnCancel() {
        // With a rationale due and no grant, the screen shows the dialog before asking.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Screens.select(activity, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Cancel requests nothing, so requestedCode gives -1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertEquals(-1, requestedCode());

        Screens.select(activity, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(2, requestedCode());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutARationaleItAsksAtOnceAndGoesOnOnlyWhenGranted() throws Exception {
        Screens.select(activity, 2, 1);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, requestedCode());

        String[] asked = {STORAGE};
        // A denied result and an empty result (a cancelled request) must both leave nothing saved
        // or started.
        activity.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, asked, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(saved("wallpaper.jpg").exists());

        // A granted result carries out the pending action: photo 2 is saved as the first copy in
        // this test, row 1.
        activity.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(savedAs("wallpaper.jpg", 2));
        setAsChooser(1);
    }

    @Test
    public void withoutAChooserTheSystemWallpaperPickerIsOpened() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Activities must now resolve to start, so the chooser cannot open and the screen falls
        // back to the ACTION_SET_WALLPAPER picker registered below.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("android", "WallpaperPicker"));

        Screens.select(activity, 1, 1);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        // Opening the picker leaves the system wallpaper unset.
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void withoutAChooserOrPickerTheWallpaperIsSetDirectlyAndConfirmedOnce() {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        shadowOf(activity.getApplication()).checkActivities(true);
        // A change this screen did not make shows no toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        Screens.select(activity, 1, 1);
        // With no chooser and no picker, the photo is set as the system wallpaper directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts produce only one toast, so the confirmation shows once per set.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            Screens.idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
