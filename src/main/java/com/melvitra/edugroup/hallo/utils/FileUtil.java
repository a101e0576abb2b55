package com.melvitra.edugroup.hallo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Files of attachments: downloads kept in the app's cache, picked files copied there for upload,
 * and content Uris that let other apps open them. The directories are shared through the
 * FileProvider with the authority "<package name>.fileprovider" (res/xml/file_paths.xml).
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static final String ATTACHMENT_DIRECTORY = "attachments";
    private static final String UPLOAD_DIRECTORY = "uploads";

    /**
     * Largest attachment a message may carry, 10 MB.
     */
    private static final long MAX_FILE_SIZE = 10L * 1024 * 1024;

    /**
     * Directory the downloaded attachments are cached in; created when missing.
     */
    public static File getAttachmentDownloadDirectory(Context context) {
        File directory = new File(context.getCacheDir(), ATTACHMENT_DIRECTORY);
        directory.mkdirs();
        return directory;
    }

    /**
     * The file for fileName in outputDir. A path separator in the name is replaced, so the file
     * always lies directly in outputDir.
     */
    public static File getAttachmentFile(File outputDir, String fileName) {
        return new File(outputDir, fileName.replace(File.separatorChar, '_'));
    }

    /**
     * Mime type of a content Uri as its provider reports it, or of a file Uri from its extension.
     */
    public static String getMimeType(Uri uri, Context context) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    /**
     * The file behind uri for upload. A file Uri gives its path. A content Uri is copied under its
     * display name into the upload directory; if it cannot be read the returned file does not
     * exist. Other schemes give null.
     */
    public static File getFile(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        File directory = new File(context.getCacheDir(), UPLOAD_DIRECTORY);
        directory.mkdirs();
        File file = getAttachmentFile(directory, getDisplayName(context, uri));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("no stream for " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "[getFile] could not copy " + uri, e);
            file.delete();
        }
        return file;
    }

    private static String getDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "[getDisplayName] " + uri, e);
        }
        String name = uri.getLastPathSegment();
        return name != null ? name : "attachment";
    }

    /**
     * The file path in the _data column of uri, or null when the provider has none.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "[getDataColumn] " + uri, e);
        }
        return null;
    }

    /**
     * True when a file of size bytes may be attached; otherwise the user is told the limit.
     */
    public static boolean checkFileSize(long size, Context context) {
        if (size <= MAX_FILE_SIZE) {
            return true;
        }
        ToastUtil.showOne(context, "Die Datei ist zu gro\u00df! Anh\u00e4nge d\u00fcrfen h\u00f6chstens "
                + getFileSize(MAX_FILE_SIZE) + " gro\u00df sein.");
        return false;
    }

    /**
     * Readable size, e.g. 512 B, 3.4 KB or 1.2 MB (1 KB = 1024 B).
     */
    public static String getFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f KB", size / 1024f);
        }
        return String.format(Locale.getDefault(), "%.1f MB", size / (1024f * 1024f));
    }

    /**
     * Content Uri through which other apps may open file, or null when file lies outside the
     * shared directories.
     */
    public static Uri getUriFromFileName(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "[getUriFromFileName] not shared: " + file, e);
            return null;
        }
    }
}
