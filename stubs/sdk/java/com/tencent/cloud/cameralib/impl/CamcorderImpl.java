// Stand-in for the Tencent cloud camera library's camcorder: shows no camera, only keeps the view it was given.
package com.tencent.cloud.cameralib.impl;

import android.view.TextureView;

public class CamcorderImpl {
    private TextureView textureView;

    public void init(TextureView textureView) {
        this.textureView = textureView;
    }
}
