/*
 * Reads every image row from the external MediaStore, newest first, and groups the items by bucket
 * display name behind a leading "all" bucket that repeats every item. buildImagesBucketList first
 * loads an image-id to thumbnail-path map, then walks the image cursor once, adding each row to
 * both its own bucket and "all". The result is cached and rebuilt only on request.
 */
package com.galnerex.linda.imageselectutils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统相册（MediaStore）读取图片并按相册分组；另有名为"all"的相册包含全部图片
 */
public class AlbumHelper {

	private ContentResolver contentResolver;
	/**
	 * Null until the first getImagesBucketList call; a refresh replaces it with a new list rather
	 * than changing it in place.
	 */
	private List<ImageBucket> bucketList;

	public AlbumHelper(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * 相册列表，至少有"all"一个；refresh为false时使用已读取的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (bucketList == null || refresh) {
			buildImagesBucketList();
		}
		return bucketList;
	}

	private void buildImagesBucketList() {
		Map<String, String> thumbnails = getThumbnails();
		ImageBucket all = new ImageBucket();
		all.bucketName = "all";
		all.imageList = new ArrayList<ImageItem>();
		// LinkedHashMap keeps buckets in order of first appearance, so with the DATE_ADDED DESC
		// sort the bucket holding the newest image comes first after "all".
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cur = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID, Media.DATA, Media.BUCKET_DISPLAY_NAME },
				null, null, Media.DATE_ADDED + " DESC");
		if (cur != null) {
			int idColumn = cur.getColumnIndex(Media._ID);
			int dataColumn = cur.getColumnIndex(Media.DATA);
			int bucketColumn = cur.getColumnIndex(Media.BUCKET_DISPLAY_NAME);
			while (cur.moveToNext()) {
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = cur.getString(idColumn);
				imageItem.imagePath = cur.getString(dataColumn);
				imageItem.thumbnailPath = thumbnails.get(imageItem.imageId);
				// Rows without a file path are skipped entirely and appear in neither their bucket
				// nor "all"; thumbnailPath can still be null for kept rows that have no thumbnail.
				if (imageItem.imagePath == null) {
					continue;
				}
				String bucketName = cur.getString(bucketColumn);
				ImageBucket bucket = buckets.get(bucketName);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = bucketName;
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketName, bucket);
				}
				bucket.imageList.add(imageItem);
				bucket.count++;
				all.imageList.add(imageItem);
				all.count++;
			}
			cur.close();
		}
		// If the query returned null, the list still holds the empty "all" bucket, so callers get
		// at least one entry.
		bucketList = new ArrayList<ImageBucket>();
		bucketList.add(all);
		bucketList.addAll(buckets.values());
	}

	/**
	 * 图片id -> 缩略图路径
	 */
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		Cursor cur = contentResolver.query(Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { Thumbnails.IMAGE_ID, Thumbnails.DATA }, null, null, null);
		if (cur != null) {
			int imageIdColumn = cur.getColumnIndex(Thumbnails.IMAGE_ID);
			int dataColumn = cur.getColumnIndex(Thumbnails.DATA);
			while (cur.moveToNext()) {
				// Several thumbnails for the same image overwrite each other, and the last row
				// read wins.
				thumbnails.put(cur.getString(imageIdColumn), cur.getString(dataColumn));
			}
			cur.close();
		}
		return thumbnails;
	}
}
