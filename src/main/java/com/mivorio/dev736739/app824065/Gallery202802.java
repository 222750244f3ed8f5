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
import java.io.OutputStream;

public class Gallery202802 extends MivorioActivity implements PhotoClickListener
{
	/**
	 * Static so the static ThumbnailHolder can read it. It is evaluated once, when the class
	 * loads.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	private static MivorioActivity.ThemeChecker navigationHelper = new MivorioActivity.ThemeChecker();
	
	int themeId = -1;
	private int lastPosition = -1;
	
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);			// Call the superclass method first
		
		
		
		// Register for WALLPAPER_CHANGED broadcast notifications
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);
		
		// Resolve the app's theme
		if (themeId == -1)
			themeId = ThemeResolver.getThemeId(this);
		
		
		
		setToolbarTitle(R.string.Gallery202802_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		
		if (recyclerView != null)
		{
			// Get a display object so that the width and height of the screen can be determined
			final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			
			// Determine an "optimal" item width that can be used to calculate the appropriate
			// span count.  The selected width is a third of the smaller of the display width and height
			itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
			// Determine a span count that can be used to fill the screen using the chosen width.
			// This value is determined by integer division of the display width by the item width.
			spanCount = display.getWidth() / itemWidth;
			
			// The previous calculation will typically leave a bit of unused space on the right
			// side of the screen.  Adjust by incrementing the span count by 1 if the display
			// width is not an exact multiple of the item width.
			if (spanCount < (double) display.getWidth() / itemWidth)
				spanCount++;
			
			// Calculate an integral item width that will take advantage of the full width
			// by dividing the display width by the span count.  This implies that the
			// item width will not strictly be equal to the width used in the previous
			// calculation.  But in order to use the full width, this will have to do.
			// The height of an item is then calculated using the item width, so the
			// aspect ratio of the view is preserved.
			itemWidth = display.getWidth() / spanCount;
			
			recyclerView.setHasFixedSize(true);
			
			// Configure the layout manager
			switch (layoutType)
			{
			case AMO_LINEAR_LAYOUT:
				layoutManager = new LinearLayoutManager(this);
				break;
			
			case AMO_GRID_LAYOUT:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			
			default:
				// Fall back to a linear layout if any unexpected value has been specified
				layoutManager = new LinearLayoutManager(this);
			}
			
			recyclerView.setLayoutManager(layoutManager);
			
			// Create an AMO content adapter
			adapter = new GalleryAdapter(this, itemWidth, this);
			
			// If using a GridLayoutManager, add spacing to separate each item with 4 dp around it
			if (layoutType == AMO_GRID_LAYOUT)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			
			recyclerView.setAdapter(adapter);
		}	// if (recyclerView != null)
		

		
	
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}
	
	
	private int itemWidth = 0;
	private int spanCount = 0;
	
	
	private Uri copyPhotoToPictures(int index, boolean wallpaper)
	{
		// Get the asset path
		String assetPath = getPhotoAssetPath(index);
		
		if (assetPath == "")
			return null;
		
		Uri assetFileUri = Uri.parse(assetPath);
		
		if (assetFileUri == null)
			return null;
		
		// Parse the path to determine the filename and extension
		String filename = assetFileUri.getLastPathSegment();
		String ext = filename.substring(filename.lastIndexOf("."));
		
		
		// Fabricate a suitable fallback name if the filename could not be determined from the asset path
		if (wallpaper)
		{
			if (filename == null || "".equals(filename))
			{
				filename = "wallpaper";
				ext = ".jpg";
			}
			else
			{
				ext = filename.substring(filename.lastIndexOf("."));
				filename = "wallpaper";
			}
		}
		else
		{
			if (filename == null || "".equals(filename))
			{
				filename = "image";
				ext = ".jpg";
			}
		}
		
		File pictureDirectory;
		
		// getExternalStoragePublicDirectory is available from API 8. Older devices build the same
		// Pictures path by hand.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Background Animals 3D");
		else
			pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Background Animals 3D");

		
		if (!pictureDirectory.exists())
			pictureDirectory.mkdirs();

		String fileUri = pictureDirectory.getAbsolutePath();
		
		if (fileUri != null)
			fileUri = uniqueFileUri(fileUri, filename, ext);

		File outputFile = null;
		Uri resultUri = null;
		
		if (fileUri != null)
		{
			resultUri = Uri.parse(fileUri);
			
			if (resultUri != null)
				outputFile = new File(resultUri.getPath());
		}
			
			
		if (outputFile != null)
		{
			// Copy the asset content to the output file
			AssetFileDescriptor srcAssetFd;
			
			try
			{
				// openFd works only for assets stored uncompressed in the package. A compressed
				// asset throws FileNotFoundException, which the catch below handles.
				srcAssetFd = getResources().getAssets().openFd(assetPath);
				copyAssetToFile(srcAssetFd, outputFile);
				
				// Notify media storage that a file was added to it
				Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
				sendBroadcast(i);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				outputFile.delete();
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			}
		}
		
		return resultUri;
	}
	
	
	/**
	 * Returns the media store uri for outputFile: an existing row found by its DATA path, or else
	 * a newly inserted row. It returns null when there is no row and the file does not exist.
	 */
	private static Uri findOrInsertMediaUri(Context context, File outputFile)
	{
		Uri mediaUri = null;
		String filepath = outputFile.getAbsolutePath();
		ContentResolver contentResolver = context.getContentResolver();
		String idColumn = MediaStore.Images.Media._ID;
		
		// Query the media store for the recently added file
		Cursor cursor = contentResolver.query(
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[] {idColumn},					// Return only the _ID of the item
			MediaStore.Images.Media.DATA + "=? ",	// The WHERE clause
			new String[] {filepath},
			null);
		
		if (cursor != null && cursor.moveToFirst())
		{
			// The picture was found in the media store, so just get the ID and build the full uri
			int columnIndex = cursor.getColumnIndex(idColumn);
			long id = cursor.getInt(columnIndex);
			mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else if (outputFile.exists())
		{
			// The file was not found in the database, so insert it into the media store
			// Only insert the entry if the file actually exists
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filepath);
			mediaUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		
		if (cursor != null)
			cursor.close();
		
		return mediaUri;
	}
	
	
	
	/**
	 * Appends 1, 2, 3 and so on between prefix and suffix until no file of that name exists.
	 * fileSuffix must include its leading dot.
	 */
	private static String uniqueFileUri(String path, String filePrefix, String fileSuffix)
	{
		String filename = filePrefix + fileSuffix;
		File file = new File(path, filename);
		int appendix = 0;
		
		while (file.exists())
		{
			appendix++;
			filename = filePrefix + appendix + fileSuffix;
			file = new File(path, filename);
		}
		
		return "file://" + path + File.separator + filename;
	}
	
	
	/**
	 * Copies in 8 KB chunks. Any IOException is logged and then rethrown so the caller skips the
	 * media scan broadcast.
	 */
	private static void copyAssetToFile(AssetFileDescriptor srcAssetFd, File dstFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try
		{
			byte[] buffer = new byte[8 * 1024];
			int numberOfBytes;

			inputStream = new BufferedInputStream(srcAssetFd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));

			while ((numberOfBytes = inputStream.read(buffer)) != -1)
				outputStream.write(buffer, 0, numberOfBytes);
		}
		catch (IOException exception)
		{
			exception.printStackTrace();
			throw exception;
		}
		finally
		{
			try
			{
				if (inputStream != null)
					inputStream.close();

				if (outputStream != null)
					outputStream.close();
			}
			catch (IOException exception)
			{
				exception.printStackTrace();
				throw exception;
			}
		}
	}
	
	
	
