/*
 * Downloads one URL into a local file by splitting it into byte ranges fetched in parallel.
 * download asks the server for the length, sizes the target file to it and starts one
 * SegmentThread per range. It then polls the threads once a second and reports the summed byte
 * count to the listener until all have ended. A thread that ends without finishing stops the
 * others and fails the whole download. When no external storage is mounted, the file goes into the
 * app's private file directory under the same name.
 */
package cn.weldetro.common.modules.download;

import android.content.Context;
import android.os.Environment;

import cn.weldetro.common.modules.ContextModule;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载
 * 用法：
 * try {
                Downloader downloader = new Downloader(getApplicationContext(), 1, "http://upload.server.org/xxxxx.zip", "/sdcard/download/xxx.zip");
                downloader.setListener(new DownloadListener() {
                    @Override
                    public void onStart(int fileLength) {
                    }
                    @Override
                    public void onProgress(int downloaded) {
                    }
                    @Override
                    public void onFinish() {
                        ...下载完成...
                    }
                    @Override
                    public void onFailure() {
                        ...下载失败...
                    }
                });
                downloader.download();

            } catch (Exception e) {
                e.printStackTrace();
            }
 */
public class Downloader extends ContextModule {

	private int threadCount;
	private File saveFile;
	private URL url;
	/**
	 * One slot per requested thread; entries stay null until download starts them, and
	 * stopSegments clears them again.
	 */
	private SegmentThread[] segments;
	private int fileLength;
	private DownloadListener listener;
	private boolean sdCardMounted;
	private Context context;
	
	/**
	 * @param segmentNum
	 *            线程数目
	 * @param url
	 *            资源下载地址
	 * @param savePath
	 *            资源文件存储路径
	 * @throws java.net.MalformedURLException
	 */
	public Downloader(Context context, int segmentNum, String url, String savePath)
			throws MalformedURLException {
		this.threadCount = segmentNum;
		this.segments = new SegmentThread[segmentNum];
		this.context = context;
		this.url = new URL(url);
		this.saveFile = new File(savePath);
		this.listener = null;
		// Read once here, so a storage change after construction does not move the target file.
		this.sdCardMounted = Environment.getExternalStorageState().equals("mounted");
	}

	/**
	 * 停止正在执行的线程
	 */
	private void stopSegments() {
		// Every slot is cleared even if its thread had already ended, which discards any previous
		// run before download starts another.
		for (int i = 0; i < threadCount; i++) {
			if (segments[i] != null && segments[i].isAlive()) {
				segments[i].requestStop();
			}
			segments[i] = null;
		}
	}

	/**
	 * 获底文件长度
	 */
	@SuppressWarnings("deprecation")
	private int fetchFileLength() {
		int fileSize = -1;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) this.url.openConnection();
			conn.setConnectTimeout(5000);
			// Only a plain 200 yields a size; any other status or an I/O error leaves -1, which
			// download treats as failure.
			if (conn.getResponseCode() == 200) {
				fileSize = conn.getContentLength();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return fileSize;
	}

	/**
	 * 下载文件，线程阻塞此方法外
	 * 
	 * @throws DownloadException
	 */
	public void download() throws DownloadException {
		stopSegments();

		this.fileLength = fetchFileLength();
		if (fileLength == -1) {
			throw new DownloadException("Can't get download file info from "
					+ this.url.toString());
		}

		if (listener != null) {
			listener.onStart(fileLength);
		}

		try {
			// 建立文件 "rwd"法无任何改变
			prepareSaveFile();
			// Pre-sizing the file lets each segment seek to its own offset and write there without
			// depending on the others.
			RandomAccessFile accessFile = new RandomAccessFile(this.saveFile, "rwd");
			try {
				accessFile.setLength(this.fileLength);
			} finally {
				accessFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new DownloadException("Can't create save file "
					+ this.saveFile);
		}
		// Example: 10000 bytes over 3 threads gives range 3333, so the segments are 0-3332,
		// 3333-6665 and 6666-9999, with the last one taking the remainder.
		int range = this.fileLength / this.threadCount;

		// Integer division yields 0 when there are more threads than bytes, including an empty
		// file.
		if (range == 0) {
			throw new DownloadException("this file is too small:"
					+ this.fileLength + " from " + this.url.toString());
		}

		for (int i = 0; i < threadCount; i++) {
			int startPos = 0;
			int endPos = 0;

			if (i == 0) { // 第一块
				startPos = 0;
				endPos = range - 1;
			} else if (i == threadCount - 1) { // 最后一块
				startPos = i * range;
				endPos = this.fileLength - 1;
			} else {
				startPos = i * range;
				endPos = (i + 1) * range - 1;
			}

			this.segments[i] = new SegmentThread(url, saveFile, startPos,
					endPos, i);
			// Daemon threads do not keep the process alive on their own.
			this.segments[i].setDaemon(true);
			this.segments[i].start();
		}

		boolean notFinished = true;

		// 监控线程运行情况
		while (notFinished) {
			// 每秒汇报一次下载进度
			notFinished = false;
			try {
				// Polling interval; an interrupt only cuts one wait short.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}

			for (int i = 0; i < this.threadCount; i++) {
				if (this.segments[i].isAlive()) {
					notFinished = true;
				} else if (!this.segments[i].isFinished()) { // 判断没执行完，退出
					stopSegments();
					if (listener != null) {
						listener.onFailure();
					}
					throw new DownloadException("The Segment downloader-" + i
							+ " is failed!");
				}
			}

			// Progress is reported after every poll, including the last one, when all threads have
			// ended.
			if (listener != null) {
				listener.onProgress(getDownloadedLength());
			}
		}
		// 监听器本回调
		if (listener != null) {
			listener.onFinish();
		}
	}

	private void prepareSaveFile() throws DownloadException {
		if (!sdCardMounted) {
			// 没有sd卡，在应用私有目录创建文件
			try {
				// Creating the file through openFileOutput and then resolving its path moves
				// saveFile into the private directory, keeping only its name.
				context.openFileOutput(this.saveFile.getName(),
						Context.MODE_PRIVATE).close();
				this.saveFile = context.getFileStreamPath(this.saveFile.getName());
			} catch (Exception e) {
				e.printStackTrace();
				throw new DownloadException("modify the file "
						+ saveFile.toString() + " failed.");
			}
		} else {
			// 判断目录是否存在，不存在就创建
			String parent = saveFile.getParent();
			File parentFile = new File(parent);
			// Missing parent directories are created first so that createNewFile can place the
			// file.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			// 判断文件是否存在，不存在就创建
			if (!saveFile.exists()) {
				try {
					saveFile.createNewFile();
				} catch (IOException e) {
					throw new DownloadException("create the file "
							+ saveFile.toString() + " failed.");
				}
			}
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取下载长度
	 */
	public int getDownloadedLength() {
		int downloadLength = 0;
		for (int i = 0; i < threadCount; i++) {
			// Reads every slot, so it is only meaningful after download has started the segments.
			downloadLength += segments[i].getDownloaded();
		}
		return downloadLength;
	}
	
	
}
