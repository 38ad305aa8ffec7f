package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.android.dazhihui.AppState;

import java.text.DecimalFormat;
import java.util.ArrayList;

/***
 * 提供Android Graphics与Canvas绘图方法与资源的封装.
 */
public class DrawUtils {

    /**
     * These paints are shared across all calls. Color, style, size and alignment set by one method
     * stay in effect for the next, so methods that take no color draw with whatever color was set
     * last.
     */
    public static Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static Paint textPaint16 = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static Paint linePaint = new Paint();

    public static int fontSize;

    /** 2 for small screens, 4 otherwise; set from the measured text size. */
    public static int fontLevel;

    /**
     * Every text drawing call overwrites this with the metrics of the paint it used.
     */
    public static Paint.FontMetrics fontMetrics = null;

    public static Paint alignPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static Paint boldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 取得字符串的宽度
     *
     * @param str 字符串
     * @return 宽度
     */
    public static int textWidth(String str) {
        // This resets textPaint's size to AppState.textSize, and later draws with textPaint keep
        // that size. Width comes from the ink bounds, not the advance, so spaces at the ends add
        // little or nothing.
        int width = 0;
        if (str != null && str.length() != 0) {
        	textPaint.setTextSize(AppState.textSize);
            Rect bounds = new Rect();
            textPaint.getTextBounds(str, 0, str.length(), bounds);
            width = bounds.width();
        }
        return width;
    }

    /**
     * 取得字符串的高度
     *
     * @param str      字符串
     * @param fontSize 字体大小
     * @return 高度
     */
    public static int textHeight(String str, int fontSize) {
        int height = 0;
        if (str != null && str.length() != 0) {
            // A fresh paint is used here, so the shared paints are left unchanged.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(fontSize);
            Rect bounds = new Rect();
            paint.getTextBounds(str, 0, str.length(), bounds);
            height = bounds.height();
        }
        return height;
    }


    /**
     * 取得字符串的宽度
     *
     * @param str   字符串
     * @param paint 画笔
     * @return 宽度
     */
    public static int textWidth(String str, Paint paint) {
        int width = 0;
        if (str != null && str.length() != 0) {

            Rect bounds = new Rect();
            paint.getTextBounds(str, 0, str.length(), bounds);
            width = bounds.width();
        }
        return width;
    }

    /**
     * 载入位图
     *
     * @param res 上下文资源
     * @param id  资源Id
     * @return 位图
     */
    public static Bitmap loadBitmap(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }

