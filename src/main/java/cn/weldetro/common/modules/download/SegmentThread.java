/*
 * Fetches one inclusive byte range of a URL with an HTTP Range request and writes it into the
 * shared file at that range's start offset, counting bytes as it goes. Downloader polls downloaded
 * and finished from another thread, which is why both are volatile.
 */
package cn.weldetro.common.modules.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

class SegmentThread extends StoppableThread {

	private volatile int downloaded;

	private URL url;

	private File file;

	private int startPos;

	private int endPos;

	private int segmentIndex;

	private volatile boolean finished;

	SegmentThread(URL url, File filePath, int startPos, int endPos,
			int segmentIndex) {
		this.url = url;
		this.file = filePath;
		this.startPos = startPos;
		this.endPos = endPos;
		this.segmentIndex = segmentIndex;
		this.downloaded = 0;
		this.finished = false;
	}

  @Override
  public void run() {
    try {

      download();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

	/**
	 * finished is set only after the stream ends with no stop request; any exception leaves it
	 * false, which Downloader reads as failure.
	 */
	void download() throws IOException, StopException {
		RandomAccessFile raf = null;
		InputStream fis = null;
		HttpURLConnection connection = null;
		try {
			raf = new RandomAccessFile(this.file, "rwd");
			// Seeking to startPos puts this segment's bytes at their place in the pre-sized file.
			raf.seek(this.startPos);
			connection = (HttpURLConnection) this.url.openConnection();
			connection.setConnectTimeout(5 * 1000);
			connection.setReadTimeout(30 * 1000);
			connection.setRequestProperty("User-Agent", "yongche android driver app");
			// 指定下载的字节范围
			connection.setRequestProperty("Range", "bytes=" + this.startPos
					+ "-" + this.endPos);
			
			fis = connection.getInputStream();
			byte[] buf = new byte[1024];
			int size = 0;
			while ((size = fis.read(buf,0,1024)) > 0) {
				// The stop flag is checked once per read, so a stop takes effect at the next
				// chunk.
				if (this.stopped) {
					throw new StopException(
							"This thread is stopped, segment index:"
									+ this.segmentIndex);
				}
        raf.write(buf, 0, size);
				// Only this thread writes the counter, so the read and the write here are not
				// raced.
				this.setDownloaded(this.getDownloaded() + size);
			}
			// 每个线程最后一次修改finished
			this.finished = true;
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (connection != null) {
				connection.disconnect();
			}
			if (raf != null) {
				raf.close();
			}
		}
	}

	public int getDownloaded() {
		return this.downloaded;
	}

	protected void setDownloaded(int length) {
		this.downloaded = length;
	}

	public boolean isFinished() {
		return this.finished;
	}
}
