/*
 * Supplies list-row icons: music rows get a fixed music bitmap, and image rows get a cached 72x72
 * thumbnail or, until that is ready, a fixed image bitmap. Missing thumbnails are queued to a
 * single background thread that is started on first need. That thread decodes them, stores them in
 * the shared sBitmaps map and sends a message to each request's handler. init must run first,
 * because it loads both fallback bitmaps.
 */
package com.zenvovex.pgdsq;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;

import com.zenvovex.android.pgdsq.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageVideoAdmin {
	/**
	 * Synchronized because the loader thread writes to it while getBitmap reads from it on the
	 * caller's thread.
	 */
	public static Map<String, Bitmap> sBitmaps = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	protected static PackageManager sPm;
	public static Bitmap sImageSource;
	public static Bitmap sMusicSource;
	
	public static void init(Activity aActivity) {
		// The decoding runs only once; later calls see sPm set and keep the bitmaps already
		// decoded.
		if (sPm == null) {
			sPm = aActivity.getPackageManager();
			sImageSource = BitmapFactory.decodeResource(aActivity.getResources(), R.drawable.image);
			sMusicSource = BitmapFactory.decodeResource(aActivity.getResources(), R.drawable.music);
		}
	}

	protected static ImageLoadThread sImageLoadThread;

	public static Bitmap getBitmap(IconFileModel aFile) {
		Bitmap result = sImageSource;
		if (aFile.mType == FileImageLoadType.MUSIC) {
			result = sMusicSource;
		} else  {
			File fl = new File(aFile.mPathName);
			Bitmap bit = sBitmaps.get(fl.getAbsolutePath());
			// On a miss the placeholder is returned now and a load is queued; the same file can be
			// queued again on later misses until its thumbnail is cached.
			if (bit == null) {
				if (sImageLoadThread == null) {
					sImageLoadThread = new ImageLoadThread();
					sImageLoadThread.start();
				}
				sImageLoadThread.load(aFile);
			} else {
				result = bit;
			}
		}
		return result;
	}

	protected static class ImageLoadThread extends Thread {
		List<IconFileModel> mSet = new ArrayList<IconFileModel>();

		public void load(IconFileModel aFile) {
			synchronized (mSet) {
				mSet.add(aFile);
				// Only the eight newest pending requests are kept; adding a ninth drops the
				// oldest, which keeps its placeholder until it is requested again.
				if (mSet.size() > 8) {
					mSet.remove(0);
				}
				mSet.notifyAll();
			}
		}

		public void run() {
			while (true) {
				// The queue is copied and cleared under the lock, so decoding runs without
				// blocking load.
				List<IconFileModel> temps = new ArrayList<IconFileModel>();
				synchronized (mSet) {
					temps.addAll(mSet);
					mSet.clear();
				}
				Set<Handler> handlers = new HashSet<Handler>();
				for (IconFileModel file : temps) {
					handlers.add(file.mHandler);
					// A failure for one file is swallowed so the loop goes on; that file gets no
					// cache entry and no message.
					try {
						Bitmap bmp = getImageThumbnail(file.mPathName, 72, 72);
						sBitmaps.put(file.mPathName, bmp);
						file.mHandler.sendMessage(new Message());
					} catch (Throwable e) {
					}
				}
				synchronized (mSet) {
					try {
						// Requests added after the copy are taken at once; only an empty queue
						// waits for the next notifyAll.
						if (mSet.isEmpty()) {
							mSet.wait();
						}
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
	
	/**
	 * The sample size is the smaller of the width and height ratios, at least 1, and
	 * extractThumbnail then crops and scales to width by height. For a 1000x800 image at 72x72 the
	 * ratios are 13 and 11, so the decode is about 90x72, then cut to 72x72.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 获取新的大小
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = w / width;
		int beHeight = h / height;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return bitmap;
	}
	
	/**
	 * Decodes at sample size xishu and resizes to the original size divided by xishu, so 1200x900
	 * with 3 gives about 400x300. xishu must be at least 1, because w/xishu divides by it.
	 */
	public static Bitmap getImageThumbnail(String imagePath, int xishu) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // 获取新的大小
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int h = options.outHeight;
		int w = options.outWidth;
		int beWidth = xishu;
		int beHeight = xishu;
		int be = 1;
		if (beWidth < beHeight) {
			be = beWidth;
		} else {
			be = beHeight;
		}
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;
		Bitmap bitmap1 = BitmapFactory.decodeFile(imagePath, options);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap1, w/xishu, h/xishu,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

		return bitmap;
	}
}
