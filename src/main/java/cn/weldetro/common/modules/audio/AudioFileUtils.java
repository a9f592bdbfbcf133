/*
 * Maps an audio key to a local .amr path and checks storage. The path is a hash of the key plus
 * .amr. It sits under an expresses folder on external storage when that is mounted, or in the app
 * cache directory otherwise. Checking the mount state shows a long toast when storage is absent,
 * so each lookup made while unmounted shows it.
 */
package cn.weldetro.common.modules.audio;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import cn.weldetro.common.util.HashUtils;

import java.io.File;

public class AudioFileUtils {
    /**
     * 获取音频文件
     *
     * @param mContext 上下文
     * @param key      文件名key
     * @return 音频文件
     */
    public static File getVoiceFile(Context mContext, String key) { //这里就是得到amr格式的文件
        if (checkStorageMounted(mContext)) { // 如果有sd卡  路由到音频存储的sd卡路径
            String DIR = new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                    .append(File.separator).append("cn.weldetro.courier").append(File.separator).append("expresses").toString();
            /**
             * 这里代表本地已经有音频文件缓存，所以不需要再去服务器下载。直接从本地路由出来播放
             * 如果本地的音频文件没有，那么就需要去下载再播放了。
             *
             */
            DIR = DIR + File.separator + HashUtils.hash(key) + ".amr";

            File file = new File(DIR);
            // The File is returned whether or not it exists, and callers test exists() to choose
            // between playing and downloading.
            return file.exists() ? file : file;
        } else {
            String CACHE_DIR = mContext.getCacheDir().getAbsolutePath() + File.separator + HashUtils.hash(key) + ".amr";

            File file = new File(CACHE_DIR);
            return file.exists() ? file : file;
        }
    }


    public static boolean checkStorageMounted(Context mCotext) {
        boolean flag = true;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(mCotext, "储存卡已拔出，头像、图片、语音等将不可用！",
                    Toast.LENGTH_LONG).show();

            flag = false;
        }

        return flag;
    }

    /**
     * Returns true when the directory already exists, otherwise the result of mkdirs, so false
     * means it could not be created.
     */
    public static boolean ensureDir(String dir) {  //这里创建amr 存储目录
        String home = dir;
        File file = new File(home);
        boolean dirCreated = true;
        if (!file.exists()) {
            dirCreated = file.mkdirs();
        }
        return dirCreated;
    }
}
