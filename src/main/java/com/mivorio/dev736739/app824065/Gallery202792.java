/*
 * Shows a grid of bundled image assets and lets the user open one, share it, or set it as
 * wallpaper from a long-press context menu. onCreate sizes square thumbnails from the display and
 * wires up PhotoGridAdapter, whose view holders forward taps to openPhoto and build the context
 * menu. Menu choices come back through onContextItemSelected, keyed by group id, with the item id
 * carrying the grid position. Setting a wallpaper first checks write-storage permission and parks
 * the position in pendingPosition until the permission result arrives. A receiver registered in
 * onCreate and unregistered in onDestroy reports success while wallpaperPending is set.
 */
package com.mivorio.dev736739.app824065;

import android.Manifest;
import android.app.WallpaperManager;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery202792 extends MivorioActivity implements PhotoClickListener
{

    /**
     * Shared helper used only by isParentReachable; being static, one instance serves every
     * instance of this activity.
     */
    private static MivorioActivity.ThemeChecker parentHelper = new MivorioActivity.ThemeChecker();
    /**
     * Request code handed to the rationale dialog's permission request; it is set to
     * REQUEST_WRITE_STORAGE_PERMISSION just before use, so onRequestPermissionsResult matches it.
     */
    int storageRequestCode;

    private Uri copyPhotoToStorage(int index, boolean forWallpaper)
    {
        String photoAsset = getAssetPath(index);
        File photoFile = null;
        String photoFilename = "";
        String fileExtension = ".jpg";
        if (!photoAsset.equals("")) {
            Uri assetUri = Uri.parse(photoAsset);
            if (assetUri != null) {
                String photoPath = assetUri.getLastPathSegment();
                fileExtension = photoPath.substring(photoPath.lastIndexOf("."));

                if (forWallpaper) {
                    if (photoPath == null || "".equals(photoPath)) {
                        photoFilename = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = photoPath.substring(photoPath.lastIndexOf("."));
                        photoFilename = "wallpaper";
                    }
                } else {
                    if (photoPath == null || "".equals(photoPath)) {
                        photoFilename = "image";
                        fileExtension = ".jpg";
                    } else {
                        photoFilename = photoPath;
                        fileExtension = photoPath.substring(photoPath.lastIndexOf("."));
                    }
                }
                File photoDir;
                // Devices at FROYO or later use the platform's public Pictures directory; older
                // ones build the same location by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Background Animals 3D");
                }
                else {
                    photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Background Animals 3D");
                }

                // mkdirs creates any missing parents, so the copy below has a directory to write
                // into on a first run.
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }

                String photoPathString = photoDir.getAbsolutePath();
                if (photoPathString != null) {
                    photoPathString = uniqueFilePath(photoPathString, photoFilename, fileExtension);
                }

                Uri fileUri = null;
                if (photoPathString != null) {
                    fileUri = Uri.parse(photoPathString);
                    if (fileUri != null) {
                        photoFile = new File(fileUri.getPath());
                    }
                }

                if (photoFile != null) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoAsset);
                        copyAsset(afd, photoFile);
                        // Asks the media scanner to index the new file so it shows up in
                        // MediaStore; getMediaUri can still find or insert it if the scan has not
                        // finished.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        photoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }
        return null;
    }
    /**
     * Maps a file on disk to a MediaStore image content Uri. It queries for a row whose DATA
     * column equals the absolute path and appends the first match's _ID to the external images
     * Uri. With no match, it inserts a new row for the path if the file exists, and otherwise
     * returns null. The cursor is closed in finally on every path.
     */
    private static Uri getMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    private static String uniqueFilePath(String dest, String filename, String fileExtension)
    {
        String uniqueFilename = filename + fileExtension;
        File destFile = new File(dest, uniqueFilename);
        int increment = 0;
        while (destFile.exists()) {
            increment++;
            uniqueFilename = filename + increment + fileExtension;
            destFile = new File(dest, uniqueFilename);
        }
        return "file://" + dest + File.separator + uniqueFilename;
    }
    /**
     * Streams the asset into dest through buffered streams in 8 KB chunks until read returns -1.
     * An IOException is printed and rethrown so copyPhotoToStorage can delete the partial file.
     * Closing happens in finally, input first and then output; closing the buffered output is what
     * writes its last chunk to the file.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buffer = new byte[8192];
            int nread;
            while ((nread = in.read(buffer)) != -1) {
                out.write(buffer, 0, nread);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    /**
     * Builds the asset path for a grid position from the photo_files array, prefixed with the
     * gallery folder, or returns "" when that entry is empty. The index comes from grid positions,
     * so this array must line up entry for entry with the thumbnail array the adapter reads. An
     * index past its end throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int index)
    {
        String[] mPhotoFiles = getResources().getStringArray(R.array.Gallery202792_photo_files);
        String photoFileName = "";
        if (!"".equals(mPhotoFiles[index])) {
            photoFileName = mPhotoFiles[index];
            return "Gallery202792/gallery_0/" + photoFileName;
        }
        else {
            return "";
        }
    }
    /**
     * Read once when the class loads; it decides whether the wallpaper menu item is offered and
     * whether every wallpaper path runs.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoGridAdapter adapter;
    /**
     * Starts at -1, the usual no-selection marker.
     */
    private int lastSelectedPosition = -1;
    /**
     * Position waiting for the storage permission result; it is written in onContextItemSelected
     * and read by onRequestPermissionsResult.
     */
    private int pendingPosition;
    /**
     * Set just before a wallpaper is written directly and cleared by the receiver or on failure,
     * so the success toast appears only for changes made here.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid layout and spacing decoration in onCreate; 0 or any other value gives a
     * plain list.
     */
    private int layoutType = 1;
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver once.
     */
    int themeId = -1;


    /**
     * Listens for wallpaper-changed broadcasts and turns the pending flag into a one-time success
     * toast.
     */
    final class WallpaperResultReceiver extends BroadcastReceiver
    {
        private WallpaperResultReceiver()
        {
        }

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Wallpaper changes made outside this screen leave the flag false and show nothing.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Chooses how to apply a wallpaper. Only below GINGERBREAD, and only when WallpaperSupport
     * reports no chooser support, is the asset stream written straight to WallpaperManager. All
     * other cases go through setAsWallpaper's chooser. Nothing happens when wallpapers are
     * disabled.
     */
    private void setWallpaper(final int position)
    {
        if (wallpaperEnabled) {
            // Older devices without chooser support get the wallpaper set directly
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && ! WallpaperSupport.isChooserSupported() ) {
                String photoAsset = getAssetPath(position);
                if (photoAsset != "") {
                    try {
                        // Raised before setStream so the wallpaper-changed broadcast that follows
                        // finds it set.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(photoAsset);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(is);
                        } finally {
                            // The inner finally closes the asset stream even if setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setAsWallpaper(position);
            }
        }
    }

    /**
     * Offers the picture to other apps through an ACTION_ATTACH_DATA chooser. The asset is first
     * copied to public storage, then resolved to a MediaStore content Uri, because the receiving
     * app is given a content Uri with read and write grants. If no activity can take the chooser,
     * WallpaperSupport's fallback is shown when it has one. Otherwise the asset is written
     * directly, with the same pending-flag and toast handling as setWallpaper.
     */
    private void setAsWallpaper(final int position)
    {
        if (wallpaperEnabled) {
            String photoAsset = getAssetPath(position);
            if (photoAsset != "") {
                Uri localUri = copyPhotoToStorage(position, wallpaperEnabled);
                File f = new File(localUri.getPath());
                Uri contentUri = getMediaUri(this, f);
                if (contentUri != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    shareIntent.setDataAndType(contentUri, "image/*");
                    shareIntent.putExtra("mimeType", "image/*");
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // NEW_TASK launches the chooser as its own task instead of inside this
                    // activity's task.
                    Intent localIntent = Intent.createChooser(shareIntent, getString(R.string.set_as_chooser_title)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(localIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        if (WallpaperSupport.hasFallback()) {
                            WallpaperSupport.showFallback(this);
                            return;
                        }
                        // No activity handles the chooser: set the wallpaper directly
                        try {
                            if (photoAsset != "") {
                                try {
                                    wallpaperPending = true;
                                    // Reads the original asset rather than the copied file, so
                                    // this path does not depend on MediaStore.
                                    InputStream is = getResources().getAssets().open(photoAsset);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException iOException) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException nullPointerException) {
                        }
                    }
                }
            }
        }
    }
    /**
     * Request code for the write-storage permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE_PERMISSION=2;

    /**
     * Handles the context menu that PhotoViewHolder builds. The item id is the adapter position,
     * and -1 (no position) is ignored. Group 1 starts the wallpaper flow and group 3 shares the
     * asset. When wallpapers are disabled, group 1 falls through into group 2 and is consumed
     * without action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aItem)
    {
        int index = aItem.getItemId();
        if (index != -1) {
            int groupId = aItem.getGroupId();
            switch (groupId) {
                case 1:
                    if (wallpaperEnabled) {
                        storageRequestCode = REQUEST_WRITE_STORAGE_PERMISSION;
                        // Stored before any permission prompt, because the grant arrives later in
                        // onRequestPermissionsResult, which needs the position.
                        pendingPosition = index;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // If the user has refused before, a dialog explains the need first;
                            // only its OK button triggers the request, and Cancel drops the
                            // action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery202792.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    storageRequestCode);
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder dlgAlert = new android.support.v7.app.AlertDialog.Builder(this);
                                dlgAlert.setMessage(getString(R.string.file_save_permission_request))
                                .setPositiveButton(android.R.string.ok, dialogOnClickListener)
                                .setNegativeButton(android.R.string.cancel, dialogOnClickListener)
                                .create()
                                .show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_WRITE_STORAGE_PERMISSION);
                            }
                        } else {
                            // Permission already held, so the wallpaper is applied at once.
                            setWallpaper(pendingPosition);
                        }
                        return true;
                    }
                case 2:

                    return true;
                case 3:

                    // Shares through a chooser with an image/jpeg ACTION_SEND whose stream is a
                    // content Uri: a fixed provider authority followed by the asset path. Nothing
                    // is started when the asset entry is empty.
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoAsset = getAssetPath(index);
                            if (photoAsset != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736739.app824065.provider.FileAssetProvider/" + photoAsset));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                default:
                    break;
            }
        }
        return super.onContextItemSelected(aItem);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu aMenu)
    {
        return super.onCreateOptionsMenu(aMenu);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery202792_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    /**
     * Only the write-storage code is handled here. The wallpaper runs only if the first result is
     * a grant, and an empty result array counts as no grant. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }

    @Override    
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(this.wallpaperReceiver);
    }

    /**
     * Registers the wallpaper receiver first, resolves the theme once, then sizes the grid. The
     * thumbnail side starts at a third of the shorter display edge. The column count is the width
     * divided by that, rounded up, and the side is then recomputed so the columns fill the width.
     * For 1080x1920: 360, 3 columns, 360. For 1000x1500: 333, 1000/333 = 3 but 3 < 3.003 gives 4
     * columns, so 250.
     */
    @Override
    public void onCreate(Bundle aInstance)
    {
        super.onCreate(aInstance);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ThemeResolver.getThemeId(this);
        }
        setToolbarTitle(R.string.Gallery202792_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double)display.getWidth() / (double)thumbnailSize)) {
                columnCount = columnCount + 1;
            }
            thumbnailSize = display.getWidth() / columnCount;
            // The item count comes from a fixed resource array, so the list's size does not change
            // after creation.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoGridAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }
        // A banner is requested on every create, and again from onDelayedAdLoad.
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdBanner.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    /**
     * Static like wallpaperEnabled; checked when view holders decide on a context menu and when
     * building it.
     */
    private static boolean shareEnabled = true;

    /**
     * Opens the detail screen for a tapped position. The class is looked up by name at run time,
     * and if it is absent the tap is silently ignored. CLEAR_TOP reuses an existing detail screen
     * in the task, and the position travels as the "index_position" extra.
     */
    @Override
    public final void openPhoto(int aPhotoIndex)
    {
        try {
            Class activityClass = Class.forName("com.mivorio.dev736739.app824065.Gallery202792_Content");
            Intent intent = new Intent(this, activityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", aPhotoIndex);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException classNotFoundException) {
        }
    }

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array. Images come from the
     * shared BitmapCache. Click and context-menu events are sent back to the listener given at
     * construction, which is the activity.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter
    {
        int photoFilesResId = R.array.Gallery202792_photo_index_files;
        Resources resources = null;
        String[] photoFiles;
        private int thumbnailSize;
        private final LayoutInflater inflater;
        private BitmapCache imageLoader = null;
        private PhotoClickListener listener;

        /**
         * Holds one grid cell. Taps go to the listener's openPhoto, and long presses build a menu
         * whose item ids are the cell's adapter position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public PhotoViewHolder(View view, int thumbnailSize, PhotoClickListener clickListener)
            {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // Without either feature there are no menu items, so no context menu listener is
                // attached.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Fixes the thumbnail to the square side computed in onCreate, so every column
                    // is the same width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // May be -1 (NO_POSITION) while the adapter is updating; it is passed on
                    // unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhoto(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group ids 1 and 3 are the cases onContextItemSelected switches on; the
                    // position becomes the item id.
                    contextMenu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoGridAdapter(Context context, int thumbnailSize, final PhotoClickListener aListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = aListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Asks the cache for the thumbnail, handing it an ImageLoadTask bound to the view and
         * asset path. The view is tagged with the path before the lookup. On an immediate cache
         * hit, the drawable is set and the tag is cleared.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder)viewHolder;
            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Same gallery folder prefix as getAssetPath, but taken from the thumbnail array.
                String fileName = "Gallery202792/gallery_0/" + photoFiles[i];
                ImageLoadTask imgTask = new ImageLoadTask(photoViewHolder.thumbnail, fileName);
                photoViewHolder.thumbnail.setTag(fileName);
                BitmapDrawable bitmap = imageLoader.getBitmap(fileName, imgTask);
                if (bitmap != null) {
                    photoViewHolder.thumbnail.setImageDrawable(bitmap);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with the parent for layout parameters but without attaching; RecyclerView
            // attaches the view itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(itemView, thumbnailSize, listener);
        }
    }
}
