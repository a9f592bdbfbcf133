/*
 * Sets up the shared Universal Image Loader once, when the module's setup runs, and then offers
 * shortcuts that build display options per call and hand them to that loader. setup(context) must
 * come first: it stores the context, builds a configuration from it and initializes ImageLoader,
 * and every display method here relies on that. The display methods differ only in which caches
 * they use, which bitmap displayer draws the result, and which listeners get progress and
 * completion callbacks.
 */
package cn.weldetro.common.modules.cache;

import android.content.Context;
import android.widget.ImageView;

import cn.weldetro.common.modules.ContextModule;
import cn.weldetro.common.modules.ModuleManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageLoaderHelper extends ContextModule {
    private ImageLoaderConfiguration loaderConfig;
    private File cacheDir;

    private static ImageLoaderHelper instance;

    public synchronized static ImageLoaderHelper getInstance() {
        // The lookup result overwrites the static field on every call. So when ModuleManager has
        // no registered helper, a fresh one is built each time, and that one has not been through
        // setup.
        instance = (ImageLoaderHelper) ModuleManager.getInstance().getModule(ImageLoaderHelper.class);
        if (instance == null) {
            instance = new ImageLoaderHelper();
        }
        return instance;
    }

    private ImageLoaderHelper() {
    }

    @Override
    public void setup(Context context) {
        super.setup(context);
        // Initialization comes after super.setup because building the configuration reads
        // getContext().
        initialize();
    }

    private void initialize() {
        initExtras();
        buildLoaderConfig();
        // Installs the configuration on the process-wide ImageLoader, which every displayImage
        // call below depends on.
        ImageLoader.getInstance().init(loaderConfig);
    }

    private void initExtras(){

    }

    private void buildLoaderConfig() {
        cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getOwnCacheDirectory(getContext(), "imageloader/Cache");
        // Limits traced: the memory cache is 2 * 1024 * 1024 = 2,097,152 bytes and the disk size
        // is 50 * 1024 * 1024 = 52,428,800 bytes. Loading uses three threads, and downloads have a
        // 5,000 ms connect timeout and a 30,000 ms read timeout. LIFO means the most recent
        // request is served first.
        loaderConfig = new ImageLoaderConfiguration.Builder(getContext())
                .memoryCacheExtraOptions(480, 800) // 图片内存缓存使用的屏幕大小
                .threadPoolSize(3)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) //内存缓存实现
                .memoryCacheSize(2 * 1024 * 1024) //内存缓存大小
                .diskCacheSize(50 * 1024 * 1024) //磁盘缓存大小
                .diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator()) //命名实现
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(100) // 磁盘缓存容纳的最大文件个数
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions.createSimple())
                .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(getContext(), 5 * 1000, 30 * 1000)) //返回请求用于下载图片.
                .writeDebugLogs()
                .build();
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Defaults to caching, both in memory and on disk.
     */
    public void displayImage(String imageUri, ImageView imageView){
        displayImage(imageUri,imageView,true);
    }

    public void displayImage(String imageUri, ImageView imageView, boolean cacheInMemory){
        displayImage(imageUri,imageView,cacheInMemory,null);
    }

    public void displayImage(String imageUri, ImageView imageView, boolean cacheInMemory, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener){
        // The one flag drives both caches, so false loads the image with neither memory nor disk
        // caching.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(cacheInMemory)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .cacheOnDisk(cacheInMemory)
                .build();
        // The listener may be null, as the shorter overload passes it.
        ImageLoader.getInstance().displayImage(imageUri, imageView, options, listener);
    }

    public void displayImage(String imageUri, ImageView imageView, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener, com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener progressListener){
        // Always caches in memory and on disk, and also reports download progress to
        // progressListener.
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(imageUri, imageView, options, listener, progressListener);
    }

    public void displayRounded(String imageUri, ImageView imageView, int radius, int margin){
        displayRounded(imageUri,imageView,radius,margin,null);
    }

    public void displayRounded(String imageUri, ImageView imageView, int radius, int margin, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener){
        // RoundedBitmapDisplayer takes the corner radius and the margin in pixels; caching is
        // always on at both levels.
        com.nostra13.universalimageloader.core.DisplayImageOptions roundedOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(radius, margin))
                .build();
        ImageLoader.getInstance().displayImage(imageUri, imageView, roundedOptions, listener);
    }
}
