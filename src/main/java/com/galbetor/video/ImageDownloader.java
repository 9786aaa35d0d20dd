/*
 * Caches images and list data as files in one folder on external storage, each named by the hash
 * code of its url or key; images are also kept in a process-wide map of soft references. download
 * checks memory first, then on a new thread reads the cached file or downloads it, decodes it and
 * posts it to the ImageView on the main thread. The remaining methods save and read raw data under
 * a key, and measure, prune or empty the folder.
 */
package com.galbetor.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.galbetor.base.AppInfo;
import com.galbetor.http.IOTools;
import com.galbetor.utils.SimpleDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片下载（内存缓存 + 文件缓存），以及列表数据的本地缓存。
 * 文件都放在 SD 卡的 AppInfo.FILE_CACHE_PATH 目录下，文件名取自 url 或 key。
 */
public class ImageDownloader {

	/**
	 * Static and synchronized, so every instance and the loader threads share it; soft references
	 * let bitmaps be reclaimed when memory runs short.
	 */
	private static final Map<String, SoftReference<Bitmap>> mMemoryCache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final File mCacheDir;

	public ImageDownloader(Context context) {
		mCacheDir = new File(Environment.getExternalStorageDirectory(), AppInfo.FILE_CACHE_PATH);
	}

	private File getCacheFile(String key) {
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	/**
	 * 在后台加载图片；列表复用 ImageView 时只显示最后一次请求的图片
	 */
	public void download(final String url, final ImageView imageView) {
		// The tag is set even for an empty url, so a pending load for an earlier url will not draw
		// over this view.
		imageView.setTag(url);
		if (url == null || url.length() == 0) {
			return;
		}
		SoftReference<Bitmap> ref = mMemoryCache.get(url);
		if (ref != null && ref.get() != null) {
			imageView.setImageBitmap(ref.get());
			return;
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap == null) {
					return;
				}
				mMemoryCache.put(url, new SoftReference<Bitmap>(bitmap));
				mHandler.post(new Runnable() {
					public void run() {
						// The view may have been reused for another url while this thread ran, so
						// only the latest request is shown.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}.start();
	}

	private Bitmap loadBitmap(String url) {
		File file = getCacheFile(url);
		if (!file.exists()) {
			// 先下载到临时文件，下载完整后再放进缓存
			File tmp = new File(file.getPath() + "." + Thread.currentThread().getId());
			try {
				if (!SimpleDownload.download(url, tmp.getPath()) || !tmp.renameTo(file)) {
					tmp.delete();
					return null;
				}
			} catch (Exception e) {
				Log.e("ImageDownloader", "download " + url + " failed: " + e);
				tmp.delete();
				return null;
			}
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 保存列表数据（key 为请求的 url）
	 */
	public void SaveInfoDataFromLocal(String key, InputStream input) {
		try {
			byte[] data = IOTools.read(input);
			mCacheDir.mkdirs();
			FileOutputStream out = new FileOutputStream(getCacheFile(key));
			out.write(data);
			out.close();
		} catch (Exception e) {
			Log.e("ImageDownloader", "save " + key + " failed: " + e);
		}
	}

	/**
	 * 读取保存的列表数据，没有时返回 null
	 */
	public InputStream GetInfoDataFromLocal(String key) {
		File file = getCacheFile(key);
		try {
			if (file.exists()) {
				return new FileInputStream(file);
			}
		} catch (Exception e) {
			Log.e("ImageDownloader", "read " + key + " failed: " + e);
		}
		return null;
	}

	private File[] listCacheFiles() {
		File[] files = mCacheDir.listFiles();
		if (files == null) {
			files = new File[0];
		}
		return files;
	}

	/**
	 * 缓存大小，如 "1.25M"
	 */
	public String GetCasheSize() {
		long size = 0;
		File[] files = listCacheFiles();
		for (int i = 0; i < files.length; i++) {
			size += files[i].length();
		}
		// For example, 1,310,720 bytes / 1024 / 1024 = 1.25, which gives "1.25M".
		return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0) + "M";
	}

	public void CleanAllData() {
		File[] files = listCacheFiles();
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
		mMemoryCache.clear();
	}

	/**
	 * 超过 AUTO_CLEAN_CASHE_NUM 个文件或 AUTO_CLEAN_CASHE_SIZE 字节时，从最旧的文件开始删除
	 */
	public void AutoCleanCashe() {
		File[] files = listCacheFiles();
		long size = 0;
		for (int i = 0; i < files.length; i++) {
			size += files[i].length();
		}
		// Sorts oldest first by modification time, comparing by sign so the long difference is
		// never cast to int.
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File f1, File f2) {
				long d = f1.lastModified() - f2.lastModified();
				return d < 0 ? -1 : (d > 0 ? 1 : 0);
			}
		});
		int count = files.length;
		// Deletes the oldest files until both the count and the total size are within limits; with
		// a limit of 100 files and 120 present, the 20 oldest go even if the size is fine.
		for (int i = 0; i < files.length
				&& (count > AppInfo.AUTO_CLEAN_CASHE_NUM || size > AppInfo.AUTO_CLEAN_CASHE_SIZE); i++) {
			size -= files[i].length();
			files[i].delete();
			count--;
		}
	}

	/**
	 * 在日志中显示缓存文件数、大小和最早的缓存时间
	 */
	public void ShowCasheTime() {
		File[] files = listCacheFiles();
		long oldest = 0;
		for (int i = 0; i < files.length; i++) {
			// 0 means no file has been seen yet, so an empty folder logs "-".
			if (oldest == 0 || files[i].lastModified() < oldest) {
				oldest = files[i].lastModified();
			}
		}
		String time = oldest == 0 ? "-" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(oldest));
		Log.d("ImageDownloader", "cache files: " + files.length + ", size: " + GetCasheSize() + ", oldest: " + time);
	}
}
