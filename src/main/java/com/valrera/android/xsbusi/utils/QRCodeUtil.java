package com.valrera.android.xsbusi.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码操作
 */
public class QRCodeUtil {

    /**
     * 创建二维码位图 (支持自定义配置和自定义样式)
     *
     * @param content          字符串内容
     * @param width            位图宽度,要求>=0(单位:px)
     * @param height           位图高度,要求>=0(单位:px)
     * @param character_set    字符集/字符转码格式 (支持格式:{@link EncodeHintType#CHARACTER_SET})。为空时不设置
     * @param error_correction 容错级别 (支持级别:{@link EncodeHintType#ERROR_CORRECTION})。为空时不设置
     * @param margin           空白边距 (二维码与边框的空白区域;支持外部边距:{@link EncodeHintType#MARGIN})。为空时不设置
     * @param color_black      黑色色块的自定义颜色值
     * @param color_white      白色色块的自定义颜色值
     * @return 创建失败时返回null
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height,
                                            String character_set, String error_correction, String margin,
                                            int color_black, int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            // Null or empty content returns null instead of throwing, so callers must null-check
            // the result.
            return null;
        }
        // 宽和高>=0
        if (width < 0 || height < 0) {
            // Negative sizes return null here; zero is passed on to the encoder.
            return null;
        }
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // 字符转码格式设置
            if (!TextUtils.isEmpty(character_set)) {
                // Each hint is added only when its string is non-empty, so the encoder uses its
                // own default for any key left out.
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // 容错级别设置
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            // 空白边距设置
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }
            // 生成二维码相关配置,得到BitMatrix(位矩阵)对象
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            /** 2.将BitMatrix(位矩阵)对象转换成色彩数组 */
            int[] pixels = new int[width * height];
            // Pixels are stored row by row, and setPixels below reads them with a stride of width.
            // For example, in a 300 px wide image the pixel at column 5, row 2 is index 2*300+5 =
            // 605.
            for (int row = 0; row < height; row++) {
                for (int column = 0; column < width; column++) {
                    // bitMatrix.get(column, row)方法返回true是黑色色块，false是白色色块
                    if (bitMatrix.get(column, row)) {
                        pixels[row * width + column] = color_black;//黑色色块像素设置
                    } else {
                        pixels[row * width + column] = color_white;//白色色块像素设置
                    }
                }
            }

            /** 3.创建Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            /** 4.将像素数组对应的像素点填充到bitmap上 */
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // return创建的二维码位图
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is logged and falls through to the null return. Other exceptions
            // are not caught here.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建二维码位图 (黑白两色的普通二维码)
     *
     * @param content       字符串内容
     * @param width         位图宽度,要求>=0(单位:px)
     * @param height        位图高度,要求>=0(单位:px)
     * @return 二维码位图,创建失败时返回null
     */
    public static Bitmap createQRCode(String content, int width, int height) {
        // UTF-8 allows non-ASCII text. "H" is the highest error-correction level, which tolerates
        // the most covered modules, such as those under a logo from addLogo. A margin of "1" keeps
        // a one-module blank border.
        return createQRCodeBitmap(content, width, height, "UTF-8",
                "H", "1", Color.BLACK, Color.WHITE);
    }

    /**
     * 添加Logo到二维码图片的中心
     *
     * @param src  二维码图片
     * @param logo logo图片
     * @return 带logo的二维码图片
     */
    public static Bitmap addLogo(Bitmap src, Bitmap logo, float scale) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        // A scale outside 0..1 falls back to 0.2, so the logo spans a fifth of the code's width
        // and height.
        if (scale < 0.0f || scale > 1.0f) {
            scale = 0.2f;
        }
        // 获取图片的宽高
        int src_width = src.getWidth();
        int src_height = src.getHeight();
        int logo_width = logo.getWidth();
        int logo_height = logo.getHeight();
        // 创建画布并创建底层
        Bitmap bitmap = Bitmap.createBitmap(src_width, src_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 往画布上先绘制底层二维码图片，再绘制二维码上的Logo图片
        canvas.drawBitmap(src, 0, 0, null);
        // This scales about the centre so the logo ends up scale times the code's size. For
        // example, a 400 px code, a 100 px logo and scale 0.2 give a factor of 0.8, so the logo is
        // drawn 80 px wide. Each axis is scaled separately, so the logo takes on the code's aspect
        // ratio.
        canvas.scale(scale * src_width / logo_width, scale * src_height / logo_height,
                src_width / 2, src_height / 2);
        // The logo's top-left is offset by half its size so its centre sits on the pivot, which
        // the scale leaves fixed.
        canvas.drawBitmap(logo, src_width / 2 - logo_width / 2, src_height / 2 - logo_height / 2, null);
        return bitmap;
    }

    //将第二张图片叠加到第一张图片的右下角
    public static Bitmap combineBitmap(Bitmap src, Bitmap dst) {
        // Only src may be null; dst must be given.
        if (src == null) {
            return null;
        }
        int src_width = src.getWidth();
        int src_height = src.getHeight();
        int dst_width = dst.getWidth();
        int dst_height = dst.getHeight();

        // 用来封装图片及绘制的图形
        Bitmap newBit = null;

        // 存储新生成位图的宽
        int newWidth = 0;
        // 定义一个变量存储新生成位图的高
        int newHeight = 0;

        // 生成与底图同样大小的位图
        newWidth = src_width;
        newHeight = src_height;
        newBit = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBit);

        //先绘制底图,再将第二张图片绘制在右下角
        canvas.drawBitmap(src, 0, 0, null);
        // These offsets line up dst's bottom-right corner with src's. A dst larger than src gets
        // negative offsets and is cut off at the top and left.
        canvas.drawBitmap(dst, src_width - dst_width, src_height - dst_height, null);

        canvas.save();
        canvas.restore();

        return newBit;
    }
}
