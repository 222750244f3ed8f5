/*
 * Shows a swipeable gallery of bundled asset photos and lets the user toggle captions, share the
 * current photo or set it as wallpaper. PhotoPagerAdapter builds one PhotoViewerFragment per entry
 * of the photo file-name array. Page-change callbacks and the captions menu push the shared
 * captionsVisible flag into live fragments. Setting wallpaper goes through ensureStoragePermission
 * and then setWallpaper, which either streams the asset to WallpaperManager or exports it to the
 * public Pictures folder and offers a "set as" chooser. A receiver registered in onCreate and
 * unregistered in onDestroy turns a system wallpaper-change broadcast into a success toast while
 * wallpaperPending is set.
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
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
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

public class Gallery202802_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the page given by the launching intent's
     * index_position extra.
     */
    private boolean scrollToIntentIndex = true;

    /**
     * Read once at construction; gates the wallpaper menu item, the wallpaper context item,
     * setWallpaper and launchSetAsWallpaper.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Set to 2 before each request so the result is routed to case 2 in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;

	private Uri exportImageToPictures(int index, boolean isWallpaper) {
		final String photoUriString = getPhotoAssetPath(index);
		if (photoUriString == "") {
			return null;
		}
		Uri photoUri = Uri.parse(photoUriString);
		if (photoUri == null) {
			return null;
		}
		String fileName = photoUri.getLastPathSegment();
		// The extension keeps its dot, so an asset named a.png gives ".png".
		String fileExt = fileName.substring(fileName.lastIndexOf("."));
		if (isWallpaper) {
			if (fileName == null || "".equals(fileName)) {
				fileName = "wallpaper";
				fileExt = ".jpg";
			} else {
				fileExt = fileName.substring(fileName.lastIndexOf("."));
				fileName = "wallpaper";
			}
		} else {
			if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				fileExt = ".jpg";
			}
		}

		File path = null;
		// The public Pictures directory getter exists from API 8; older versions build the same
		// path by hand from the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Background Animals 3D");
		} else {
			path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Background Animals 3D");
		}

		// Creates the folder and any missing parents before a unique name is chosen inside it.
		if (!path.exists()) {
			path.mkdirs();
		}
		String filePath = path.getAbsolutePath();
		if (filePath != null) {
			filePath = uniqueFileName(filePath, fileName, fileExt);
		}
		Uri outputUri = null;
		File file = null;
		if (filePath != null) {
			outputUri = Uri.parse(filePath);
			if (outputUri != null) {
				file = new File(outputUri.getPath());
			}
		}
		if (file != null) {
			try {
				// openFd throws for assets stored compressed in the APK, and that lands in the
				// catch below like any other copy failure.
				copyAssetToFile(getResources().getAssets().openFd(photoUriString), file);
				// The scan broadcast lets MediaStore pick up the new file, which findMediaStoreUri
				// then looks up by path.
				Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
				sendBroadcast(i);
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		return outputUri;
	}

	/**
	 * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
	 * its content Uri. If there is no row but the file exists, it inserts one and returns the new
	 * Uri; otherwise it returns null. The insert covers a call made right after export, because
	 * the scan broadcast is processed asynchronously and the row may not exist yet.
	 */
	private static Uri findMediaStoreUri(Context context, File file)
	{
		String filePath = file.getAbsolutePath();
		final Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				// For a row with _id 42 the result is the external images content Uri with "/42"
				// appended.
				final int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				return Uri.withAppendedPath(baseUri, String.valueOf(_id));
			} else {
				if (file.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					return context.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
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

	private static String uniqueFileName(String path, String prefix, String postfix) {
		int i = 0;
		String fileName = prefix + postfix;
		File file = new File(path, fileName);
		while (file.exists()) {
			i++;
			fileName = prefix + i + postfix;
			file = new File(path, fileName);
		}

		return "file://" + path + File.separator + fileName;
	}

	/**
	 * If write access is already granted, it sets the wallpaper for the current page at once.
	 * Otherwise it requests access, after a rationale dialog when the system asks for one, and the
	 * wallpaper is set later in onRequestPermissionsResult.
	 */
	private void ensureStoragePermission()
	{
		permissionRequestCode = 2;

		if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				showPermissionRationale(
						getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i)
							{
								// Only the OK button requests the permission; Cancel shares this
								// callback and does nothing, so no wallpaper is set.
								if (i == DialogInterface.BUTTON_POSITIVE)
								{
									ActivityCompat.requestPermissions(
											Gallery202802_Content.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
								}
							}
						}
				);
			}
			else
			{
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						permissionRequestCode);

				// permissionRequestCode will be passed back to this activity.
			}
		} else {
			setWallpaper(viewPager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// Matches permissionRequestCode; the page current when the result arrives is used, and
			// a denial or an empty result array does nothing.
			case 2:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					setWallpaper(viewPager.getCurrentItem());
				}
				break;
			}

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}


	/**
	 * Out-of-range indexes are ignored, so onPageScrolled can pass position + 1 on the last page.
	 * Going through the adapter's instantiateItem also refreshes that position's weak reference in
	 * fragmentRefs.
	 */
	private void updateFragmentState(int index, boolean captions, boolean doNotify) {
		if (index >= 0 && index < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
			if (fragment != null) {
				fragment.setCaptionsVisible(captions, doNotify);
			}
		}
	}

    /**
     * Copies in 8 KB chunks until read returns -1. Errors are printed and rethrown so
     * exportImageToPictures can delete the partial file; the finally block closes whichever
     * streams were opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(assetFile.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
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
	 * One callback serves both buttons and tells them apart by the which argument.
	 */
	private void showPermissionRationale(String message, DialogInterface.OnClickListener callback)
	{
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, callback)
				.setNegativeButton(android.R.string.cancel, callback);
		android.support.v7.app.AlertDialog dialog = builder.create();
		dialog.show();
	}

    /**
     * Copies the asset into the app's private files directory under a name made of the current
     * millis and the asset's extension, for example <millis>.png. It then exposes the copy through
     * a FileProvider content Uri with a read grant so the receiving app can open it. Returns null
     * when sharing is off, when the index has no asset, or when the copy fails.
     */
    private Intent createShareIntent(int index) {
        if (shareEnabled) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");

            String photoUriString = getPhotoAssetPath(index);
            if (photoUriString != "") {
                String fileExt = photoUriString.substring(photoUriString.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + fileExt;
                File toCache = new File(getFilesDir(), fileName);
                InputStream inputStream = null;
                FileOutputStream fileOut = null;
                try {
                    inputStream = getAssets().open(photoUriString);

                    byte[] buffer = new byte[1024];
                    int read;
                    fileOut = new FileOutputStream(toCache);
                    // The loop stops when read returns 0 or -1.
                    while ((read = inputStream.read(buffer, 0, buffer.length)) > 0) {
                        fileOut.write(buffer, 0, read);
                    }
                    fileOut.close();
                    inputStream.close();

                    // The provider authority is the package name with a ".provider" suffix.
                    Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", toCache);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(android.content.Intent.EXTRA_STREAM, photoUri);
                    return share;
                } catch (Exception e) {
                    // Sharing is skipped if the asset can't be copied
                    try {
                        if (fileOut != null) {
                            fileOut.close();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException closeException) {
                        // nothing more to release
                    }
                }
            }
        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null intent passes through so
     * callers skip startActivity.
     */
    private Intent createShareChooser(int index) {
        if (shareEnabled) {
            Intent share = createShareIntent(index);
            if (share != null) {
                return Intent.createChooser(share, getString(R.string.share_using));
            } else {
                return null;
            }
        }

        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe both the page being left and the next one can be on screen, so both get
        // the current caption state without notification.
        updateFragmentState(position, captionsVisible, false);
        updateFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        viewPager.activeItem = null;
        updateFragmentState(position, captionsVisible, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps an index to an asset path, for example an entry "a.jpg" becomes
     * "Gallery202802/gallery_2/a.jpg". Returns "" for an out-of-range index or a blank entry, and
     * callers treat that as nothing to do.
     */
    private String getPhotoAssetPath(int index) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery202802_photo_files);
        if (index >= 0 && index < fileNames.length && !"".equals(fileNames[index])) {
            return "Gallery202802/gallery_2/" + fileNames[index];
        } else {
            return "";
        }
    }

    /**
     * Below Gingerbread, when no chooser is supported, it streams the asset straight into
     * WallpaperManager; every other case goes through launchSetAsWallpaper. wallpaperPending is
     * raised before the call so the change broadcast produces the success toast, and it is lowered
     * again if opening or streaming fails.
     */
    private void setWallpaper(int index) {
		if (!wallpaperEnabled) {
			return;
		}

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserSupported()) {
            String photoUriString = getPhotoAssetPath(index);
            if (photoUriString != "") {
                try {
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(photoUriString);
					try {
						WallpaperManager.getInstance(this).setStream(inputStream);
					} finally {
						inputStream.close();
					}
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            launchSetAsWallpaper(index);
        }
    }

    /**
     * Exports the asset, resolves a MediaStore content Uri for it and opens an ACTION_ATTACH_DATA
     * chooser where the user picks the app that applies it. Nothing happens when no MediaStore Uri
     * is found. If no activity can handle the chooser, WallpaperSupport's fallback is shown when
     * it has one; otherwise the asset is streamed to WallpaperManager as in setWallpaper.
     */
    private void launchSetAsWallpaper(int index) {
		if (!wallpaperEnabled) {
			return;
		}

		final String photoUriString = getPhotoAssetPath(index);
		if (photoUriString == "") {
			return;
		}
		Uri photoUri = exportImageToPictures(index, true);
		Uri imgUri = findMediaStoreUri(this, new File(photoUri.getPath()));
		if (imgUri != null) {
			Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			setAsIntent.setDataAndType(imgUri, "image/*");
			setAsIntent.putExtra("mimeType", "image/*");

			setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Intent chooser = Intent.createChooser(setAsIntent,
					getString(R.string.set_as_chooser_title));
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivityTitleForAnalytics();
			try {
				startActivity(chooser);
			} catch (ActivityNotFoundException e) {
				if (WallpaperSupport.hasFallback()) {
					WallpaperSupport.showFallback(this);
				} else {
					// No app handles the chooser, so set the wallpaper directly
					try {
						try {
							wallpaperPending = true;
							InputStream inputStream = getResources().getAssets().open(photoUriString);
							try {
								WallpaperManager.getInstance(this).setStream(inputStream);
							} finally {
								inputStream.close();
							}
							getActivityTitleForAnalytics();
						} catch (IOException ioException) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					} catch (NullPointerException npe) {
						// ignored
					}
				}
			}
		}
    }

    /**
     * Disabled features have their inflated items removed. The share item is added in code with
     * always-visible placement and an icon, under R.id.share, which onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
			case R.id.set_as_wallpaper: {
				ensureStoragePermission();
				return true;
			}

            case R.id.share: {
                Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            }

            // Flips the flag and updates the current page with notification. Other fragments that
            // are still alive get the new state silently. Pages with no live fragment pick it up
            // when getItem creates them, because getItem passes captionsVisible.
            case R.id.captions: {
                captionsVisible = !captionsVisible;
                int currentIndex = viewPager.getCurrentItem();
                updateFragmentState(currentIndex, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    if (i != currentIndex) {
						// Reads fragmentRefs instead of calling instantiateItem, so pages without
						// a live fragment are not created; a cleared or collected reference yields
						// null and is skipped.
						final Map<Integer, WeakReference<Fragment>> fragmentMap = pagerAdapter.fragmentRefs;
                        Fragment frag = null;
						WeakReference<Fragment> fragmentRef = fragmentMap.get(i);
						if (fragmentRef != null) {
							frag = fragmentRef.get();
						}
                        PhotoViewerFragment fragment = (PhotoViewerFragment) frag;
						if (fragment != null) {
							fragment.setCaptionsVisible(captionsVisible, false);
						}
                    }
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The action is carried in the group id (1 for wallpaper, 3 for share), and every item id is
     * 0, so onContextItemSelected switches on the group.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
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
        int index = viewPager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: {
					if (wallpaperEnabled) {
						ensureStoragePermission();
					}
                    return true;
                }
                case 2: {
                    return true;
                }
                case 3: {
					if (shareEnabled) {
						Intent shareChooser = createShareChooser(index);
						if (shareChooser != null) {
							startActivity(shareChooser);
						}
					}
                    return true;
                }
                default:
                    return super.onContextItemSelected(item);
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery202802_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    /**
     * Field initializers run in source order and captionsEnabled is initialized earlier, so this
     * starts as true.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * One shared cache instance, passed to every fragment the adapter creates.
     */
    private BitmapCache bitmapCache = null;

    /**
     * Order matters here. captionsVisible and bitmapCache are set before the adapter exists
     * because getItem reads both. The receiver registered here is unregistered in onDestroy.
     * setCurrentItem with smooth scrolling off jumps straight to the requested page.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery202802_activity_title);

        if (savedInstanceState != null) {
            // A missing key defaults to visible captions.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsEnabled;
        }

        bitmapCache = BitmapCache.getInstance(this);

        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts 16dp to pixels, for example 32px at a density of 2.0.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (scrollToIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // -1 means no index extra was supplied, so the pager stays on its first page.
            if (index != -1) {
                viewPager.setCurrentItem(index, false);
            }
        }
        // The same banner load is repeated in onDelayedAdLoad.
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Builds each fragment from three parallel string arrays (file names, titles and captions) at
     * the same position, so the arrays must stay equally long; getCount uses only the file-name
     * array. fragmentRefs maps positions to weak references so the activity can reach live
     * fragments without keeping them from being collected.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        @Override
        public Fragment getItem(int pos) {
            Resources resources = getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery202802_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery202802_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery202802_photo_captions);

                if (fileNames != null && titles != null && captions != null) {
                    // Unlike getPhotoAssetPath, this does not check for a blank name.
                    String filePath = "Gallery202802/gallery_2/" + fileNames[pos];
                    String title = titles[pos];
                    String caption = captions[pos];
                    return PhotoViewerFragment.newInstance(filePath, title, caption, captionsVisible, bitmapCache);
                } else {
                    return null;
                }
            }
            return null;
        }

        @Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The previous reference for the position is cleared and replaced, so the map points
			// at the latest fragment. The cast relies on getItem producing only
			// PhotoViewerFragment instances.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment viewerFragment = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> oldRef = fragmentRefs.get(position);
				if (oldRef != null) {
					oldRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(viewerFragment));
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			super.destroyItem(container, position, object);
			// The key stays in the map with a cleared reference, whose get returns null;
			// onOptionsItemSelected skips it.
			WeakReference<Fragment> oldRef = fragmentRefs.get(position);
			if (oldRef != null) {
				oldRef.clear();
			}
		}

		public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.Gallery202802_photo_files).length;
        }
    }

    /**
     * Handles ACTION_WALLPAPER_CHANGED, as registered in onCreate. It toasts only while
     * wallpaperPending is set by this activity's direct streaming paths, then clears the flag so
     * later changes made elsewhere are silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * A single instance, so the same object is registered in onCreate and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    // Not saved/restored
    private boolean wallpaperPending = false;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Stores captionsVisible under "CaptionState"; both onCreate and onRestoreInstanceState read
     * that key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Sets the same value onCreate already read, before delegating to super.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity and Android would report a leaked receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    private static final MivorioActivity.ThemeChecker parentChecker = new MivorioActivity.ThemeChecker();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Swaps each unpinned detail style for its pinned counterpart, for example UnpinnedNoImage
     * becomes PinnedNoImage; any other style passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onDelayedAdLoad() {
        // Reloads the content banner when the base class signals its delayed ad load.
        super.onDelayedAdLoad();
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
