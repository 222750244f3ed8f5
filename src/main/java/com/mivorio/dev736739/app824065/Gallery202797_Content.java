/*
 * Shows a swipeable gallery of photos bundled as assets, with a ViewPager whose adapter builds one
 * PhotoViewerFragment per entry of the photo-file string array. The activity owns the caption
 * visibility flag, keeps it across recreation through instance state, and pushes changes to live
 * pages through weak references the adapter caches by position. Menu actions either share the
 * current photo, by copying the asset into internal storage and handing a provider URI to a
 * chooser, or set it as wallpaper. The wallpaper path first checks the storage write permission,
 * then exports the photo to public Pictures and offers an ACTION_ATTACH_DATA chooser, or writes
 * straight to WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast only after such a direct write has raised wallpaperPending.
 */
package com.mivorio.dev736739.app824065;

import android.Manifest;
import android.app.Dialog;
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
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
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

public class Gallery202797_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * FragmentStatePagerAdapter destroys pages that scroll out of range, so the activity cannot
	 * keep strong references to them. fragmentCache records the fragment currently attached at
	 * each position, so the captions toggle can reach live pages without creating new ones.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		
		/**
		 * Keyed by pager position. References are cleared on replacement or destruction but never
		 * removed, so a key can map to an emptied reference.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<Integer, WeakReference<Fragment>>();
		
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count is read from the same array that getItem and getPhotoAssetPath index,
			// which keeps every valid position in range for both.
			Resources r = getResources();
			String[] photoFiles = r.getStringArray(R.array.Gallery202797_photo_files);
			return photoFiles.length;
		}

		@Override
		public Fragment getItem(int index) {
			Resources r = getResources();
			if(r != null) {
				String[] photoFiles = r.getStringArray(R.array.Gallery202797_photo_files);
				String[] photoTitles = r.getStringArray(R.array.Gallery202797_photo_titles);
				String[] photoCaptions = r.getStringArray(R.array.Gallery202797_photo_captions);
				if(photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The three arrays are indexed in parallel, so titles and captions need at
					// least as many entries as files. The current captionsVisible and the shared
					// bitmapCache are fixed at creation; later toggles go through
					// setCaptionsVisible instead.
					return PhotoViewerFragment.newInstance("Gallery202797/gallery_1/" + photoFiles[index], photoTitles[index], photoCaptions[index], captionsVisible, bitmapCache);
				}
			}
			return null;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already attached at this position if there is
			// one, and otherwise calls getItem. The cast below assumes every page is a
			// PhotoViewerFragment.
			Object fragment = super.instantiateItem(container, position);
			if(fragment != null) {
				PhotoViewerFragment fragmentInstance = ((PhotoViewerFragment)fragment);
				WeakReference<Fragment> cachedFragment = fragmentCache.get(position);
				if(cachedFragment != null) {
					// Clearing the old reference before the put means a replaced fragment is no
					// longer reachable through the cache.
					cachedFragment.clear();
				}
				fragmentCache.put(position, new WeakReference<Fragment>(fragmentInstance));
			}
			return fragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clearing rather than removing leaves the key in place, while reference.get() returns
			// null, so the captions loop skips the destroyed page.
			WeakReference<Fragment> cachedFragment = fragmentCache.get(position);
			if(cachedFragment != null) {
				cachedFragment.clear();
			}
		}
		
	}
    
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int selectedIndex = -1;
    /**
     * While true, onCreate opens the pager at the index_position extra from the starting intent.
     */
    private boolean shouldRestorePosition = true;
    
    /**
     * Fixed when the activity is constructed. It gates the wallpaper menu entries and both
     * wallpaper methods.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabledByDefault = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Raised only just before a direct WallpaperManager write. It is lowered on failure, or by the
     * receiver once the change broadcast arrives.
     */
    private boolean wallpaperPending = false;

    private boolean captionsVisible = captionsEnabledByDefault;
    private BitmapCache bitmapCache = null;
    
    @Override
	protected boolean isToolbarEnabled() {
    	return true;
	}
    
    @Override
    protected boolean getHandleCustomWindowColor() {
    	return false;
    }
    
    @Override
    protected boolean isDetailActivity() {
    	return true;
    }
    
	@Override
	public String[] getParentClassNamesArray() {
		Resources r = getResources();
		return r.getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected int getDetailOverridesResId() {
		int overrideRes = super.getDetailOverridesResId();
		// Each unpinned detail style maps to its pinned counterpart, so this screen always uses a
		// pinned variant; any other style passes through unchanged.
		if(overrideRes == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			overrideRes = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if(overrideRes == R.style.DetailOverrides_UnpinnedNoImage) {
			overrideRes = R.style.DetailOverrides_PinnedNoImage;
		}
		return overrideRes;
	}
	
	private static ThemeChecker sharedHelper = new ThemeChecker();
	@Override
	protected boolean isParentReachable() {
		return sharedHelper.isParentReachable(this, "material");
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Copies the photo asset at index to a uniquely named file in a fixed subfolder of the public
	 * Pictures directory, asks the media scanner to index it, and returns its file URI. The
	 * extension comes from the last dot, so "cat.png" gives ".png". In wallpaper mode the base
	 * name becomes "wallpaper", giving wallpaper.png, wallpaper1.png and so on. If the copy
	 * throws, the file is deleted and a toast is shown, but outputUri is still returned.
	 */
	private Uri exportImage(int index, boolean isWallpaper) {
		String path = getPhotoAssetPath(index);
		if(!"".equals(path)) {
			Uri assetUri = Uri.parse(path);
			if (assetUri != null) {
				String filename = assetUri.getLastPathSegment();
				String extension = filename.substring(filename.lastIndexOf("."));
				if(isWallpaper) {
					if(filename != null && !"".equals(filename)) {
						extension = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
					else {
						filename = "wallpaper";
						extension = ".jpg";
					}
				}
				else {
					if(filename == null || "".equals(filename)) {
						filename = "image";
						extension = ".jpg";
					}
				}
				File savePathDir;
				// getExternalStoragePublicDirectory exists from API 8. Older builds compose the
				// same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					savePathDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Background Animals 3D");
				} else {
					savePathDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Background Animals 3D");
				}
				// Creates the whole folder chain on the first export.
				if(!savePathDir.exists()) {
					savePathDir.mkdirs();
				}
				String savePath = savePathDir.getAbsolutePath();
				String uniqueuri = null;
				if (savePath != null) {
					uniqueuri = uniqueFileName(savePath, filename, extension);
				}
				Uri outputUri = null;
				File toFile = null;
				if(uniqueuri != null) {
					outputUri = Uri.parse(uniqueuri);
					if(outputUri != null) {
						toFile = new File(outputUri.getPath());
					}
				}
				if(toFile != null) {
					try {
						// openFd needs the asset to be stored uncompressed in the APK. Otherwise
						// it throws an IOException subclass, which lands in the catch below.
						copyAssetToFile(getResources().getAssets().openFd(path), toFile);
						// The scan broadcast lets MediaStore index the new file, so
						// getMediaStoreUri can later find a row for it.
						Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
						this.sendBroadcast(mediaIntent);
					} catch (IOException e) {
						e.printStackTrace();
						toFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return outputUri;
			}
		}
		return null;
	}
	
	/**
	 * Finds the MediaStore row whose DATA column equals the file's absolute path and builds a
	 * content URI from its id; for example, id 42 gives EXTERNAL_CONTENT_URI followed by "/42". If
	 * no row exists but the file does, it inserts a row holding only the path and returns the new
	 * URI. It returns null when the file is missing. The finally block closes the cursor on every
	 * return path.
	 */
	private static Uri getMediaStoreUri(Context context, File file) {
		String filePath = file.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media._ID },
				Images.Media.DATA + "=? ",
				new String[] { filePath }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int id = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
				Uri baseUri = Images.Media.EXTERNAL_CONTENT_URI;
				return Uri.withAppendedPath(baseUri, String.valueOf(id));
			}
			else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			else {
				return null;
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private static String uniqueFileName(String dir, String fileName, String extension) {
		File target = new File(dir, fileName + extension);
	    int version = 0;
	    while (target.exists()) {
	    	version++;
		    target = new File(dir, fileName + version + extension); 
		}

	    return "file://" + dir + File.separator + fileName + (version == 0 ? extension : version + extension);
	}
	
	/**
	 * Holds 2, the same literal used by the direct request below and matched in
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	/**
	 * If the permission is already granted, the wallpaper is applied at once. Otherwise a request
	 * is started, possibly after a rationale dialog, and the result arrives later in
	 * onRequestPermissionsResult.
	 */
	private void checkStoragePermissionAndSetWallpaper() {
		permissionRequestCode = 2;
		
        if(android.support.v4.content.ContextCompat.checkSelfPermission(Gallery202797_Content.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery202797_Content.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user; the permission is requested
                // again once the user confirms the dialog.
            	DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both dialog buttons share this listener, so only the positive button
						// starts the request; cancel does nothing.
						if (which == Dialog.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery202797_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				};
                showRationaleDialog(getString(R.string.file_save_permission_request), clickListener);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(Gallery202797_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }else{
        	// Uses the page that is current at the moment of the menu action.
        	applyWallpaper(pager.getCurrentItem());
        }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
        // Code 2 is handled here and returns without calling super. Any other code goes to the
        // superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                	applyWallpaper(pager.getCurrentItem());
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Out-of-range positions are ignored. instantiateItem returns the existing fragment or creates
	 * one through getItem, and refreshes the weak cache either way.
	 */
	private void refreshPhotoFragment(int currentItem, boolean showCaption, boolean useAnimation) {
		if(currentItem >= 0 && currentItem < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, currentItem);
			if(fragment != null) {
				fragment.setCaptionsVisible(showCaption, useAnimation);
			}
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
		refreshPhotoFragment(position, captionsVisible, false);
		// While swiping, both the page at position and the next one are visible. With 5 photos at
		// position 4, position 5 fails the bounds check and is skipped.
		refreshPhotoFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.activeItem = null;
		refreshPhotoFragment(position, captionsVisible, false);
	}
	
	/**
	 * Copies the asset through an 8 KB buffer until read returns -1. Exceptions are logged and
	 * rethrown so exportImage can delete the partial file, and the finally block closes the input
	 * first, then the output.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File target) throws IOException {
	    InputStream from = null;
	    OutputStream to = null;
	    try {
	        byte[] buf = new byte[8192];
	        from = new BufferedInputStream(assetFile.createInputStream());
	        to = new BufferedOutputStream(new FileOutputStream(target));
	        for (int i; (i = from.read(buf)) != -1;) {
	            to.write(buf, 0, i);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    }
	    finally {
	    	try {
		        if (from != null) {
		        	from.close();
		        }
		        if (to != null) {
		        	to.close();
		        }
	    	}
	    	catch(IOException e) {
	    		e.printStackTrace();
	    		throw e;
	    	}
	    }
	}
	
	/**
	 * The same listener is attached to OK and Cancel; it tells them apart by the which argument.
	 */
	private void showRationaleDialog(String message, DialogInterface.OnClickListener clickListener) {
	    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
	    builder.setMessage(message)
	        .setPositiveButton(android.R.string.ok, clickListener)
	        .setNegativeButton(android.R.string.cancel, clickListener);
	    android.support.v7.app.AlertDialog dialog = builder.create();
	    dialog.show();
	}
	
	/**
	 * ACTION_WALLPAPER_CHANGED fires for any wallpaper change. The toast appears only while
	 * wallpaperPending is set, so changes made elsewhere pass silently.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}

	}
	
	/**
	 * Copies the asset into the app's internal files directory under a timestamp name that keeps
	 * the extension, for example "12345.jpg". That file is exposed through a content URI whose
	 * authority is the package name plus ".provider". Any exception during the copy, the URI
	 * lookup or the closing turns the result into null.
	 */
	private Intent createShareIntent(int currentIndex) {
		Intent shareIntent = null;
		if(shareEnabled) {
			shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setType("image/*");
	
	        String filePath = getPhotoAssetPath(currentIndex);
	        if(!"".equals(filePath)) {
		        String filename = filePath.substring(filePath.lastIndexOf("."));
				
		        long timestamp = System.currentTimeMillis();
				filename = String.valueOf(timestamp) + filename;
				AssetManager assetManager = getAssets();
				InputStream in = null;
				OutputStream out = null;
				File bitmapFile = new File(getFilesDir(), filename);
				try {
				    in = assetManager.open(filePath);
				    byte[] buffer = new byte[1024];
				    int read;
				    out = new FileOutputStream(bitmapFile);
				    // The loop stops when read returns 0 or less.
				    while((read = in.read(buffer, 0, buffer.length)) > 0){
				    	out.write(buffer, 0, read);
				    }
				    try {
						Uri imageUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), getPackageName() + ".provider", bitmapFile);
				        // Lets the receiving app open the content URI without holding storage
				        // permission itself.
				        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					} catch (Exception e) {
						shareIntent = null;
					}
				} catch(Exception e){
				    shareIntent = null;
				} finally {
					try {
						if(out != null) {
							out.close();
						}
						if(in != null) {
							in.close();
						}
					} catch(IOException e) {
						shareIntent = null;
					}
				}
	        }
	        else {
	        	shareIntent = null;
	        }
		}
        return shareIntent;
	}
	
	/**
	 * Returns null when sharing is off or the share intent could not be built; both callers check
	 * for null before startActivity.
	 */
	private Intent createShareChooser(int currentItem) {
		Intent result = null;
		if(shareEnabled) {
			Intent shareIntent = createShareIntent(currentItem); 
	        if(shareIntent != null) {
	            result = Intent.createChooser(shareIntent, getString(R.string.share_using));
	        }
		}
		return result;
	}
	
	/**
	 * Returns the asset path for a valid, non-empty entry, and "" otherwise; with 3 entries, index
	 * 3 gives "". Callers treat "" as nothing to act on.
	 */
	private String getPhotoAssetPath(int index) {
		String result = "";
		Resources r = getResources();
		String[] photoFiles = r.getStringArray(R.array.Gallery202797_photo_files);
		if(index >= 0 && index < photoFiles.length) {
			if(!"".equals(photoFiles[index])) {
				result = "Gallery202797/gallery_1/" + photoFiles[index];
			}
			else {
				result = "";
			}
		}
		return result;
	}
	
	/**
	 * On Gingerbread and later, or when WallpaperSupport reports chooser support, it delegates to
	 * setAsWallpaper. Otherwise it streams the asset straight into WallpaperManager, and the
	 * finally block closes the stream even if setStream throws.
	 */
	private void applyWallpaper(int imagePosition) {
		if(wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserSupported()) {
				setAsWallpaper(imagePosition);
			}
			else {
				String assetPath = getPhotoAssetPath(imagePosition);
				if(assetPath != "") {
					try {
						// The flag is set before the write, so the receiver sees it when the
						// change broadcast is delivered.
						wallpaperPending = true;
						InputStream ins = getResources().getAssets().open(assetPath);
						try {
							WallpaperManager.getInstance(this).setStream(ins);
						} finally {
							ins.close();
						}
						getActivityTitleForAnalytics();
						return;
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * Exports a copy of the photo, resolves its MediaStore content URI, and offers apps that
	 * handle ACTION_ATTACH_DATA through a chooser. Read and write grants let the chosen app open
	 * the image.
	 */
	private void setAsWallpaper(int currentPosition) {
		if(wallpaperEnabled) {
			String path = getPhotoAssetPath(currentPosition);
			if(path != "") {
				Uri uri = exportImage(currentPosition, wallpaperEnabled);
				Uri contentUri = getMediaStoreUri(this, new File(uri.getPath()));
				if(contentUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					}
					catch(ActivityNotFoundException e) {
						// If no app handles the chooser intent, a WallpaperSupport fallback is
						// shown when one exists. Otherwise the asset is written directly, the same
						// way applyWallpaper does it.
						if(WallpaperSupport.hasFallback()) {
							WallpaperSupport.showFallback(this);
						}
						else {
							try {
								if(path != "") {
									try {
										wallpaperPending = true;
										InputStream ins = getResources().getAssets().open(path);
										try {
											WallpaperManager.getInstance(this).setStream(ins);
										} finally {
											ins.close();
										}
										getActivityTitleForAnalytics();
										return;
									} catch (IOException ex) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch(NullPointerException ex) {
							}
						}
					}
				}
			}
		}
	}
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentItem = pager.getCurrentItem();
		if(currentItem != -1) {
			// Group ids match onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is
			// consumed without any action, and unknown groups go to super.
			switch(item.getGroupId()) {
			case 1: // wallpaper
				if(wallpaperEnabled) {
					checkStoragePermissionAndSetWallpaper();
				}
				break;
			case 2:
				break;
			case 3: // share
				if(shareEnabled) {
					Intent shareChooser = createShareChooser(currentItem); 
			        if(shareChooser != null) {
			            startActivity(shareChooser);
			        }
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			return true; 
		}
		else {
			return super.onContextItemSelected(item);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setToolbarTitle(R.string.Gallery202797_activity_title);
    	
        if(savedInstanceState != null) {
        	// Restored before the adapter exists, so the first fragments getItem builds already
        	// carry the saved value; the default is true when the key is absent.
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
        	captionsVisible = captionsEnabledByDefault;
        }
        
        // Must be set before the adapter is attached, because getItem hands bitmapCache to every
        // new fragment.
        bitmapCache = BitmapCache.getInstance(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, which keeps the registration paired with
        // the activity's lifetime.
        registerReceiver(wallpaperReceiver, filter);
        
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = (PhotoViewPager) findViewById(R.id.pager);

	    // Converts 16 dp to pixels for the current density, so density 2.0 gives 32 px between
	    // pages.
	    int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
	    pager.setPageMargin(pageMargin);

        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        int imageGalleryPosition = -1;
        if(shouldRestorePosition) {
        	Bundle extras = getIntent().getExtras();
        	if(extras != null) {
        		imageGalleryPosition = extras.getInt("index_position", -1);
        	}
        	
        	if(imageGalleryPosition != -1) {
	        	// Jumps without animation, so the pager opens on the tapped photo rather than
	        	// scrolling to it.
	        	pager.setCurrentItem(imageGalleryPosition, false);
        	}
        }
        
        LinearLayout layContentAd = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loaded here and again in onDelayedAdLoad.
        AdBanner.load(this, layContentAd, AdPlacement.CONTENT);
    }
    
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo"; 
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery202797_activity_title);
	}

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);

    	menu.setHeaderTitle(R.string.photo_context_menu_title);
    	
    	// Group ids 1 and 3 are the ones onContextItemSelected switches on.
    	if(wallpaperEnabled) {
    		menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    	}
    	if(shareEnabled) {
    		menu.add(3, 0, 0, R.string.photo_context_menu_share);
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        MenuItem item = null;
        
        if(menu != null) {
        	// The captions toggle is shown only when captions start enabled by default. The
        	// wallpaper item is removed when the feature flag disabled it.
        	if(!captionsEnabledByDefault) {
        		menu.removeItem(R.id.captions);
        	}
        	if(!wallpaperEnabled) {
        		menu.removeItem(R.id.set_as_wallpaper);
        	}
        }

        if(shareEnabled) {
        	// The share item is added in code with id R.id.share, which onOptionsItemSelected
        	// handles, and is always shown as an action.
        	item = menu.add(0,
				R.id.share,
        		0,
        		R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
        }

        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

        LinearLayout layContentAd = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.load(this, layContentAd, AdPlacement.CONTENT);
	}
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with the registration in onCreate.
    	unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	int currentItem = -1;
		switch(item.getItemId()) {
		case R.id.captions:
			// The current page is refreshed with animation. The loop below updates the other live
			// pages without animation and skips the current one, which is already done.
			captionsVisible = !captionsVisible;
			currentItem = pager.getCurrentItem();
			refreshPhotoFragment(currentItem, captionsVisible, true);
			for(int i = 0; i < pagerAdapter.getCount(); ++i) {
				// only fragments that are still alive are updated; none are created here
				Fragment cached = null;
				WeakReference<Fragment> reference = pagerAdapter.fragmentCache.get(i);
				if(reference != null) {
					cached = reference.get();
				}
				PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
				if(i != currentItem && fragment != null) {
					fragment.setCaptionsVisible(captionsVisible, false);
				}
			}
			return true;			
		case R.id.set_as_wallpaper:
			checkStoragePermissionAndSetWallpaper();
			return true;
		case R.id.share:
			Intent shareChooser = createShareChooser(pager.getCurrentItem()); 
	        if(shareChooser != null) {
	            startActivity(shareChooser);
	        }
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
    @Override 
    public void onPause() {
    	super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
        	// Reads the same key onSaveInstanceState writes, before super restores the fragments.
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
    	super.onRestoreInstanceState(savedInstanceState);
    }
   
    @Override 
    public void onResume() {
    	super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if(outState != null) {
    		// Saves the caption state under the key that onCreate and onRestoreInstanceState read
    		// back.
    		outState.putBoolean("CaptionState", captionsVisible);
    	}
    }
    
    @Override 
    public void onStart() {
    	super.onStart();
    }

    @Override 
    public void onStop() {
    	super.onStop();
    }
}