    /**
     * x and y are scale factors, not sizes. Example: a 100x40 bitmap with (1.5, 0.5) becomes
     * 150x20.
     */
    public static Bitmap loadScaledBitmap(Resources res, int id, float x, float y) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(x * 1.0f, y * 1.0f);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
    }

    public static Bitmap scaleBitmap(Bitmap bp, float x, float y) {
        int w = bp.getWidth();
        int h = bp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(x * 1.0f, y * 1.0f);
        return Bitmap.createBitmap(bp, 0, 0, w, h, matrix, true);
    }

    /**
     * Angles other than multiples of 90 enlarge the result to the rotated bounding box; 90 swaps
     * width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bp, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), matrix, true);
    }


    /**
     * 格式化数字
     *
     * @param num     Number 数值
     * @param pattern String 转换格式
     * @return String 数值
     */
    public static String formatNumber(double num, String pattern) {
        // An invalid pattern throws. Example: pattern "0.00" with 3.14159 gives "3.14".
        DecimalFormat fm = new DecimalFormat(pattern);
        return fm.format(num);
    }

    /**
     * Wraps text into rows no wider than maxWidth, except the first row, which may be
     * firstMaxWidth. Every break in splitLines starts a new row, and tabs become single spaces.
     */
    public static ArrayList wrapText(String str, int maxWidth, int firstMaxWidth) {
        if (str == null) {
            throw new NullPointerException();
        }

        str = str.replaceAll("\t", " ");

        ArrayList parts = DrawUtils.splitLines(str);
        ArrayList result = new ArrayList();
        // The width of "国" gives a starting guess for the characters per row, which is then shrunk
        // or grown to fit. Example: maxWidth 100 with "国" 20 wide starts at 5. textWidth("国") must
        // be nonzero.
        int charMaxWidth = Math.max(maxWidth / textWidth("国"), 1);
        int rowMaxWidth = firstMaxWidth;

        for (Object obj : parts) {
            String row = (String) obj;

            // An empty line stays as an empty row and still uses up the first-row width.
            if (row.length() < 1) {
                result.add(row);
                rowMaxWidth = maxWidth;
                continue;
            }

            while (true) {
                int rowLen = row.length();
                int len = Math.min(charMaxWidth, rowLen);
                int w = textWidth(row.substring(0, len));

                // Shrinking stops at one character, so each pass removes at least one character
                // even when a single glyph is wider than the row.
                if (w > rowMaxWidth && len > 1) {
                    for (len = len - 1; len > 1 && textWidth(row.substring(0, len)) > rowMaxWidth; len--) {
                        ;
                    }
                } else if (w < rowMaxWidth && len < rowLen) {
                    for (; len < rowLen; len++) {
                        if (textWidth(row.substring(0, len + 1)) > rowMaxWidth) {
                            break;
                        }
                    }
                }

                if (len >= rowLen) {
                    result.add(row);
                    rowMaxWidth = maxWidth;
                    break;
                }

                result.add(row.substring(0, len));
                row = row.substring(len);
                rowMaxWidth = maxWidth;
            }
        }

        return result;
    }

    /**
     * 分割字符串，返回分割后字符串数组
     *
     * @param content 若content为null则引发NullPointerException
     * @return 字符串向量
     */
    public static ArrayList splitLines(String content) {
        // Splits on \r, \n or \r\n, each counted as one break. Empty input gives one empty string,
        // and a trailing break adds a final empty string. Example: "a\r\nb\n" gives ["a", "b",
        // ""].
        if (content == null) {
            throw new NullPointerException();
        }

        ArrayList lineStrings = new ArrayList();

        int start = 0, len = content.length();
        for (; ; ) {
            int r = content.indexOf('\r', start);
            int n = content.indexOf('\n', start);
            int e = (r < 0 ? len : r);
            int q = (n < 0 ? len : n);

            // Cuts at whichever separator comes first; a missing one counts as the end of the
            // text.
            e = (q <= e ? q : e);
            lineStrings.add(content.substring(start, e));

            if (e == len) {
                break;
            }
            start = e + 1;

            // A \n right after \r belongs to the same break, so it must not produce an extra empty
            // line.
            if (content.charAt(e) == '\r' && start < len && content.charAt((start)) == '\n') {
                start += 1;
            }

            if (start == len) {
                lineStrings.add("");
                break;
            }
        }

        return lineStrings;
    }


    /**
     * 绘制填充圆角矩形
     *
     * @param x             左上角x坐标
     * @param y             左上角y坐标
     * @param width         宽度
     * @param height        高度
     * @param cornerRadiusW 圆角椭圆宽度
     * @param cornerRadiusH 圆角椭圆高度
     * @param color         圆角填充颜色
     * @param canvas        画布
     */
    public static void fillRoundRect(int x, int y, int width, int height, int cornerRadiusW, int cornerRadiusH, int color, Canvas canvas) {
        // The fill style and color set here stay on textPaint for later calls.
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL);
        RectF r = new RectF(x, y, x + width, y + height);
        canvas.drawRoundRect(r, cornerRadiusW, cornerRadiusH, textPaint);
    }

    /**
     * 绘制椭圆片段外框
     *
     * @param x          左上角x坐标
     * @param y          左上角y坐标
     * @param width      宽度
     * @param height     高度
     * @param startAngle 弧片段起始角度
     * @param arcAngle   弧片段角度大小
     * @param canvas     画布
     */
    public static void drawArcOutline(int x, int y, int width, int height, int startAngle, int arcAngle
            , Canvas canvas) {
        // No color is set, so the last textPaint color is used. With useCenter true the outline
        // includes the two radii, drawing a wedge.
        textPaint.setStyle(Paint.Style.STROKE);

        RectF rectangle = new RectF(x, y, x + width, y + height);
        canvas.drawArc(rectangle, startAngle, arcAngle, true, textPaint);
    }

    /**
     * 绘制矩形外框
     *
     * @param x      左上角x坐标
     * @param y      左上角y坐标
     * @param width  宽度
     * @param height 高度
     * @param color  边框颜色
     * @param canvas 画布
     */
    public static void strokeRect(int x, int y, int width, int height,
                                  int color, Canvas canvas) {
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, textPaint);
    }


    /**
     * 使用当前画笔颜色绘制矩形外框
     *
     * @param x      左上角x坐标
     * @param y      左上角y坐标
     * @param width  宽度
     * @param height 高度
     * @param canvas 画布
     */
    public static void strokeRect(int x, int y, int width, int height, Canvas canvas) {
        textPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, textPaint);
    }


    public static void openScreen(Activity baseScreen, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(baseScreen, clazz);
        baseScreen.startActivity(intent);
    }

    /**
     * 打开指定界面并传入参数
     *
     * @param baseScreen 当前界面
     * @param clazz      目标界面类
     * @param bundle     传入参数
     */
    public static void openScreen(Activity baseScreen, Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(baseScreen, clazz);
        baseScreen.startActivity(intent);
    }

    /**
     * 绘制位图
     *
     * @param bitmap 位图
     * @param x      起始点X坐标
     * @param y      起始点Y坐标
     * @param align  对齐方式:0x20位置位，y减去位图高度；0x08位置位，x加上位图宽度；
     *               0x02位置位，垂直居中；0x01位置位，水平居中
     * @param canvas 画布
     */
    public static void drawBitmapAligned(Bitmap bitmap, int x, int y, int align, Canvas canvas) {
        // The flags combine. Example: a 60x40 bitmap at (100, 100) with align 0x03 is drawn from
        // (70, 80), centered on the point.
        if ((align & 0x20) == 0x20) {
            y -= bitmap.getHeight();
        }

        if ((align & 0x08) == 0x08) {
            x += bitmap.getWidth();
        }

        if ((align & 0x02) == 0x02) {
            y -= bitmap.getHeight() / 2;
        }

        if ((align & 0x01) == 0x01) {
            x -= bitmap.getWidth() / 2;
        }

        canvas.drawBitmap(bitmap, x, y, textPaint);
    }

    /**
     * 绘制位图
     *
     * @param bitmap 位图
     * @param x      左上角X坐标
     * @param y      左上角Y坐标
     * @param canvas 画布
     */
    public static void drawBitmap(Bitmap bitmap, int x, int y, Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, textPaint);
    }

    /**
     * 将位图的指定区域绘制到目标区域
     *
     * @param Bmp    位图
     * @param Src    源区域
     * @param Dest   目标区域
     * @param canvas 画布
     */
    public static void drawBitmapRect(Bitmap Bmp, Rect Src, Rect Dest, Canvas canvas) {
        canvas.drawBitmap(Bmp, Src, Dest, textPaint);
    }


    /**
     * 绘制字符串
     *
     * @param str       字符串
     * @param x         字符串起始点X坐标
     * @param y         字符串起始点Y坐标
     * @param textColor 文字颜色
     * @param anchor    参考点
     * @param canvas    画布
     */
    public static void drawText(String str, int x, int y, int textColor
            , Paint.Align anchor, Canvas canvas) {

        textPaint.setColor(textColor);
        textPaint.setTextAlign(anchor);

        fontMetrics = textPaint.getFontMetrics();

        // y is the top of the text. ascent is negative, so subtracting it gives the baseline.
        // Example: y 10 with ascent -12 draws at baseline 22.
        canvas.drawText(str, x, y - fontMetrics.ascent, textPaint);
    }


    /**
     * 绘制字符串：使用当前默认画笔的文字颜色
     *
     * @param str    字符串
     * @param x      字符串起始点X坐标
     * @param y      字符串起始点Y坐标
     * @param anchor 参考点
     * @param canvas 画布
     */
    public static void drawText(String str, int x, int y, Paint.Align anchor, Canvas canvas) {
        textPaint.setTextAlign(anchor);

        fontMetrics = textPaint.getFontMetrics();

        canvas.drawText(str, x, y - fontMetrics.ascent, textPaint);
    }

    /**
     * 使用指定的画笔绘制字符串：
     *
     * @param str    字符串
     * @param x      字符串起始点X坐标
     * @param y      字符串起始点Y坐标
     * @param anchor 参考点
     * @param canvas 画布
     * @param paint  画笔
     */
    public static void drawTextWithPaint(String str, int x, int y, Paint.Align anchor, Canvas canvas, Paint paint) {
        // The alignment set here stays on the caller's paint. A null string draws "--", and the
        // literal text "null" draws nothing.
        paint.setTextAlign(anchor);
        if (str == null) {
            str = "--";
        }
        if (str.equals("null")) {
            str = "";
        }
        fontMetrics = paint.getFontMetrics();
        canvas.drawText(str, x, y - fontMetrics.ascent, paint);
    }


    /**
     * 边界相交检测
     *
     * @param left1   左上角x坐标
     * @param top1    左上角y坐标
     * @param width1  宽度
     * @param height1 高度
     * @param left2   左上角x坐标
     * @param top2    左上角y坐标
     * @param width2  宽度
     * @param height2 高度
     * @return 是否相交
     */
    public static boolean rectsIntersect(int left1, int top1, int width1, int height1
            , int left2, int top2, int width2, int height2) {
        // Uses >=, so rectangles that only touch edges count as intersecting. Example: (0, 0, 10,
        // 10) and (10, 0, 5, 5) give true.
        return left1 + width1 >= left2 && left2 + width2 >= left1 && top1 + height1 >= top2 && top2 + height2 >= top1;
    }

    /***
     * 返回通用字体下，指定字符串的宽度.
     *
     * @param text 指定字符串
     *
     * @return 字符串宽度
     */
    public static int textWidthDefault(String text) {
        int width = 0;
        if (text != null && text.length() != 0) {
            // This sets textPaint to a different size than textWidth(String) does, so textPaint's
            // size depends on which of the two ran last.
            textPaint.setTextSize(DisplayMetricsUtil.fontSize);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            width = bounds.width();
        }
        return width;
    }

    /***
     * 返回指定字体大小中指定字符串的宽度.
     *
     * @param text 指定字符串
     * @param font 设置字体大小
     *
     * @return 字符串宽度
     */
    public static int textWidth(String text, int font) {
        int width = 0;
        if (text != null && text.length() != 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(font);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            width = bounds.width();
        }
        return width;
    }


    /**
     * 载入绘图资源
     *
     * @param res 上下文
     * @param id  资源Id
     * @return 可绘图资源
     */
    public static Drawable loadDrawable(Resources res, int id) {
        return res.getDrawable(id);
    }

    /**
     * 填充三角形
     *
     * @param x1     顶点1 x坐标
     * @param y1     顶点1 y坐标
     * @param x2     顶点2 x坐标
     * @param y2     顶点2 y坐标
     * @param x3     顶点3 x坐标
     * @param y3     顶点3 y坐标
     * @param canvas 画布
     */
    public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Canvas canvas) {
        Path triangle = new Path();
        textPaint.setStyle(Paint.Style.FILL);

        triangle.moveTo(x1, y1);
        triangle.lineTo(x2, y2);
        triangle.lineTo(x3, y3);
        triangle.lineTo(x1, y1);

        canvas.drawPath(triangle, textPaint);
    }

    /**
     * 绘制填充矩形
     *
     * @param x          左上角x坐标
     * @param y          左上角y坐标
     * @param width      宽度
     * @param height     高度
     * @param fillColor  填充颜色
     * @param canvas     画布
     */
    public static void fillRect(int x, int y, int width, int height, int fillColor, Canvas canvas) {
        textPaint.setColor(fillColor);
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, textPaint);
    }

    /**
     * 绘制填充矩形
     *
     * @param x      左上角x坐标
     * @param y      左上角y坐标
     * @param width  宽度
     * @param height 高度
     * @param canvas 画布
     */
    public static void fillRect(int x, int y, int width, int height, Canvas canvas) {
        textPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, textPaint);
    }

    /***
     * 绘制字符串.
     *
     * @param str    字符串
     * @param x      字符串起始点X坐标
     * @param y      字符串起始点Y坐标
     * @param anchor 参考点
     * @param canvas 画布
     */
    public static void drawTextAligned(String str, int x, int y, Paint.Align anchor, Canvas canvas) {
        // Only the alignment is set here; size and color are whatever alignPaint already holds.
        alignPaint.setTextAlign(anchor);
        fontMetrics = alignPaint.getFontMetrics();
        canvas.drawText(str, x, y - fontMetrics.ascent, alignPaint);
    }

    /**
     * 返回固定16像素下字符串的宽度.
     *
     * @param text 包含字符的字符串
     *
     * @return 字符串宽度
     */
    public static int textWidth16(String text) {
        int width = 0;
        if (text != null && text.length() != 0) {
            // Uses the same fixed size 16 as drawText16, so measured and drawn widths match.
            textPaint16.setTextSize(16);
            Rect bounds = new Rect();
            textPaint16.getTextBounds(text, 0, text.length(), bounds);
            width = bounds.width();
        }
        return width;
    }


    /**
     * 反走样绘制线段
     *
     * @param x1     顶点1 x坐标
     * @param y1     顶点1 y坐标
     * @param x2     顶点2 x坐标
     * @param y2     顶点2 y坐标
     * @param color  画笔颜色
     * @param canvas 画布
     */
    public static void drawLineAntiAlias(int x1, int y1, int x2, int y2, int color, Canvas canvas) {
        // Antialiasing stays on for linePaint afterwards, so drawLine also draws antialiased once
        // this has run.
        linePaint.setAntiAlias(true);
        linePaint.setColor(color);

        // The end point is pushed one pixel further along each axis of travel. Example: (5, 0) to
        // (5, 10) is drawn to (5, 11).
        if (x1 == x2) {
            canvas.drawLine(x1, y1, x2, y2 + 1, linePaint);
        } else if (y1 == y2) {
            canvas.drawLine(x1, y1, x2 + 1, y2, linePaint);
        } else if (y2 > y1) {
            if (x2 > x1) {
                canvas.drawLine(x1, y1, x2 + 1, y2 + 1, linePaint);
            } else {
                canvas.drawLine(x1, y1, x2 - 1, y2 + 1, linePaint);
            }
        } else {
            if (x2 > x1) {
                canvas.drawLine(x1, y1, x2 + 1, y2 - 1, linePaint);
            } else {
                canvas.drawLine(x1, y1, x2 - 1, y2 - 1, linePaint);
            }
        }
    }

    /**
     * 绘制线段
     *
     * @param x1     顶点1 x坐标
     * @param y1     顶点1 y坐标
     * @param x2     顶点2 x坐标
     * @param y2     顶点2 y坐标
     * @param canvas 画布
     */
    public static void drawLine(int x1, int y1, int x2, int y2, Canvas canvas) {
        // Uses linePaint's current color and antialias setting; neither is set here.
        if (x1 == x2) {
            canvas.drawLine(x1, y1, x2, y2 + 1, linePaint);
        } else if (y1 == y2) {
            canvas.drawLine(x1, y1, x2 + 1, y2, linePaint);
        } else if (y2 > y1) {
            if (x2 > x1) {
                canvas.drawLine(x1, y1, x2 + 1, y2 + 1, linePaint);
            } else {
                canvas.drawLine(x1, y1, x2 - 1, y2 + 1, linePaint);
            }
        } else {
            if (x2 > x1) {
                canvas.drawLine(x1, y1, x2 + 1, y2 - 1, linePaint);
            } else {
                canvas.drawLine(x1, y1, x2 - 1, y2 - 1, linePaint);
            }
        }
    }

    /**
     * 绘制字符串
     *
     * @param str    字符串
     * @param x      字符串起始点X坐标
     * @param y      字符串起始点Y坐标
     * @param anchor 参考点
     * @param canvas 画布
     */
    public static void drawText16(String str, int x, int y, Paint.Align anchor, Canvas canvas) {
        textPaint16.setTextSize(16);
        textPaint16.setTextAlign(anchor);

        fontMetrics = textPaint16.getFontMetrics();

        canvas.drawText(str, x, y - fontMetrics.ascent, textPaint16);
    }

    /**
     * 将对应字符串转换为整型值
     *
     * @param text 文本值
     *
     * @return 整型值
     */
    public static int parseIntSafe(String text) {
        // Null, empty, non-numeric, surrounding spaces or values outside the int range all give 0,
        // which cannot be told apart from a real "0".
        int result = 0;

        try {
            result = Integer.parseInt(text);
        } catch (Exception e) {
            result = 0;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 设置裁剪矩形.
     *
     * @param x      左上角x坐标
     * @param y      左上角y坐标
     * @param width  宽度
     * @param height 高度
     * @param canvas 画布
     */
    public static void clipRect(int x, int y, int width, int height, Canvas canvas) {
        // This narrows the canvas's current clip and lasts until the canvas is restored.
        canvas.clipRect(x, y, x + width, y + height);
    }

    /**
     * 将对应字符串转换为浮点型值
     *
     * @param text 文本值
     *
     * @return 浮点型值
     */
    public static double parseDoubleSafe(String text) {
        // Double.parseDouble trims surrounding whitespace, so " 1.5 " parses here, unlike in
        // parseIntSafe. Null or non-numeric text gives 0.
        double result = 0.0f;
        try {
            result = Double.parseDouble(text);
        } catch (Exception e) {
            e.printStackTrace();
            result = 0.0f;
        }

        return result;
    }

}