	/**
	 * Callers pass an adapter position here, so each entry in photo_files must line up by index
	 * with the thumbnail in photo_index_files. The index must be within the array's range. The
	 * path prefix must match the one used in GalleryAdapter.onBindViewHolder.
	 */
	private String getPhotoAssetPath(int index)
	{
		String[] photoFilePaths = getResources().getStringArray(R.array.Gallery202802_photo_files);
		String assetPath = "";
		
		if (!"".equals(photoFilePaths[index]))
			assetPath = "Gallery202802/gallery_2/" + photoFilePaths[index];
		
		return assetPath;
	}
	
	
	private void setWallpaper(int index)
	{
		if (!wallpaperEnabled)
			return;
		
		// Use this method on older devices (< API 9) unless configured otherwise
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserSupported())
		{
			String assetPath = getPhotoAssetPath(index);
			
			if (assetPath != "")
			{
				InputStream stream;
				
				try
				{
					// The flag is set before setStream so it is already true when
					// WallpaperReceiver gets the WALLPAPER_CHANGED broadcast. The IOException path
					// resets it so a later unrelated change shows no toast.
					wallpaperPending = true;
					stream = getResources().getAssets().open(assetPath);
					WallpaperManager manager = WallpaperManager.getInstance(this);
					try
					{
						manager.setStream(stream);
					}
					finally
					{
						stream.close();
					}
					
					getActivityTitleForAnalytics();
				}
				catch (IOException e)
				{
					// The image was not set as wallpaper, so cancel the pending status
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
		else
			openSetAsChooser(index);
	}
	
	
	// Helper method to prompt the user to set the image as wallpaper, lock screen wallpaper, or screen saver
	private void openSetAsChooser(int index)
	{
		if (!wallpaperEnabled)
			return;
		
		String assetPath = getPhotoAssetPath(index);

		if (assetPath != "")
		{
			// Chooser targets need a media store uri rather than an asset path, so the asset is
			// first copied to shared storage. wallpaperEnabled is always true here because of the
			// early return, so the copy is named "wallpaper".
			Uri assetFileUri = copyPhotoToPictures(index, wallpaperEnabled);
			Uri mediaUri = findOrInsertMediaUri(this, new File(assetFileUri.getPath()));

			if (mediaUri != null)
			{
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(mediaUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// These flags let the app the user picks open the media store uri.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent chooser = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try
				{
					// When no app can handle ATTACH_DATA, the configured fallback is used. If
					// there is none, the asset stream is written to the wallpaper directly.
					startActivity(chooser);
				}
				catch (ActivityNotFoundException exception)
				{
					// If no activity on the device supports setting the image as wallpaper,
					// implement the alternative support now if appropriate
					if (WallpaperSupport.hasFallback())
						WallpaperSupport.showFallback(this);
					else
					{
						try
						{
							if (assetPath != "")
							{
								InputStream stream;

								try
								{
									wallpaperPending = true;
									stream = getResources().getAssets().open(assetPath);
									WallpaperManager manager = WallpaperManager.getInstance(this);
									try
									{
										manager.setStream(stream);
									}
									finally
									{
										stream.close();
									}

									getActivityTitleForAnalytics();
								}
								catch (IOException e2)
								{
									// The image was not set as wallpaper, so cancel the pending status
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						}
						catch (NullPointerException e3)
						{
							// Ignored: the wallpaper simply is not set
						}
					}
				}	
			}
		}
	}
	
	
	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isParentReachable(this, "material");
	}
	
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		return super.onOptionsItemSelected(item);
	}
	
	
	// The action button selection callback was invoked after a context menu was opened
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The context menu stores the adapter position as the item id and the action as the group
		// id: 1 is wallpaper and 3 is share, matching ThumbnailHolder.onCreateContextMenu. A
		// position of -1 means the holder had no adapter position.
		int position = item.getItemId();
		boolean result = true;
		
		if (position == -1)
			result = super.onContextItemSelected(item);
		else
		{
			switch (item.getGroupId())
			{
			case 1:
				// Make the position of the selected image easily accessible for the PermissionsResultCallback
				// so that a call to setWallpaper() knows which image was selected
				if (wallpaperEnabled)
				{
					// Record the position that the user selected
					permissionRequestCode = 2;
					pendingPosition = position;
					
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
						setWallpaper(position);
					else
					{
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String dialogText = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener permClickListener = new DialogInterface.OnClickListener()
							{
								@Override
								public final void onClick(DialogInterface dialog, int which)
								{
									if (which == DialogInterface.BUTTON_POSITIVE)
										ActivityCompat.requestPermissions(Gallery202802.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								}
							};
							
							new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(dialogText)
									.setPositiveButton(android.R.string.ok, permClickListener)
									.setNegativeButton(android.R.string.cancel, permClickListener)
									.create()
									.show();
						}
						else
							// Permission not granted
							ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
					}
				}
				break;
			
			case 2:
				break;
			
			case 3:
				if (shareEnabled)
				{
					// Fire intent to share the image
					Intent sendIntent = null;
					
					if (shareEnabled)
					{
						sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");
						
						String assetPath = getPhotoAssetPath(position);
						
						if (assetPath != "")
						{
							// Sharing points at the app's own provider authority with the asset
							// path appended, so no copy to storage is made for sharing.
							sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev736739.app824065.provider.FileAssetProvider/" + assetPath));
							sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
						}
						else
							sendIntent = null;
					}

					if (sendIntent != null)
						startActivity(sendIntent);
				}
				break;
			
			default:
				return super.onContextItemSelected(item);
			}
		}
		
		return result;
	}
	
	
	@Override
	protected void setContentView()
	{
		// This activity uses a RecyclerView in the main content area
		setContentView(R.layout.photo_index_main);
	}

	
	/**
	 * Item count is the length of photo_index_files. Because that array is fixed, setHasFixedSize
	 * in onCreate holds.
	 */
	public final static class GalleryAdapter extends RecyclerView.Adapter
	{
		int								photoFilesArrayId = R.array.Gallery202802_photo_index_files;
		private final LayoutInflater		inflater;
		private BitmapCache			imageLoader = null;
		private int						thumbnailSize;
		private PhotoClickListener		clickListener;
		
		public GalleryAdapter(Context context, int size, PhotoClickListener listener)
		{
			inflater = LayoutInflater.from(context);
			imageLoader = BitmapCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			thumbnailSize = size;
			clickListener = listener;
		}
		
		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			
			// Populate the holder elements
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null)
			{
				// The tag records the path this view was last bound to while its image is not
				// shown yet. It is cleared once a cached drawable is set directly.
				String filepath = "Gallery202802/gallery_2/" + photoFiles[position];
				
				// Create a task to be executed only if the image needs to be retrieved
				ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, filepath);
				thumbnailHolder.thumbnail.setTag(filepath);
				BitmapDrawable image = imageLoader.getBitmap(filepath, task);
				
				if (image != null)
				{
					thumbnailHolder.thumbnail.setImageDrawable(image);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, thumbnailSize, clickListener);
		}
		
		
		String photoFiles[] = null;
		Resources resources = null;
		
        
		/**
		 * Static nested class; it reads the outer static wallpaperEnabled and shareEnabled flags
		 * to decide which context menu entries exist.
		 */
		public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView							thumbnail = null;
			private PhotoClickListener			listener;
			
			public ThumbnailHolder(View view, int size, PhotoClickListener listener)
			{
				super(view);
				
				this.listener = listener;
				
				view.setOnClickListener(this);
				
				// A long press opens a menu only when at least one action is enabled.
				if (wallpaperEnabled || shareEnabled)
					view.setOnCreateContextMenuListener(this);
				
				// Resolve view handles
				this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
					
				// Modify the ImageView's LayoutParams to set its size
				if (thumbnail != null)
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			}
			
			@Override
			public final void onClick(View v)
			{
				if (this.listener != null)
				{
					// Returns -1 when the holder is not bound to an adapter item; that value is
					// passed on unchanged.
					int position = this.getAdapterPosition();
					this.listener.openPhoto(position);
				}
			}
			
			@Override
			public final void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled)
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				if (shareEnabled)
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
			}
		}
	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();		// Call the superclass method
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();				// Call the superclass method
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
	public void onDestroy()
	{
		super.onDestroy();				// Call the superclass method
		
		// Stop listening for wallpaper change broadcasts
		unregisterReceiver(wallpaperReceiver);
	}
	
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery202802_activity_title);
	}
	

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}
	
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		// Called again here because ad loading may be deferred past onCreate.
		AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}
	
	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	
	/**
	 * Any wallpaper change fires this broadcast. The toast appears only when wallpaperPending
	 * shows this activity asked for the change, and it appears once per request.
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// Inform the user if this activity has issued a request to set the wallpaper
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}


	@Override
	public final void openPhoto(int position)
	{
		Intent detailView = null;
		
		try
		{
			Class detailViewClass;
			// The detail activity is looked up by name. If that class is absent, taps do nothing.
			// CLEAR_TOP reuses an existing instance above which others are cleared. The
			// "index_position" key must match what the detail activity reads.
			detailViewClass = Class.forName("com.mivorio.dev736739.app824065.Gallery202802_Content");
			detailView = new Intent(this, detailViewClass);
			detailView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			detailView.putExtra("index_position", position);
			ActivityLauncher.start(this, detailView);
		}
		catch (ClassNotFoundException exception)
		{
			// The detail view does not exist, or has not been specified
			return;
		}
	}
	
	
	int permissionRequestCode;
	
	private int pendingPosition;
	
	// Callback to handle permission(s) requests initiated in a previous call to ActivityCompat.requestPermissions()
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
        {
		case 2:
			// Permission request for setting an image as wallpaper
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				setWallpaper(pendingPosition);
			
			break;
			
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	
	 /**
     * Layout type flag for an AMO list that has a vertical orientation and lists one photo index thumbnail per row.
     */
	private static final int AMO_LINEAR_LAYOUT = 0;

	/**
     * Layout type flag for an AMO list that has a vertical orientation and lists multiple photo index thumbnails per row.
     */
	private static final int AMO_GRID_LAYOUT = 1;
	
	
    /**
     * A flag that is used to control the type of layout.
     */
	private int layoutType = AMO_GRID_LAYOUT;
	
	
	protected RecyclerView.LayoutManager	layoutManager;
	GalleryAdapter				adapter;
	protected RecyclerView					recyclerView;
}
