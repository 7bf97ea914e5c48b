/*
 * Draws a horizontal progress strip: a row of dots joined by lines, a medal at the end, and a head
 * image marker that slides along. onDraw lays out the dots from the canvas width and count on each
 * pass, and advanceLexi and resetLexi animate the marker's x position and redraw on each frame.
 * changeCount and the constructor store the count plus one, and the loop then draws that many dots
 * minus one, so count dots appear.
 */
package com.telletia.lexi.topic;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.telletia.lexi.R;

public class TopicProgressView extends View {
    /**
     * Pixel gap between adjacent dots, computed in onDraw; advanceLexi moves the marker by this
     * gap plus the radius.
     */
    float dotConnector;
    float density;
    int dotCount;
    int dotRadius = 10;
    Paint dotpaint;
    int radius;
    /**
     * Zero means not yet placed: onDraw then sets it to the first dot's position.
     */
    float lexiX;
    Bitmap lexibitmap;
    String LEXI_X = "LexiX";
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        int startWidth;
        int startHeight = canvas.getHeight();
        int realCount = dotCount -1;
        radius = 25;

        // The operands are ints, so the division truncates before the result is stored as a float.
        // With width 1000 and 5 dots (dotCount 6), this gives (1000 - 25 * 8) / 5 = 160.
        dotConnector = (canvas.getWidth()  - radius  *(dotCount+2))/(dotCount -1);
        // Centers the row; in the same example, (1000 - (150 + 800)) / 2 gives a start x of 25.
        startWidth = (int)((canvas.getWidth() - (radius * dotCount + dotConnector*(dotCount -1)))/2.0f);
        if(lexiX ==0){
            lexiX = startWidth -radius;
        }
        //draw dots
        Resources res = getResources();
        lexibitmap = BitmapFactory.decodeResource(res, R.drawable.lexi_head_circle);
        // Scales the head to fit a square as tall as the canvas, keeping its aspect ratio.
        lexibitmap = resize(lexibitmap, startHeight, startHeight);
        // Each step draws a dot, then a line from its right edge across one gap, moving x forward
        // by radius plus gap. In the example, x goes 25, 210, 395, 580, 765, 950.
        for (int i = 0; i < realCount; i++) {
            canvas.drawCircle(startWidth, startHeight/2 ,radius, dotpaint);
            float startX1 = startWidth + radius;
            startWidth = (int)(startX1 +dotConnector);
            canvas.drawLine(startX1, startHeight/2 ,startWidth, startHeight/2, dotpaint);

        }
        //draw medal
        Bitmap medal = BitmapFactory.decodeResource(res, R.drawable.medal);
        medal = resize(medal, startHeight, startHeight);
        // Placed two radii back from the final x, so at 900 in the example, over the last
        // connector end.
        canvas.drawBitmap(medal, -radius *2 + startWidth, 0,dotpaint);



        //draw lexi x
        canvas.drawBitmap(lexibitmap, lexiX ,0,dotpaint);

    }

    /**
     * Fits the image inside the box without distortion. A 200 by 100 image in a 100 by 100 box has
     * ratio 2 against 1, so the height is cut to 100 / 2 = 50, giving 100 by 50. A non-positive
     * bound returns the image unscaled.
     */
    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float)maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float)maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    private void init(Context context) {
        dotpaint = new Paint();
        // The stroke width is scaled by density, which must already be set, so the constructor
        // reads density before calling init.
        dotpaint.setStrokeWidth(3 * density);
        dotpaint.setAntiAlias(true);
        Resources res = context.getResources();
        dotpaint.setColor(res.getColor(android.R.color.holo_red_dark));

    }
    public TopicProgressView(Context context, int count) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        dotCount = count + 1;
        init(context);

    }
    public void advanceLexi(){
        ValueAnimator va = new ValueAnimator();
        // The animation starts from the truncated current x and moves one dot step right. Radius
        // is 0 until the first onDraw sets it to 25, so before that the step is only the gap.
        float finalX = (int)lexiX + dotConnector + radius;
        va.setValues(PropertyValuesHolder.ofFloat(LEXI_X, lexiX , finalX));
        va.setDuration(1000);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lexiX = (Float) animation.getAnimatedValue(LEXI_X);
                invalidate();
            }
        });
        va.start();
    }

    public void resetLexi(){
        //start at left
        ValueAnimator va = new ValueAnimator();
        // Animates back to 0, which the next onDraw treats as unplaced and resets to the first
        // dot.
        va.setValues(PropertyValuesHolder.ofFloat(LEXI_X, lexiX , 0));
        va.setDuration(100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lexiX = ((Float) animation.getAnimatedValue(LEXI_X)).intValue();
                invalidate();
            }
        });
        va.start();
    }
    public void changeCount(int count){

        // Adding one matches the constructor, so the count passed in is the number of dots drawn.
        dotCount = count + 1;
        invalidate();
    }

}
