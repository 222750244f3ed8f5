/*
 * Shows the photos of one gallery in a swipeable pager, one page per entry of the photo file-name
 * array. Each page's asset path, title and caption come from the same position in three string
 * arrays. The options menu and the context menu toggle captions, share the current photo, and set
 * it as wallpaper. Sharing copies the asset into the app's files folder and offers a provider URI
 * through a chooser. Setting the wallpaper first needs storage write permission, then either
 * exports the photo and offers ACTION_ATTACH_DATA, or streams the asset to WallpaperManager. The
 * wallpaperPending flag links a direct wallpaper write to the success toast shown by the
 * wallpaper-changed receiver.
 */
package com.mivorio.dev736739.app824065;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev736739.app824065.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery202792_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    
    PhotoViewPager pager;
    
    PhotoPagerAdapter pagerAdapter;
    /**
     * Static, so every instance of this activity shares one checker; only isParentReachable uses
     * it, always with the "material" key.
     */
    private static ThemeChecker parentChecker = new ThemeChecker();

    /**
     * Feature switches for the menus; captionsEnabled also sets whether captions start visible on
     * a fresh launch.
     */
    private boolean captionsEnabled = true;
    /**
     * Read once when the instance is built; when false, the wallpaper menu item and the
     * context-menu entry are not offered and both wallpaper paths do nothing.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    /**
     * When false, onCreate ignores the "index_position" extra and the pager opens on its first
     * page.
     */
    private boolean restorePositionEnabled = true;
    
    /**
     * Handles wallpaper change broadcast
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    
    /**
     * Current caption toggle, saved under "CaptionState" and passed to each fragment the adapter
     * builds, so new pages match the pages already shown.
     */
    private boolean captionsVisible = captionsEnabled;
    
    /**
     * Set in onCreate before the adapter can build fragments, because getItem hands this cache to
     * every PhotoViewerFragment.
     */
    private BitmapCache bitmapCache = null;

    int pendingPosition = -1;
    
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
    
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery202792_activity_title);
    }


    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }
    
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }
    
    protected boolean isDetailActivity() {
        return true;
    }
    
    /**
     * Reads the class-name array straight from resources each time it is called.
     */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Uses the same "CaptionState" key and default as onCreate, so a missing key restores
		// captions as visible.
		if (savedInstanceState != null)	{
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Caption state is written after the superclass has saved its own state, under a key that
        // both restore paths read.
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery202792_activity_title);

        // A null bundle means a fresh launch, so visibility starts from captionsEnabled; a
        // recreated activity keeps the toggle the user last chose.
        if  (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        bitmapCache = BitmapCache.getInstance(this);
        
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered.
        registerReceiver(wallpaperReceiver, intentFilter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager)findViewById(R.id.pager);
        // The 16 dp gap between pages becomes pixels for the current density; at density 2.0 that
        // is 32 px, and the int cast drops any fraction.
        final float PAGE_MARGIN = 16.0f;
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PAGE_MARGIN, 
                getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        int index = -1;
        // index_position is read only when restorePositionEnabled is set. A missing extra leaves
        // index at -1, and then setCurrentItem is not called.
        if (restorePositionEnabled) {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                index = args.getInt("index_position", -1);
            }
        }
        if (index != -1) {
            // Passing false jumps to the page without the smooth-scroll animation, so the
            // requested photo is the first one the user sees.
            pager.setCurrentItem(index, false);
        }
        
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        // The same banner load is repeated in onDelayedAdLoad, which reuses the contentAdLayout
        // container.
        AdBanner.load(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdPlacement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
 	public void onResume() {
		super.onResume();
	}
 	
    public void onPause() {
        super.onPause();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        // Items are removed only after the menu resource is inflated, so disabled features never
        // appear.
        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // Share is added in code with the R.id.share id, so onOptionsItemSelected handles it
            // like the inflated items; it is always shown in the toolbar.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.captions:
                // The current page is refreshed right away; other live pages are reached through
                // the adapter's weak cache, and pages built later read captionsVisible in getItem.
                captionsVisible = !captionsVisible;
                int index = pager.getCurrentItem();
                refreshFragment(index, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> weakReference = pagerAdapter.fragmentCache.get(i);
                    if (weakReference != null) {
                        // get() yields null once the fragment has been destroyed (destroyItem
                        // clears the reference) or garbage-collected, and such pages are skipped.
                        fragment = weakReference.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment)fragment;
                    if (i != index && f != null) {
                        f.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                // A null chooser means the share could not be prepared, and the tap is then
                // consumed without any visible result.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getDetailOverridesResId() {
        // Unpinned detail styles are mapped to their pinned forms, so this screen always uses a
        // pinned style; any other style id is returned unchanged.
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }


    @Override
    public void onCreateContextMenu(android.view.ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Entries are told apart by group id, 1 for wallpaper and 3 for share, while every item id
        // is 0; onContextItemSelected switches on those same group ids.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
     }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ret = false;
        // The current page is the target of every context action; group 2 is consumed without
        // doing anything.
        int position = pager.getCurrentItem();
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    ret = true;
                    break;
                case 2:
                    ret = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = createShareChooser(position);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    ret = true;
                    break;
                default:
                    ret = super.onContextItemSelected(item);
            }
        } else {
            ret = super.onContextItemSelected(item);
        }
        return ret;
    }

    public void onDestroy(){
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }
    
    /**
     * Wraps the share intent in a chooser titled share_using; a null intent from createShareIntent
     * passes through as null.
     */
    private Intent createShareChooser(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return shareIntent;
    }
    
    
    /**
     * Builds an ACTION_SEND intent for the page's asset, or returns null when the path is empty,
     * sharing is off, or copying fails.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            
            String path = getPhotoPath(position);
            if (path != "") {
                // The extension is taken from the last dot of the full asset path, so
                // "Gallery202792/gallery_0/cat.jpg" gives ".jpg" and a file named the current
                // milliseconds plus ".jpg"; the path is expected to contain a dot.
                String extension = path.substring(path.lastIndexOf("."));
                // copy the asset to a file in the app's files folder so it can be shared via the provider
                String shareFileName = System.currentTimeMillis() + extension;
                File shareFile = new File(getFilesDir(), shareFileName);
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = getAssets().open(path);
                    byte[] buffer = new byte[1024];
                    fos = new FileOutputStream(shareFile);
                    int numBytes = 0;
                    // Copies in 1024-byte chunks until read returns 0 or -1.
                    while ((numBytes = is.read(buffer, 0, buffer.length)) > 0) {
                        fos.write(buffer, 0, numBytes);
                    }
                    
                    // The authority is the package name plus ".provider"; the read-grant flag lets
                    // the receiving app open the content URI without its own storage permission.
                    Uri uri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } catch (Exception e) {
                    // Any failure while copying or building the URI turns the whole result into
                    // null, and a failure while closing the streams does the same.
                    shareIntent = null;
                } finally {
                    try {
                        if (fos != null) fos.close();
                        if (is != null) is.close();
                    } catch (IOException e) {
                        shareIntent = null;
                    }
                }
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    /**
     * Returns the "Background Animals 3D" folder under the public Pictures directory, creating it
     * when absent; builds older than FROYO lack getExternalStoragePublicDirectory, so that path is
     * assembled by hand.
     */
    private static File getDestFolder() {
        // Get Directory Pictures/Background Animals 3D
        File destFolder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            destFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Background Animals 3D");
        } else {
            destFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                    "Background Animals 3D");
        }
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }
        return destFolder;
    }

    private String getPhotoPath(int position) {
        Resources res = getResources();
        String[] photos = res.getStringArray(R.array.Gallery202792_photo_files);
        // Out-of-range positions and empty array entries both yield "", which every caller checks
        // before using the path; position 0 with entry "a.jpg" gives
        // "Gallery202792/gallery_0/a.jpg".
        return (position >= 0 && position < photos.length && !"".equals(photos[position])) ? "Gallery202792/gallery_0/" + photos[position] : "";
    }
    
    /**
     * On API 9 and above, or when WallpaperSupport reports chooser support, the intent path is
     * used. Otherwise the asset stream goes straight to WallpaperManager.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.isChooserSupported()) {
                setWallpaperViaIntent(position);
                return;
            }
            String path = getPhotoPath(position);
            if (path != "") {
                try {
                    // Set before writing so the wallpaper-changed receiver knows this activity
                    // caused the change; it is reset on failure so a later change made elsewhere
                    // does not show the success toast.
                    wallpaperPending = true;
                    Resources res = getResources();
                    InputStream is = res.getAssets().open(path);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(is);
                    } finally {
                        is.close();
                    }
                    getActivityTitleForAnalytics();
                } catch(IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Exports the photo, resolves a MediaStore URI for it, and offers ACTION_ATTACH_DATA through a
     * chooser. If no activity can handle it, WallpaperSupport's fallback is shown, or the wallpaper is set
     * directly through WallpaperManager.
     */
    private void setWallpaperViaIntent(int position) {
        if (wallpaperEnabled) {
            String path = getPhotoPath(position);
            if (path == "") {
                return;
            }

            Uri exportUri = exportImage(position, wallpaperEnabled);
            File file = new File(exportUri.getPath());
            Uri mediaUri = findOrInsertMediaUri(this, file);
            if (mediaUri != null) {
                Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                attachIntent.setDataAndType(mediaUri, "image/*");
                attachIntent.putExtra("mimeType", "image/*");
                // The grant flags let whichever app the user picks read the MediaStore entry, and
                // NEW_TASK starts the chooser in its own task.
                attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent i = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // With no app able to handle ACTION_ATTACH_DATA, WallpaperSupport's fallback
                    // takes priority; the direct WallpaperManager write is used only when it has
                    // none.
                    if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.showFallback(this);
                    } else {
                        // fall back to setting the wallpaper directly
                        try {
                            if (path != "") {
                                try {
                                    // Same direct write as in setWallpaper, with wallpaperPending
                                    // set first so the receiver can confirm success.
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(path);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // wallpaper could not be set
                        }
                    }
                }
            }
        }
    }

    private Uri exportImage(int position, boolean isWallpaper) {
        String path = getPhotoPath(position);
        if (path == "") {
            return null;
        }

        Uri sourceImageUri = Uri.parse(path);
        if (sourceImageUri != null) {
            String imageFileName = sourceImageUri.getLastPathSegment();
            String ext = imageFileName.substring(imageFileName.lastIndexOf("."));
            // For wallpaper the base name becomes "wallpaper" with the original extension, so
            // "cat.jpg" is saved as "wallpaper.jpg"; otherwise the asset's own name is kept, and
            // an empty name falls back to "image.jpg".
            if (isWallpaper) {
                if ((imageFileName != null) && (!"".equals(imageFileName))) {
                    ext = imageFileName.substring(imageFileName.lastIndexOf("."));
                    imageFileName = "wallpaper";
                } else {
                    imageFileName = "wallpaper";
                    ext = ".jpg";
                }
            } else {
                if ((imageFileName == null) || ("".equals(imageFileName))) {
                    imageFileName = "image";
                    ext = ".jpg";
                }
            }
            File destFolder = getDestFolder();
            String destFolderName = destFolder.getAbsolutePath();
            if (destFolderName != null) {
                // A free name is chosen so earlier exports are kept rather than overwritten.
                destFolderName = uniqueFileUri(destFolderName, imageFileName, ext);
            }
            File outputFile = null;
            Uri destImageUri = null;
            if (destFolderName != null) {
                destImageUri = Uri.parse(destFolderName);
                if (destImageUri != null) {
                    outputFile = new File(destImageUri.getPath());
                }
            }
            if (outputFile != null) {
                try {
                    copyAsset(getResources().getAssets().openFd(path), outputFile);
                    // The scan broadcast asks the media scanner to index the new file so it
                    // appears in MediaStore and in gallery apps.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destImageUri);
                    sendBroadcast(scanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy removes the partial file and shows the wallpaper-failure
                    // toast.
                    outputFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return destImageUri;
        }
        return null;
    }

    /**
     * Looks up the image's MediaStore row by its absolute path in the _data column; a match with
     * id 42 yields EXTERNAL_CONTENT_URI with "/42" appended. With no row, an existing file gets a
     * new row holding only its path; a missing file yields null.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                "_data=? ",
                new String[]{filePath},
                null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        } finally {
            // The cursor is closed in finally, so the early returns above do not leave it open.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileUri(String folder, String fileName, String fileExt) {
        String newFileName = fileName + fileExt;
        File destFile = new File(folder, newFileName);
        for (int duplicates = 1; destFile.exists(); duplicates++) {
            newFileName = fileName + duplicates + fileExt;
            destFile = new File(folder, newFileName);
        }
        return "file://" + folder + File.separator + newFileName;
    }

    /**
     * instantiateItem returns the page's existing fragment or builds one, and refreshes its cache
     * entry; indexes outside the adapter's range are ignored, so asking for the page after the
     * last one does nothing.
     */
    private void refreshFragment(int index, boolean enableCaptions, boolean immediately) {
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment f = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
            if (f != null) {
                f.setCaptionsVisible(enableCaptions, immediately);
            }
        }
    }
    
    /**
     * Streams the asset through buffered 8192-byte reads until end of stream; errors are printed
     * and rethrown, and so are errors while closing, so callers see every failure as an
     * IOException.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File outputFile ) throws IOException {
        InputStream is = null;
        OutputStream fos = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());

            fos = new BufferedOutputStream(new FileOutputStream(outputFile));
            int numBytes = 0;
            while ((numBytes = is.read(buffer)) != -1) {
                fos.write(buffer, 0, numBytes);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    
    //{{{ Permission stuff
    private static final int PHOTO_SAVE_PERMISSION_WALLPAPER = 2;
    /**
     * Holds the request code the rationale dialog's OK button sends, so onRequestPermissionsResult
     * can match it.
     */
    private int permissionRequestCode;

    /**
     * With permission already granted the wallpaper is set at once; otherwise the system request
     * is made, after a rationale dialog if the platform asks for one, and
     * onRequestPermissionsResult finishes the job once it is granted.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = PHOTO_SAVE_PERMISSION_WALLPAPER;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery202792_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PHOTO_SAVE_PERMISSION_WALLPAPER);
            }
        } else {
            setWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Both buttons share one listener; it requests the permission only on BUTTON_POSITIVE, so
     * Cancel just closes the dialog.
     */
    private void showPermissionRationale(String permissionRationale, DialogInterface.OnClickListener onClickListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRationale)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PHOTO_SAVE_PERMISSION_WALLPAPER:
                // An empty result array, as when the request is interrupted, counts as a denial,
                // and nothing is set.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    //}}}
    

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a page position to a weak reference to its live fragment; instantiateItem fills it
         * and destroyItem clears it, and the weak references keep the map from holding fragments
         * the pager has released.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Resources res = getResources();
            if (res != null) {
                // The three arrays are read at the same position, so they must list the photos in
                // the same order and be at least as long as the file-name array that sets the page
                // count.
                String[] names = res.getStringArray(R.array.Gallery202792_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery202792_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery202792_photo_captions);
                
                if ((names != null) && (titles != null) && (captions != null)) {
                    String path = "Gallery202792/gallery_0/" + names[position];
                    String title = titles[position];
                    String caption = captions[position];
                    // Caption visibility is fixed when the fragment is built; later toggles reach
                    // it only through the fragment cache or refreshFragment.
                    fragment = PhotoViewerFragment.newInstance(path, title, caption, captionsVisible, bitmapCache);
                }
            }
            return fragment;
        }

        @Override
        public int getCount() {
            Resources res = getResources();
            String[] names = res.getStringArray(R.array.Gallery202792_photo_files);
            // The page count is the length of the file-name array, read from resources on every
            // call.
            return names.length;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)item;
                WeakReference<Fragment> weakReference = fragmentCache.get(position);
                if (weakReference != null) {
                    // The old reference for this position is cleared before a new one replaces it,
                    // so the map never holds two fragments for one page.
                    weakReference.clear();
                }
                weakReference = new WeakReference<Fragment>(fragment);
                fragmentCache.put(position, weakReference);
            }
            return item;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry stays in the map but its reference is cleared, so later lookups for this
            // position get null.
            WeakReference<Fragment> weakReference = fragmentCache.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }
        
    }
    
    /**
     * Handles broadcast when homescreen wallpaper is changed
     */
    final class WallpaperChangedReceiver extends BroadcastReceiver {

        private WallpaperChangedReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change that follows this activity's own direct wallpaper write shows the
            // toast; other wallpaper changes are ignored.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    /**
     * Written by both wallpaper paths and read and cleared by WallpaperChangedReceiver on the main
     * thread.
     */
    private boolean wallpaperPending = false;    

    public void onStart() {
        super.onStart();
    }

    public void onStop(){
        super.onStop();
    }

    //
    // ViewPager.OnPageChangeListener interface
    // -------------------- 
    @Override
    public void onPageScrollStateChanged(int position) {
        
    }
    
    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        // While a swipe is under way, the page on the left and the one coming in from the right
        // both get the current caption state without the immediate flag; beyond the last page
        // nothing is refreshed.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position+1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the pager's active item, then applies the current caption state to the newly
        // selected page.
        pager.activeItem = null;
        refreshFragment(position, captionsVisible, false);
    }

    // end interface implementation
    

}
