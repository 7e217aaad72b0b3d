/*
 * Reads image rows from the external MediaStore and shapes them into lists for a picker: all
 * images newest first, albums grouped by bucket name with counts and a cover path, and the images
 * of one bucket. Each method runs its own query and walks the cursor from the last row back to the
 * first, dropping small files by SIZE. It closes the cursor, and it returns an empty list when the
 * query gives null or no rows. The only shared state is the resolver taken at construction.
 */
package com.dallerio.app.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dallerio.app.model.AlbumItem;
import com.dallerio.app.model.TextValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描SD卡中的图片
 */
public class ImageScanner
{
    private ContentResolver resolver;

    public ImageScanner(Context context)
    {
        resolver = context.getContentResolver();
    }

    /**
     * 获取所有图片，按添加时间从新到旧
     */
    public List<TextValue> listImages() {
        // Rows are sorted by DATE_ADDED ascending, so the backward walk below yields newest first.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE},
                null, null, MediaStore.Images.Media.DATE_ADDED);

        // moveToNext only proves there is a row; moveToLast then starts the walk at the newest
        // one.
        if (cursor != null && cursor.moveToNext()) {
            List<TextValue> textValues = new ArrayList<TextValue>();
            cursor.moveToLast();
            do {
                long imageSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Only files over 8192 bytes are kept, and each TextValue gets just the path from
                // DATA.
                if (imageSize > 1024*8) {
                    TextValue textValue = new TextValue();
                    textValue.setValue(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    textValues.add(textValue);
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return textValues;
        }
        if (cursor != null) {
            cursor.close();
        }
        return new ArrayList<TextValue>();
    }

	/**
	 * 获取相册集合
	 * @return 相册集合，第一项为所有照片
	 */
	public List<AlbumItem> listAlbums()
	{
        List<AlbumItem> albums = new ArrayList<AlbumItem>();
        Map<String, AlbumItem> cacheMap = new HashMap<String, AlbumItem>();

		// No sort order is given, so album order and covers follow the provider's default row
		// order, read backward.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE}, null, null, null);

		if (cursor != null && cursor.moveToNext())
		{
			cursor.moveToLast();

            // The all-photos entry comes first with a count of 0 and takes the last row's path as
            // its cover before that row's size is checked.
            AlbumItem albumAll = new AlbumItem("所有照片", 0, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), true);
			albums.add(albumAll);

			while (true)
			{
                int imageSize = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // 1024.0 * 10 = 10240
                if(imageSize < 10240) {
                    // 小于10k的不要
                    if(!cursor.moveToPrevious()) {
                        break;
                    }
                    continue;
                }

                // Every image of 10240 bytes or more counts toward all photos and toward its own
                // bucket.
                albumAll.incrementCount();
                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                // cacheMap links each bucket name to its single AlbumItem in albums; the first row
                // met for a bucket gives the cover and a count of 1, and later rows only raise the
                // count.
                if(cacheMap.keySet().contains(bucketName)) {
                    AlbumItem item = cacheMap.get(bucketName);
                    item.incrementCount();
                } else {
                    AlbumItem item = new AlbumItem(bucketName, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    cacheMap.put(bucketName, item);
                    albums.add(item);
                }

				if (!cursor.moveToPrevious())
				{
					break;
				}
			}

			cursor.close();
			return albums;
		}

		if (cursor != null)
		{
			cursor.close();
		}
		return new ArrayList<AlbumItem>();
	}

    /**
     * 获取指定相册下的图片
     * @param albumName   相册名称
     */
    public List<TextValue> listImagesInAlbum(String albumName) {
        // The album name is bound as a ? argument, so it is matched as a value, not as SQL.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME,MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?", new String[] { albumName }, MediaStore.Images.Media.DATE_ADDED);

        if (cursor != null && cursor.moveToNext()) {
            List<TextValue> textValues = new ArrayList<TextValue>();
            cursor.moveToLast();
            do {
                long imageSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                // Here the cut is strictly over 10240 bytes, so a file of exactly 10240 bytes
                // counts in listAlbums but is not listed here.
                if (imageSize > 1024*10) {
                    TextValue textValue = new TextValue();
                    textValue.setValue(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    textValues.add(textValue);
                }
            } while (cursor.moveToPrevious());
            cursor.close();
            return textValues;
        }
        if (cursor != null) {
            cursor.close();
        }
        return new ArrayList<TextValue>();
    }
}
