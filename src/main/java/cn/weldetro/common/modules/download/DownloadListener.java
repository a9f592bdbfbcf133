/*
 * Callbacks that Downloader makes on the thread running download.
 */
package cn.weldetro.common.modules.download;

public interface DownloadListener
{
    void onStart(int fileLength);
    void onProgress(int downloaded);
    void onFinish();
    void onFailure();
}
