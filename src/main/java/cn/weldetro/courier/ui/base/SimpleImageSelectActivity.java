/*
 * Lets a subclass get images from the camera or a gallery picker, optionally cropped, and hands
 * back file paths through onImageSelected or onImagesSelected. selectImageWithMax sets the count
 * and mode, clears the image loader caches, sets a fixed capture file and a new output file, then
 * shows an action sheet. Each sheet choice goes through runWithPermissions, whose grant callback
 * opens the camera (code 10) or the gallery (code 11). In onActivityResult, multi-select gallery
 * results are decoded, compressed and saved one by one. Single picks and camera shots go to
 * handleImageUri, which either starts the crop screen (code 1532) or saves a copy straight to the
 * output path. Both paths are kept in the saved state, so they survive the activity being
 * recreated while another screen is in front.
 */
package cn.weldetro.courier.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.weldetro.common.utils.BitmapUtils;
import cn.weldetro.common.utils.FileUtils;
import cn.weldetro.courier.storage.BitmapSaver;
import cn.weldetro.courier.navigation.FileStorage;
import cn.weldetro.courier.ui.common.cropimage.ImageCropActivity;
import cn.weldetro.courier.ui.dialog.ActionSheetDialog;
import cn.weldetro.courier.ui.picture.PhotoPickerActivity;
import cn.weldetro.courier.utils.UriUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public abstract class SimpleImageSelectActivity extends SimplePermissionsActivity {
    /**
     * 照相的临时文件
     */
    private String tempPath;
    /**
     * 保存图形文件
     */
    private String saveImagePath;
    /**
     * 是否要剪切
     */
    private boolean cropEnabled = false;
    /**
     * Decides whether the gallery entry is offered, but it is read only when the sheet is first
     * built.
     */
    private boolean supportStore = true;
    /**
     * Built once and reused, so its entries follow the supportStore value from the first
     * showPickDialog call.
     */
    private ActionSheetDialog actionSheetDialog;

    /**
     * 输出图形文件名
     */
    public String getSaveImagePath() {
        return saveImagePath;
    }

    public void setSaveImagePath(String mSaveImagePath) {
        this.saveImagePath = mSaveImagePath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String mTempImagePath) {
        this.tempPath = mTempImagePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The paths are taken from the bundle here as well as in onRestoreInstanceState, so they
        // are already set before onStart.
        if (savedInstanceState != null) {
            this.tempPath = savedInstanceState.getString("tempPath");
            this.saveImagePath = savedInstanceState.getString("saveImagePath");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPath", this.tempPath);
        outState.putString("saveImagePath", this.saveImagePath);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The system calls this only with a non-null bundle, so no null check is needed.
        this.tempPath = savedInstanceState.getString("tempPath");
        this.saveImagePath = savedInstanceState.getString("saveImagePath");
    }

    public void selectImage(boolean supportStore) {
        selectImageWithOptions(true, true, supportStore);
    }

    public void selectImageWithOptions(boolean singleSelect, boolean crop, boolean supportStore) {
        // With singleSelect true, the 4 is replaced by 1 in selectImageWithMax; it matters only
        // for multi-select.
        selectImageWithMax(singleSelect, crop, supportStore, 4);
    }

    /**
     * Sent to the picker as max_num, alongside selectMode as select_mode; selectMode also decides
     * how the picker's result is handled.
     */
    protected int maxCount;
    private int selectMode = 1;  // 0 单选，1 多选

    public void selectImageWithMax(boolean singleSelect, boolean crop, boolean supportStore, int size) {
        if (singleSelect) {
            maxCount = 1;
            selectMode = 0;
        } else {
            maxCount = size;
            selectMode = 1;
        }
        // 清空前面释放之前的只内存
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();

        // The timestamp gives each selection a new output name, while tempPath always uses one
        // fixed name, so each capture replaces the last.
        this.saveImagePath = FileStorage.getPath(this, FileStorage.StorageModule.temp, "pickup" + System.currentTimeMillis() + ".jpg");
        this.cropEnabled = crop;
        this.supportStore = supportStore;
        this.tempPath = FileStorage.getPath(this, FileStorage.StorageModule.temp, "image_capture_temp.jpg");
        FileUtils.prepareFile(this.saveImagePath);
        FileUtils.prepareFile(this.tempPath);
        showPickDialog();
    }

    // 弹出选择提示框
    private void showPickDialog() {

        if (actionSheetDialog == null) {
            actionSheetDialog = new ActionSheetDialog(this);
            actionSheetDialog.addItem("拍照", new ActionSheetDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int which) {
                    // The camera needs both CAMERA and storage write; code 10 comes back through
                    // onPermissionGranted to openCamera.
                    SimpleImageSelectActivity.this.runWithPermissions(true, 10, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
            if (supportStore) {
                actionSheetDialog.addItem("从手机相册选择", new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // Code 11 comes back through onPermissionGranted to openGallery.
                        SimpleImageSelectActivity.this.runWithPermissions(true, 11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    }
                });
            }
        }
        try {
            actionSheetDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Nothing is launched unless external storage is mounted; otherwise only a toast is shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("存储卡已取出，拍照功能暂不可用");
        } else {
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            // The picker's own camera entry is turned off; capture goes through the sheet's
            // separate item.
            intent.putExtra("is_show_camera", false);
            intent.putExtra("select_mode", selectMode);
            intent.putExtra("max_num", maxCount);
            startActivityForResult(intent, 1530);
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showToast("存储卡已取出，拍照功能暂不可用");
        } else {
            // 启动相机
            Intent imageCaptureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera app writes the full image to tempPath instead of
            // returning it in the result intent.
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    getFileUri(tempPath));
            startActivityForResult(imageCaptureIntent, 1531);
        }
    }

    /**
     * Returns a file Uri for path, creating the file if it is absent. If the path exists but is
     * not a regular file, it is deleted and created again as an empty file. An IOException is only
     * logged, so a Uri is returned in every case.
     */
    private Uri getFileUri(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file = FileUtils.createFile(path);
        }
        if (!file.isFile()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(file);
    }


    @Override
    protected void onPermissionGranted(int requestCode) {
        // Any other code is ignored.
        if (requestCode == 10) {
            openCamera();
        } else if (requestCode == 11) {
            openGallery();
        }
    }

    @Override
    protected void onPermissionDenied(int requestCode) {
        // Every denial, whatever its code, shows the same dialog, which can open the app settings.
        showPermissionDeniedDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri imageUri = null;

        if (requestCode == 1530) {
            // 相册
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> files = data.getStringArrayListExtra("picker_result");
                // selectMode, not the list size, picks the branch: in multi-select mode a single
                // pick is still compressed and returned as a list.
                if (selectMode == 1) {
                    compressPickedImages(files);
                } else {
                    // Every entry is handled with the same saveImagePath as its target.
                    for (String filepath : files) {
                        imageUri = getFileUri(filepath);
                        handleImageUri(imageUri);
                    }
                }
            }
        } else if (requestCode == 1531) {
            // 照相
            if (resultCode == Activity.RESULT_OK && tempPath != null) {
                // The returned intent is not read, because the camera already wrote to tempPath.
                imageUri = Uri.fromFile(new File(tempPath));
                handleImageUri(imageUri);
            }
        } else if (requestCode == 1532) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop screen was given saveImagePath as its EXTRA_OUTPUT, so the result is
                // already there.
                onImageSelected(saveImagePath);
            }
        }
    }

    /*
     *  多选返回图片时需要进行压缩
     */
    private void compressPickedImages(ArrayList<String> files) {
        ArrayList<String> imagePaths = new ArrayList<>();
        for (String file : files) {
            if (file != null) {
                // The name joins the current time with the number of paths already added; for
                // example, the third file gets suffix _2, so a batch cannot collide within one
                // millisecond.
                String saveImagePath = FileStorage.getPath(this, FileStorage.StorageModule.temp, "pickup" + System.currentTimeMillis() + "_" + imagePaths.size() + ".jpg");
                try {
                    Bitmap bitmap = BitmapUtils.decodeFile(file);
                    if (bitmap != null) {
                        bitmap = BitmapUtils.compressBitmap(bitmap);
                    }
                    if (bitmap != null) {
                        // 保存图片
                        BitmapSaver.save(bitmap,
                                saveImagePath);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The path is added whether or not the decode and save succeeded, so the list has
                // one entry per non-null input.
                imagePaths.add(saveImagePath);
            }
        }
        // Also called when every input was null, with an empty list.
        onImagesSelected(imagePaths);
    }

    private void handleImageUri(Uri imageUri) {
        if (this.cropEnabled) {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    getFileUri(saveImagePath));

            intent.putExtra("as_png", false);
            intent.setData(imageUri);
            // Asks for a square 100:100 crop, bounded by 640 by 640.
            intent.putExtra("aspect_x", 100);
            intent.putExtra("aspect_y", 100);
            intent.putExtra("max_x", 640);
            intent.putExtra("max_y", 640);

            startActivityForResult(intent, 1532);
        } else {
            if (imageUri != null) {
                // 取到了图片uri
                try {
                    // Without cropping, the image is decoded from the file path the Uri resolves
                    // to and saved again to saveImagePath.
                    Bitmap bitmap = BitmapUtils.decodeFile(UriUtils.getPath(this, imageUri));
                    if (bitmap != null && this.saveImagePath != null) {
                        // 保存图片
                        BitmapSaver.save(bitmap, this.saveImagePath);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Reported whenever saveImagePath is set, even if imageUri was null or decoding
            // failed.
            if (this.saveImagePath != null) {
                onImageSelected(saveImagePath);
            }
        }
    }

    // 从相册返回多张图片路径
    protected abstract void onImagesSelected(ArrayList<String> files);

    // 返回单张图片路径
    protected abstract void onImageSelected(String file);
}
