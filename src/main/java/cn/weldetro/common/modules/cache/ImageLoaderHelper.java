package cn.weldetro.common.modules.cache;

import android.content.Context;
import android.widget.ImageView;

import cn.weldetro.common.modules.ContextModule;
import cn.weldetro.common.modules.ModuleManager;

import com.c.a.a.a.a.b_2;
import com.c.a.b.a.g;
import com.c.a.b.d_2;
import com.c.a.b.e_2;

import java.io.File;

public class ImageLoaderHelper extends ContextModule {
    private e_2 loaderConfig;
    private File cacheDir;

    private static ImageLoaderHelper instance;

    public synchronized static ImageLoaderHelper getInstance() {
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
        initialize();
    }

    private void initialize() {
        initExtras();
        buildLoaderConfig();
        d_2.a().a(loaderConfig);
    }

    private void initExtras(){

    }

    private void buildLoaderConfig() {
        cacheDir = com.c.a.c.e_2.b(getContext(), "imageloader/Cache");
        loaderConfig = new e_2.a_2(getContext())
                .a(480, 800) // 图片内存缓存使用的屏幕大小
                .a(3)
                .b(3)
                .a()
                .a(new com.c.a.a.b.a.c_2(2 * 1024 * 1024)) //内存缓存实现
                .c(2 * 1024 * 1024) //内存缓存大小
                .d(50 * 1024 * 1024) //磁盘缓存大小
                .a(new com.c.a.a.a.b.c_2()) //命名实现
                .a(g.LIFO)
                .f(100) // 磁盘缓存容纳的最大文件个数
                .a(new b_2(cacheDir))
                .a(com.c.a.b.c_2.t())
                .a(new com.c.a.b.d.a_2(getContext(), 5 * 1000, 30 * 1000)) //返回请求用于下载图片.
                .b()
                .c();
    }

    @Override
    public void release() {
        super.release();
    }

    public void displayImage(String imageUri, ImageView imageView){
        displayImage(imageUri,imageView,true);
    }

    public void displayImage(String imageUri, ImageView imageView, boolean cacheInMemory){
        displayImage(imageUri,imageView,cacheInMemory,null);
    }

    public void displayImage(String imageUri, ImageView imageView, boolean cacheInMemory, com.c.a.b.f.a_2 listener){
        com.c.a.b.c_2 options = new com.c.a.b.c_2.a_2()
                .c(cacheInMemory)
                .a(new com.c.a.b.c.c_2())
                .b(cacheInMemory)
                .a();
        d_2.a().a(imageUri, imageView, options, listener);
    }

    public void displayImage(String imageUri, ImageView imageView, com.c.a.b.f.a_2 listener, com.c.a.b.f.b_2 progressListener){
        com.c.a.b.c_2 options = new com.c.a.b.c_2.a_2()
                .c(true)
                .a(new com.c.a.b.c.c_2())
                .b(true)
                .a();
        d_2.a().a(imageUri, imageView, options, listener, progressListener);
    }

    public void displayRounded(String imageUri, ImageView imageView, int radius, int margin){
        displayRounded(imageUri,imageView,radius,margin,null);
    }

    public void displayRounded(String imageUri, ImageView imageView, int radius, int margin, com.c.a.b.f.a_2 listener){
        com.c.a.b.c_2 roundedOptions = new com.c.a.b.c_2.a_2()
                .b(true)
                .c(true)
                .a(new com.c.a.b.c.b_2(radius, margin))
                .a();
        d_2.a().a(imageUri, imageView, roundedOptions, listener);
    }
}
