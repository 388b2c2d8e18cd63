// Stand-in for the WeChat OpenSDK's WXImageObject: an image to share, kept as PNG bytes (the caller recycles the
// bitmap right after).
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject {
    public final byte[] imageData;
    public final int width;
    public final int height;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }
}
