/*
 * Exposes the app's bundled assets through a content provider, taking the URI path minus its
 * leading slash as the asset name. query returns a one-row metadata cursor, and openAssetFile and
 * openTypedAssetFile return a descriptor from the AssetManager cached in onCreate. Every URI is
 * reported as JPEG, and the write methods and openFile do nothing.
 */
package com.mivorio.dev736739.app824065;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

    /**
     * Cached in onCreate, which the platform calls before any query or open call reaches this
     * provider.
     */
    private AssetManager assetManager;

    /**
     * Builds the FileNotFoundException message from a resource that takes the URI as its argument,
     * reached through the application singleton.
     */
    private static String getOpenErrorMessage(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public Cursor query(final Uri uri,
                              final String[] projection,
                              final String selection,
                              final String[] selectionArgs,
                              final String sortOrder) {
        // Zero means the size is unknown: it stays zero when opening or measuring the asset fails,
        // and the size column is then left out.
        long fileSize = 0;
        // For the path "/photos/a.jpg" this yields the asset name "photos/a.jpg".
        final String fileName = uri.getPath().substring(1);
        if (fileName != null ) {
            try {
                final AssetFileDescriptor fd = assetManager.openFd(fileName);
                if (fd != null) {
                    fileSize = fd.getLength();
                    try {
                        // Only the length is needed, so the descriptor is closed at once; a failed
                        // close is ignored because the size has already been read.
                        fd.close();
                    } catch (IOException e) {
                        // ignore error
                    }
                }
            } catch (IOException e) {
                // ignore error
            }
        }
        final String[] cols;
        // SIZE is present only when a length was found, so clients must check the column exists
        // before reading it.
        if (fileSize == 0) {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        else {
            cols = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        }
        final MatrixCursor cursor = new MatrixCursor(cols);
        if (fileSize == 0) {
            cursor.addRow(new Object[]{ uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        }
        else {
            // Values follow the order of cols: name, size, type, data.
            cursor.addRow(new Object[]{ uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public String getType(final Uri uri) {
        // Reported for every URI, whatever the asset really contains.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri,
                                         final String mode) {
        // Gives no descriptor; resolver stream reads go through openAssetFile, which is overridden
        // below.
        return null;
    }

    @Override
    public Uri insert(final Uri uri,
                      final ContentValues values) {
        // Insert, update and delete change nothing and report null or zero rows.
        return null;
    }

    @Override
    public int update(final Uri uri,
                      final ContentValues values,
                      final String selection,
                      final String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(final Uri uri,
                      final String selection,
                      final String[] selectionArgs) {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri,
                                   final String mode) throws FileNotFoundException {
        final String fileName = uri.getPath().substring(1);
        if (fileName != null ) {
            try {
                // The mode is not checked; the caller owns the returned descriptor and must close
                // it.
                return assetManager.openFd(fileName);
            } catch (IOException e) {
                // IOException is turned into FileNotFoundException, the checked exception this
                // method is declared to throw.
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        else {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri,
                                                  final String mimeTypeFilter,
                                                  final Bundle opts) throws FileNotFoundException {
        final String fileName = uri.getPath().substring(1);
        if (fileName != null ) {
            try {
                // The MIME filter and options are ignored, so this opens the asset exactly as
                // openAssetFile does.
                return assetManager.openFd(fileName);
            } catch (IOException e) {
                throw new FileNotFoundException(getOpenErrorMessage(uri));
            }
        }
        else {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

}
