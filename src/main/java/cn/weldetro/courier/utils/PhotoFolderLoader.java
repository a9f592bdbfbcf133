/*
 * Runs one media-store query for JPEG and PNG images ordered by date added, newest first, and
 * walks the cursor once. Each picture's path goes both into the all-pictures folder and into a
 * folder keyed by its parent directory's absolute path, which is created the first time that
 * directory is seen. Rows arrive newest first and are appended in order, so every list stays
 * newest first. The same Photo object is shared by the all-pictures list and its directory's list.
 */
package cn.weldetro.courier.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.weldetro.courier.model.Photo;
import cn.weldetro.courier.model.PhotoFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, newest first, grouped by their folder. The
 * key "所有图片" holds every picture; each other key is a folder path.
 */
public class PhotoFolderLoader {
    public static final String ALL_PHOTOS = "所有图片";

    public static Map<String, PhotoFolder> loadPhotoFolders(Context context) {
        Map<String, PhotoFolder> folderMap = new HashMap<>();
        PhotoFolder allFolder = new PhotoFolder();
        allFolder.setName(ALL_PHOTOS);
        allFolder.setDirPath(ALL_PHOTOS);
        allFolder.setPhotoList(new ArrayList<Photo>());
        // Put in before the query, so the map holds this entry even when the query gives null or
        // no rows.
        folderMap.put(ALL_PHOTOS, allFolder);

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor returns the map with only the empty all-pictures folder.
        if (cursor == null) {
            return folderMap;
        }
        try {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataIndex);
                File parent = new File(path).getParentFile();
                // A path with no parent directory is skipped entirely, so it appears neither in
                // the all-pictures list nor in any folder.
                if (parent == null) {
                    continue;
                }
                Photo photo = new Photo(path);
                allFolder.getPhotoList().add(photo);
                String dirPath = parent.getAbsolutePath();
                PhotoFolder folder = folderMap.get(dirPath);
                if (folder == null) {
                    folder = new PhotoFolder();
                    folder.setName(parent.getName());
                    folder.setDirPath(dirPath);
                    folder.setPhotoList(new ArrayList<Photo>());
                    folderMap.put(dirPath, folder);
                }
                folder.getPhotoList().add(photo);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return folderMap;
    }
}
