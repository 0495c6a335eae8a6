package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device's media provider (MediaStore, authority "media"), which Robolectric lacks:
 * one SQLite table of files with the MediaStore columns the app reads and writes, served under
 * content://media/<volume>/images|video|audio/media[/id] and .../file[/id]. Like the device's media
 * scanner it fills the bucket, name, mime type, dates, size and (with ffprobe) duration from the
 * file's path; openFile opens the row's _data file.
 * install() registers it under Robolectric; addFile(...) puts an existing file on the "device".
 */
public class MediaStoreProvider extends ContentProvider {
    /** Path segment by MediaStore media_type: 0 none, 1 image, 2 audio, 3 video. */
    static final List<String> TYPES = Arrays.asList("file", "images", "audio", "video");
    SQLiteDatabase db;

    /** Registers the provider with Robolectric (test and start-driver class path only). */
    public static MediaStoreProvider install() {
        try {
            return (MediaStoreProvider) Class.forName("org.robolectric.Robolectric")
                    .getMethod("setupContentProvider", Class.class, String.class)
                    .invoke(null, MediaStoreProvider.class, MediaStore.AUTHORITY);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a row for an existing file, as the media scanner would; images, video or audio by extension. */
    public static Uri addFile(Context context, File file, String relativePath) {
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        String type = mime == null ? "file" : mime.startsWith("image/") ? "images" : mime.startsWith("video/") ? "video" : mime.startsWith("audio/") ? "audio" : "file";
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        if (type.equals("audio")) values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        Uri uri = type.equals("file") ? MediaStore.Files.getContentUri("external") : Uri.parse("content://media/external/" + type + "/media");
        return context.getContentResolver().insert(uri, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT,"
                + " _display_name TEXT, title TEXT, title_key TEXT, mime_type TEXT, relative_path TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, _size INTEGER,"
                + " duration INTEGER, resolution TEXT, width INTEGER, height INTEGER, artist TEXT, album TEXT, album_id INTEGER,"
                + " is_music INTEGER, is_ringtone INTEGER, is_pending INTEGER DEFAULT 0)");
        return true;
    }

    /** The where clause limiting a query to the uri's media type and row id, ANDed with the caller's selection. */
    String where(Uri uri, String selection) {
        List<String> seg = uri.getPathSegments();
        String w = seg.get(1).equals("file") ? "1" : "media_type = " + TYPES.indexOf(seg.get(1));
        String id = seg.get(seg.size() - 1);
        if (id.matches("\\d+")) w += " AND _id = " + Long.parseLong(id);
        return selection == null || selection.isEmpty() ? w : w + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No thumbnails are made (.../images/thumbnails etc.): those tables answer empty.
        if (!uri.getPathSegments().get(1).equals("file") && !uri.getPathSegments().get(2).equals("media")) {
            return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
        }
        return db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues v) {
        String type = uri.getPathSegments().get(1);
        String name = v.getAsString("_display_name");
        String data = v.getAsString("_data");
        if (name == null && data == null) name = v.getAsString("title");
        if (data == null && v.getAsString("relative_path") == null) v.put("relative_path", type.equals("audio") ? "Music/" : type.equals("video") ? "Movies/" : type.equals("images") ? "Pictures/" : "Download/");
        if (data == null) {
            data = new File(new File(Environment.getExternalStorageDirectory(), String.valueOf(v.getAsString("relative_path"))), name).getPath();
            v.put("_data", data);
        }
        File file = new File(data);
        File dir = file.getParentFile();
        if (name == null) v.put("_display_name", name = file.getName());
        if (!v.containsKey("title")) v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        if (!v.containsKey("mime_type")) v.put("mime_type", URLConnection.guessContentTypeFromName(name));
        v.put("media_type", TYPES.indexOf(type));
        v.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase().hashCode()));
        v.put("bucket_display_name", dir.getName());
        long now = (file.exists() ? file.lastModified() : System.currentTimeMillis()) / 1000;
        v.put("date_added", now);
        v.put("date_modified", now);
        v.put("_size", file.length());
        if ((type.equals("video") || type.equals("audio")) && !v.containsKey("duration") && file.exists()) v.put("duration", probeDuration(file));
        return ContentUris.withAppendedId(uri, db.insert("files", null, v));
    }

    /** Duration in ms as the media scanner reads it, here through ffprobe; null when unreadable. */
    public static Long probeDuration(File file) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).start();
            String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            p.waitFor();
            return line == null ? null : (long) (Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        File file = new File(path);
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * MediaStore.createDeleteRequest / createWriteRequest...: answers with the PendingIntent of the
     * system's confirmation screen (an intent named after the method, carrying the request's uris).
     * Nothing changes here: on a device the rows change only once the user confirms.
     */
    @Override
    public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
        android.os.Bundle result = new android.os.Bundle();
        result.putParcelable("result", android.app.PendingIntent.getActivity(getContext(), 0,
                new android.content.Intent(method).putExtras(extras), android.app.PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
