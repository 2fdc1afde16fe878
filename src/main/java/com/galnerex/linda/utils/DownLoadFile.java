/*
 * Downloads an image from the URL given to the constructor and saves it to the fixed background
 * path in external storage. getFile checks for a card and prepares the parent folder. It then runs
 * the HTTP GET and the file copy on a new thread, so it returns before the download ends. After a
 * full copy, the source URL is saved in preferences under backgroundimage. URL and I/O errors are
 * only printed, and the preference is left as it was.
 */
package com.galnerex.linda.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 将背景图片下载到本地
 */
public class DownLoadFile {

	private String path;
	/**
	 * These streams are fields written by the worker thread; each getFile call starts its own
	 * thread, which reassigns them.
	 */
	private FileOutputStream fos = null;
	private BufferedOutputStream bos = null;

	public DownLoadFile(String url) {
		this.path = url;
	}

	public void getFile() {
		if (Mobile.isExitsSdcard()) {// 先校验是否有内存卡
			File file = new File(Constant.BACKGROUND);
			if (file.exists()) {
				file.deleteOnExit();
			}
			// Creates the image folder if it is missing, so that FileOutputStream can open the
			// target file.
			file.getParentFile().mkdirs();// 校验文件夹是否存在
			new Thread() {
				@Override
				public void run() {
					try {
						URL url = new URL(path);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5000);
						conn.setRequestMethod("GET");
						conn.getResponseCode();
						int max = conn.getContentLength();
						Log.e("下载大小==>", max);
						InputStream in = conn.getInputStream();// 根据连接来获取下载文件流
						fos = new FileOutputStream(Constant.BACKGROUND);// 生成文件输出流
						bos = new BufferedOutputStream(fos);
						byte buf[] = new byte[1024];
						int readerLen = 0;
						int total = 0;
						while ((readerLen = in.read(buf)) != -1) {
							total += readerLen;// 累计已下载的大小
							bos.write(buf, 0, readerLen);
							int progress = (int) (total * 1.0f / max * 100);
						}
						// Reached only after the whole stream has been written; an IOException
						// during the copy jumps past this, so the URL is not recorded.
						PreferenceUtil.putString("backgroundimage", path);
						bos.close();
						fos.close();
						in.close();
						conn.disconnect();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	public interface Callback {
		void onSuccess();
		void onProcess(int progress);
		void onFailed();
	}
}
