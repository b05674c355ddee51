/*
 * A WebView whose content is clipped to a rectangle with rounded corners, so the page follows the
 * rounded window of the SDK's dialogs (PayH5Activity). The clip follows the scroll position,
 * because a WebView draws its content at its scroll offset.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CornersWebView extends WebView {

    private static final float RADIUS_DP = 8f;

    private final Path cornersPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public CornersWebView(Context context) {
        super(context);
        init(context);
    }

    public CornersWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        cornersPath.reset();
        cornersPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int count = canvas.save();
        canvas.clipPath(cornersPath);
        super.draw(canvas);
        canvas.restoreToCount(count);
    }
}
