/*
 * Shows a grid or list of bundled asset images and lets the user open one, set it as wallpaper, or
 * share it. onCreate sizes square cells from the display, builds a RecyclerView with PhotoAdapter,
 * and registers a receiver for wallpaper changes. Taps reach openPhoto through the
 * PhotoClickListener interface. Long-press menu items arrive in onContextItemSelected, with the
 * adapter position carried as the item id. The wallpaper path may first ask for storage
 * permission, remembering the position in pendingPosition until onRequestPermissionsResult. It
 * then either writes the asset straight to WallpaperManager or copies it to public Pictures
 * storage and offers a "set as" chooser.
 */
package com.mivorio.dev736739.app824065;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery202797 extends MivorioActivity implements PhotoClickListener {

    PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Static so that the static nested PhotoViewHolder can read it when deciding whether to attach
	 * a context menu and which items to add.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static MivorioActivity.ThemeChecker themeChecker = new MivorioActivity.ThemeChecker();
	
	/**
	 * Both are set together in onContextItemSelected before a permission request and read back in
	 * onRequestPermissionsResult, so the chosen position survives the asynchronous permission
	 * dialog.
	 */
	int permissionRequestCode;
	private int pendingPosition;

	int themeId = -1;
    private int selectedIndex = -1;
    /**
     * Set to true just before a wallpaper is written directly; WallpaperChangeReceiver shows the
     * success toast only while this is true, then clears it.
     */
    private boolean wallpaperPending = false;	
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * itemWidth and spanCount are computed in onCreate; layoutMode picks the grid or list layout
	 * manager there.
	 */
	private int itemWidth = 0, spanCount = 0, layoutMode = LAYOUT_GRID;
    public static final int LAYOUT_LIST = 0, LAYOUT_GRID = 1;
	
    /**
     * Binds one thumbnail per entry of the index string array, loading each image through the
     * shared BitmapCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater; 
		private BitmapCache imageCache = null;
		String[] photoFiles;
		
		int photoIndexFilesRes = R.array.Gallery202797_photo_index_files;
		Resources resources;
		private int thumbnailSize;
		private PhotoClickListener clickListener;
		
		/**
		 * Creates a new RecyclerView adapter.
		 *
		 * @param context
		 *     A context used for retrieving an instance of the bitmap cache.
		 */
		public PhotoAdapter(Context context, int size, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageCache = BitmapCache.getInstance(context);
			resources = context.getResources();
			// The item count comes from this array, and positions index both it and the separate
			// array read by getPhotoPath, so the two arrays are expected to line up by position.
			photoFiles = resources.getStringArray(photoIndexFilesRes);
			thumbnailSize = size;
			clickListener = listener;
		}
		
        @Override
        public int getItemCount() { return photoFiles.length; }
        
		/**
		 * Replaces the contents of a view (invoked by the layout manager)
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			
			// Get the appropriate view holder and set the image on it.
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
			
			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				// The same folder prefix is used by getPhotoPath, so thumbnails and full images
				// resolve relative to the same asset folder.
				final String imagePath = "Gallery202797/gallery_1/" + photoFiles[position]; 
				final ImageLoadTask task = new ImageLoadTask(photoViewHolder.thumbnail, imagePath);
				photoViewHolder.thumbnail.setTag(imagePath);
			
				// On a cache hit the drawable is applied at once and the view's tag is cleared. On
				// a miss the tag stays set to the path, and the task passed to the cache holds
				// both the view and the path.
				final BitmapDrawable drawFromCache = imageCache.getBitmap(imagePath, task);
				if (drawFromCache != null) {
					photoViewHolder.thumbnail.setImageDrawable(drawFromCache);
					photoViewHolder.thumbnail.setTag(null);
				}

			}
		}
            
            
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            PhotoViewHolder viewHolder = new PhotoViewHolder(view, thumbnailSize, clickListener);
            return viewHolder;
        }
                
        /**
         * Each holder sizes its thumbnail to a size-by-size square and forwards taps and
         * long-presses to the activity.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        	  ImageView thumbnail = null;
              
            private PhotoClickListener clickListener;
                    
            public PhotoViewHolder(View view, int size, PhotoClickListener listener) {
                super(view);
                
                clickListener = listener;
                        
                view.setOnClickListener(this);
               
                // Without either feature the view gets no context-menu listener, so a long-press
                // shows no menu.
                if (wallpaperEnabled || shareEnabled)
                    view.setOnCreateContextMenuListener(this);
                
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }
                    
            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                        // The current adapter position is read at click time rather than stored,
                        // so it stays correct after items move.
                        final int position = getAdapterPosition();
                        clickListener.openPhoto(position);
                }
            }
                    
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, View v,
                    final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and the group id tells
                // onContextItemSelected which action was picked.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Group 1 sets the wallpaper, group 3 shares the image
                if (wallpaperEnabled)
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                
            } 
        }
	}


	private Uri saveImageToPictures(int position, boolean isWallpaper) {
    	String filePath;
    	Uri uri = null;
    	String fileName, fileExtension;
 
    	filePath = getPhotoPath(position);
    	if (filePath != "") {
    	    uri = Uri.parse(filePath);
    	    if (uri != null) {
            	fileName = uri.getLastPathSegment();
            	fileExtension = fileName.substring(fileName.lastIndexOf(".")); 
            	
            	// For wallpaper the base name is replaced by "wallpaper" while the original
            	// extension is kept, so a file like cat.png is saved as wallpaper.png, or
            	// wallpaper1.png and so on if that name is taken.
            	if (isWallpaper) {
            		if (fileName == null || "".equals(fileName)) {
            			fileName = "wallpaper";
            			fileExtension = ".jpg";
            		} else {
            	    	fileExtension = fileName.substring(fileName.lastIndexOf(".")); 
            			fileName = "wallpaper";
            		}
            	} else {
            		if (fileName == null || "".equals(fileName)) {
            			fileName = "image";
            			fileExtension = ".jpg";
            		}
            	}
            	
        	    final File target;
        	    // From FROYO on, the platform's public Pictures directory is used; older releases
        	    // build the same folder by hand under external storage.
        	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	        target = new File(Environment.getExternalStoragePublicDirectory(
        	                Environment.DIRECTORY_PICTURES), File.separator
        	                + "Background Animals 3D");
        	    } else {
        	        target = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + 
        	                File.separator + "Background Animals 3D");
        	    }
        	    if (!target.exists()) {
        	        target.mkdirs();
        	    }
        	    
        	    String targetFile = target.getAbsolutePath();
        	    if (targetFile != null) {
        	    	targetFile = uniqueFileUri(targetFile, fileName, fileExtension);
        	    }
        	    File outFile = null;
        	    if (targetFile != null) {
        		    uri = Uri.parse(targetFile);
        		    if (uri != null) {
            	    	outFile = new File(uri.getPath());
        		    }
        		} else {
        		    uri = null;
        		}
        	    
        	    if (outFile != null) {
        	    	try {
        	    		AssetFileDescriptor afd = getResources().getAssets().openFd(filePath);
        	    		copyAsset(afd, outFile);
        	    		// The scan broadcast lets the media database pick up the new file, which
        	    		// findOrInsertMediaUri later looks up.
        	    		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)); // tell MediaStore database
        	    	} catch (IOException e) { 
        	    		// A partly written file is deleted so a broken copy is not left behind,
        	    		// and the user is told the operation failed.
        	    		e.printStackTrace();
        	    		outFile.delete();
        	    		Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            		}
        	    }
    	    }
    	}
    	
    	return uri;
	}
	
    /**
     * Find or insert a {@link MediaStore.Images.Media#EXTERNAL_CONTENT_URI}
     * piece of content for given {@link File}.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // The media store is searched for a row whose DATA column equals this absolute path. If
        // one is found, its content Uri is built from the _ID. Otherwise a new row is inserted,
        // but only if the file exists on disk. If neither applies, the result is null.
        final String filePath = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);

        Uri mediaUri = null;
        if (c != null && c.moveToFirst()) {
            final int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));

        } else if (file.exists()) {
            final ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            mediaUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        // The cursor is closed on both the found and not-found paths.
        if (c != null) {
            c.close();
        }
        return mediaUri;
    }
    
	/**
	 * Appends an increasing counter before the extension until no file of that name exists in
	 * path. For example, with wallpaper.jpg and wallpaper1.jpg present, the result ends in
	 * wallpaper2.jpg.
	 */
	private static String uniqueFileUri(String path, String fileName, String fileExtension) {
		int counter = 0;
		
	    String candidate = fileName + fileExtension;
		File checkFile = new File(path, candidate);
	    while (checkFile.exists()) {
	        counter++;
	        candidate = fileName + counter + fileExtension;
	        checkFile = new File(path, candidate);
	    }
	    return "file://" + path + File.separator + candidate;
	}
	
	/**
	 * Streams the asset's bytes into dest through buffered streams in 8192-byte chunks. Both
	 * streams are closed in finally, and any IOException is printed and rethrown so the caller can
	 * delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File dest) throws IOException {

		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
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
	 * Maps an adapter position to an asset path under the gallery folder, or to an empty string
	 * when that array entry is empty; every caller checks for the empty result before using it.
	 */
	private String getPhotoPath(int position) {

		String[] photoFiles = getResources().getStringArray(R.array.Gallery202797_photo_files);
		if (!"".equals(photoFiles[position])) {
			return "Gallery202797/gallery_1/" + photoFiles[position];
		} else {
			return "";
		}
	}

	/**
	 * Below GINGERBREAD, and when WallpaperSupport reports no chooser support, the asset is
	 * streamed straight into WallpaperManager. Otherwise the "set as" chooser path is used.
	 */
	private void setWallpaper(int position) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserSupported()) {
				String imagePath = getPhotoPath(position);
				if (imagePath != "") {
					try {
						// Set before setStream so that the WALLPAPER_CHANGED broadcast fired by
						// the platform finds the flag set and shows the success toast. An
						// IOException resets the flag, so no success toast follows a failure.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(
								imagePath);
						WallpaperManager wpManager = WallpaperManager
								.getInstance(this);
						try {
							wpManager.setStream(is);
						} finally {
							is.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this,
								R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else {
				showSetAsChooser(position);
			}
		}
	} 
	
	/**
	 * Copies the image to public storage, resolves a media-store content Uri for it, and offers an
	 * ACTION_ATTACH_DATA chooser with read and write grants. If no activity can handle the
	 * chooser, it uses WallpaperSupport's fallback when there is one, and otherwise sets the
	 * wallpaper directly as setWallpaper does.
	 */
	private void showSetAsChooser(final int position) { 
		if (wallpaperEnabled) {
			String imagePath = getPhotoPath(position);
			if (imagePath != "") {
				Uri rawUri = saveImageToPictures(position, wallpaperEnabled);
				Uri uri = findOrInsertMediaUri(this, new File(rawUri.getPath()));
				
				if (uri != null) {
				    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
	        	    	.setDataAndType(uri, "image/*")
	    				.putExtra("mimeType", "image/*")
	    				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	    
				    // NEW_TASK is added to the chooser intent, not to the ACTION_ATTACH_DATA
				    // intent inside it.
				    final Intent chooser = Intent.createChooser(intent,
					        getString(R.string.set_as_chooser_title))
					        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    
					getActivityTitleForAnalytics();
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException ex) {
						if (WallpaperSupport.hasFallback()) {
							WallpaperSupport.showFallback(this);
						} else {
							// Same direct WallpaperManager write as in setWallpaper, with the same
							// pending-flag handling; a NullPointerException raised here is
							// swallowed.
							try {
								if (imagePath != "") {
									try {
										wallpaperPending = true;
										InputStream is = getResources().getAssets().open(
												imagePath);
										WallpaperManager wpManager = WallpaperManager
												.getInstance(this);
										try {
											wpManager.setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this,
												R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException ex2)
							{}
						}
					}
				}
			}
		}
	} 	
	
	/**
	 * Inner class, so it reads and clears the activity's wallpaperPending flag directly.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        // Registered for the system wallpaper-changed broadcast; it must be registered before
	        // any wallpaper write for the success toast to appear.
	        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	        registerReceiver(wallpaperReceiver, filter);	        
			
			// Resolved only once, while themeId still holds its -1 default.
			if (themeId == -1)
				themeId = ThemeResolver.getThemeId(this);
			setToolbarTitle(R.string.Gallery202797_activity_title);
			
	        recyclerView = (RecyclerView) findViewById(R.id.recycler);
	        if (recyclerView != null) {
	        	
	        	Display display = ((WindowManager) getSystemService(
	                    Context.WINDOW_SERVICE)).getDefaultDisplay();

	            // Cell width starts as a third of the shorter display side. The span count is the
	            // number of such cells across the width, rounded up, and the final width divides
	            // the width evenly. For 1920x1080: min(640,360)=360, 1920/360=5, 5<5.33 so 6
	            // spans, width 1920/6=320.
	            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	            spanCount = display.getWidth() / itemWidth;
	            if (spanCount < (((double) display.getWidth()) / ((double) itemWidth)))
	            	spanCount++;
	            itemWidth = display.getWidth() / spanCount;
	        
	            recyclerView.setHasFixedSize(true);
	            
	            // layoutMode defaults to LAYOUT_GRID; any value other than the grid constant falls
	            // through to a single-column list.
	            switch (layoutMode) {
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case LAYOUT_LIST:
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                recyclerView.setLayoutManager(layoutManager);
                adapter = new PhotoAdapter(this, itemWidth, this);
                // Spacing decoration is added only for the grid layout.
                if (layoutMode == LAYOUT_GRID)
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			
	        	recyclerView.setAdapter(adapter);
	        }

	        // The banner is loaded here at creation and again from onDelayedAdLoad.
	        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
	    	AdBanner.load(this, linearLayout);
	    }
		
	@Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getText(R.string.Gallery202797_activity_title).toString();
	}
	   
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    return super.onOptionsItemSelected(item);
	}
	
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position stored by PhotoViewHolder.onCreateContextMenu; -1
        // means the holder had no position when the menu was built, so the item is passed to the
        // superclass.
        final int position = item.getItemId();
        
        if (position != -1) {
        	Intent share;
            
            switch(item.getGroupId()) {
            // Wallpaper: writing to public Pictures needs WRITE_EXTERNAL_STORAGE, so the position
            // is saved and permission is requested if missing. If permission is already granted,
            // setWallpaper runs immediately.
            case 1:
                
                if (wallpaperEnabled) {
                	// Request code 2 must match the case handled in onRequestPermissionsResult.
                	permissionRequestCode = 2;
                    pendingPosition = position;
                    // Check if we have write permission
                    int permissionCheck = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                        // Check for permission rationale
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            String message = getString(R.string.file_save_permission_request);
                            // One listener serves both buttons; only the positive button goes on
                            // to the system permission request, and cancel does nothing.
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (i == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery202797.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create()
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        setWallpaper(pendingPosition);
                    }
                }
                break;

            // Group 2 is consumed without any action; PhotoViewHolder adds no items in this group.
            case 2:
                break;

            // Share: a null intent, returned when the path is empty, means nothing is started but
            // the item still counts as handled.
            case 3:
            	if (shareEnabled) {
            		share = getShareIntent(position);
            		if (share != null) {
            			startActivity(share);
            		}
            	}
            	break;
            default:
                return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Builds a chooser around an ACTION_SEND image/jpeg intent. The stream extra is a content Uri
     * for the app's file-asset provider with the asset path appended, so the image is shared
     * without copying it out. Returns null when sharing is off or the position has no path.
     */
    private Intent getShareIntent(int position) {
    	Intent retVal = null;
    	
    	if (shareEnabled) {
    		final Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
			String imagePath = getPhotoPath(position);
			if (imagePath != "") {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736739.app824065.provider.FileAssetProvider/" + imagePath));
		        retVal = Intent.createChooser(intent, getString(R.string.share_using));
			} 
    	}

		return retVal;
    }    
    	
    @Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Prepare and display advertising.
	 */
	@Override
    public void onDelayedAdLoad() {
		// Re-runs the same banner load that onCreate performs.
		super.onDelayedAdLoad();
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdBanner.load(this, linearLayout);
    }
	
    /**
     * Clean up after the activity terminates.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Pairs with registerReceiver in onCreate.
    	unregisterReceiver(wallpaperReceiver);

	}
    
    @Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}	   
    
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean isParentReachable() {
		// The reachability check is delegated to the shared static ThemeChecker with the
		// "material" argument.
		return themeChecker.isParentReachable(this , "material");
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    /**
     * Handles the result of the storage permission request made from the context menu.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here. The saved pendingPosition is used
        // only when the first result is a grant; an empty result array or a denial does nothing.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingPosition);
                }
                break;
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            	break;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    public void openPhoto(int position) {
        // The detail activity is looked up by class name at run time. If it cannot be found, the
        // tap is silently ignored.
        Class<?> cls;
        try {
			cls = Class.forName("com.mivorio.dev736739.app824065.Gallery202797_Content");
        	Intent i = new Intent(this, cls);
        	// CLEAR_TOP reuses an existing instance of the detail activity in the task, and the
        	// tapped position is passed under the "index_position" extra.
        	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("index_position", position);
            ActivityLauncher.start(this, i);
		} catch (ClassNotFoundException e) {
		}
    }    
}
