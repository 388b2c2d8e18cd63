/*
 * Draws a fixed bitmap resource at the top-left corner, over whatever the image view itself draws,
 * and sizes the view to that bitmap's pixel size.
 */
package com.valrera.android.xsbusi.view.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.valrera.android.sdk.R;

/**
 * 个人信息页面 用户头像View
 */
public class UserPhotoView extends AppCompatImageView {

    private Paint paint;
    private Bitmap bitmap;

    public UserPhotoView(Context context) {
        super(context);
    }

    /**
     * Only this constructor, which layout inflation uses, loads the bitmap and paint that
     * onMeasure and onDraw read.
     */
    public UserPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_info_user_photo);
        paint = new Paint();
    }

    public UserPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Replaces the size the parent measured with the bitmap's pixel size, so the layout's
        // width and height specs don't change it.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
