package cn.weldetro.courier.ui.common;

import android.content.Intent;
import android.net.Uri;

import cn.weldetro.courier.ui.base.SimpleImageSelectActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes one picture with the camera or from the album (unless "image_hide_pick"), crops it when
 * "image_crop" is set, and saves it to "image_path". The caller gets the file back as
 * "image-path" and its Uri as "image-path-uri" with RESULT_OK; RESULT_CANCELED otherwise.
 */
public class ImageSelectActivity extends SimpleImageSelectActivity {

    private boolean crop;
    private boolean hidePick;
    private String imagePath;

    @Override
    protected void initData() {
        crop = getIntent().getBooleanExtra("image_crop", false);
        hidePick = getIntent().getBooleanExtra("image_hide_pick", false);
        imagePath = getIntent().getStringExtra("image_path");
    }

    @Override
    protected void loadData() {
        selectImageWithOptions(true, crop, !hidePick);
        // The chosen picture, cropped or not, is written to the caller's file.
        if (imagePath != null) {
            setSaveImagePath(imagePath);
        }
    }

    @Override
    protected void onImageSelected(String saveImagePath) {
        Intent data = new Intent();
        data.putExtra("image-path", saveImagePath);
        data.putExtra("image-path-uri", Uri.fromFile(new File(saveImagePath)));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onImagesSelected(ArrayList<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            onImageSelected(urls.get(0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera, album or crop screen was left without a picture.
        if (resultCode != RESULT_OK && !isFinishing()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
