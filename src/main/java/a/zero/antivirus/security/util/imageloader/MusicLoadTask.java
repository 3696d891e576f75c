/*
 * Loads the album cover of an audio file named by its path. tryLoadBitmap shrinks the view size by
 * a scale factor. getImage then uses getCursor to find the file's MediaStore row and read its
 * album id, and getAlbumArt turns that id into an art file path. The image at that path is
 * decoded, sampled to the reduced size. A null cursor, a missing row, album id 0 or an empty art
 * path each make the result null.
 */
package a.zero.antivirus.security.util.imageloader;

import a.zero.antivirus.security.util.imageloader.imageaware.ImageAware;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.concurrent.locks.ReentrantLock;

public class MusicLoadTask extends AbstarctImageLoadTask {
    /**
     * Divides the view's width and height before decoding; the default 1 keeps the full size,
     * while 2 turns a 400 by 300 view into 200 by 150.
     */
    protected int mScaleFactor = 1;

    MusicLoadTask(MusicLoadTask.Builder builder){
        super(builder);
        mScaleFactor = builder.mScaleFactor;
    }

    /**
     * Queries the albums table at the given id, so id 7 queries ".../albums/7", and returns the
     * art path; gives null when there is no cursor or no rows, and closes the cursor itself.
     */
    private String getAlbumArt(int album_id) {
        String mUriAlbums = "content://media/external/audio/albums";
        String[] projection = new String[] { "album_art" };
        Cursor cur = mContext
                .getContentResolver()
                .query(Uri.parse(mUriAlbums + "/" + Integer.toString(album_id)),
                        projection, null, null, null);
        String album_art = null;
        if (cur != null) {
            if (cur.getCount() > 0 && cur.getColumnCount() > 0) {
                // Only the first row is read, and column 0 is the single projected column.
                cur.moveToNext();
                album_art = cur.getString(0);
            }
            cur.close();
        }
        return album_art;
    }


    /**
     * Walks the audio rows in title-key order, comparing each file path with the given path, and
     * stops at the first match; with no match the cursor is left past its last row. The caller
     * must close the returned cursor.
     */
    private Cursor getCursor(String path) {
        final ContentResolver resolver = mContext.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(uri, null, null, null, "title_key");
        if (cursor != null && cursor.moveToFirst()) {
            // Advance the cursor to the row whose file path matches
            String temp;
            do {
                temp = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            } while (!temp.equals(path) && cursor.moveToNext());
        }
        return cursor;
    }

    private Bitmap getImage(int containerWidth, int containerHeight) {
        Bitmap bitmap = null;
        String path = null;
        int albumId = 0;
        Cursor cursor = getCursor(mUri);
        if (cursor == null) {
            return null;
        }
        // Reading a cursor that has no rows, or that is past its end after a failed search, throws
        // here; the catch leaves albumId at 0, so the method returns null just below.
        try {
            albumId = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        if (albumId == 0) {
            return null;
        }
        path = getAlbumArt(albumId);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        bitmap = ImageDecodeUtil.decodeSampledBitmapFromResource(path, containerWidth, containerHeight);
        return bitmap;
    }
    @Override
    protected Bitmap tryLoadBitmap() throws TaskCancelledException {
        return getImage(mImageAware.getWidth()/mScaleFactor,mImageAware.getHeight()/mScaleFactor);
    }

    public static class Builder extends AbstarctImageLoadTask.Builder {

        public Builder(String uri, ImageAware imageAware) {
            super(uri, imageAware);
        }
        private int mScaleFactor = 1;

        /**
         * Returns the concrete Builder, while the overrides below return the base builder type, so
         * in a chain this must come before them.
         */
        public Builder setScaleFactor(int scaleFactor) {
            this.mScaleFactor = scaleFactor;
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setCache(IImageCache cache) {
            super.setCache(cache);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setBitmapDisplayer(BitmapDisplayer bitmapDisplayer) {
            super.setBitmapDisplayer(bitmapDisplayer);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setEngine(ImageLoaderEngine engine) {
            super.setEngine(engine);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setReentrantLock(ReentrantLock reentrantLock) {
            super.setReentrantLock(reentrantLock);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setContext(Context context) {
            super.setContext(context);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setHandler(Handler handler) {
            super.setHandler(handler);
            return this;
        }

        @Override
        public AbstarctImageLoadTask.Builder setCacheKey(String cacheKey) {
            super.setCacheKey(cacheKey);
            return this;
        }

    }
}
