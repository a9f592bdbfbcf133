/*
 * Checked exception that Downloader throws when a download cannot start or complete.
 */
package cn.weldetro.common.modules.download;

public class DownloadException extends Exception
{

    public DownloadException()
    {
    }

    public DownloadException(String detailMessage)
    {
        super(detailMessage);
    }

}
