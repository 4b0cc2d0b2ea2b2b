/*
 * Gathers the default colors, typeface and pixel sizes for an indicator seek bar into public,
 * mutable fields. The constructor first assigns fixed colors and zero sizes, then converts the
 * sizes to pixels using the given context's display metrics. Text sizes follow the font scale; the
 * other sizes go through NetworkUtils.dpToPx.
 */
package app.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import app.session.NetworkUtils;

public class IndicatorStyle {
    public int accentColor;
    public int textColor;
    public int textSize;
    public int paddingHorizontal;
    public int trackColor;
    public int borderWidth;
    public int thumbColor;
    public int indicatorColor;
    public int indicatorHeight;
    public int progressColor;
    public int tickActiveColor;
    public int secondaryTextSize;
    public Typeface typeface;
    public int selectedColor;
    public int radius;

    public IndicatorStyle(Context context) {
        // Each color is parsed from a hex string, and several fields share one accent value.
        this.accentColor = Color.parseColor("#FF4081");
        this.textColor = Color.parseColor("#FFFFFF");
        // The zero sizes set here are placeholders that the pixel conversions below replace.
        this.textSize = 0;
        this.paddingHorizontal = 0;
        this.trackColor = Color.parseColor("#D7D7D7");
        this.borderWidth = 0;
        this.thumbColor = Color.parseColor("#FF4081");
        this.indicatorColor = Color.parseColor("#FF4081");
        this.indicatorHeight = 0;
        this.progressColor = Color.parseColor("#FF4081");
        this.tickActiveColor = Color.parseColor("#FF4081");
        this.secondaryTextSize = 0;
        this.typeface = Typeface.DEFAULT;
        this.selectedColor = Color.parseColor("#FF4081");
        this.radius = 0;

        // Converts 14 sp to pixels with rounding: with scaledDensity 2.75, 14 * 2.75 = 38.5, and
        // adding 0.5 truncates to 39.
        textSize = (int) (14 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        paddingHorizontal = NetworkUtils.dpToPx(context, 2.0f);
        borderWidth = NetworkUtils.dpToPx(context, 2.0f);
        radius = NetworkUtils.dpToPx(context, 10.0f);
        secondaryTextSize = (int) (13 * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
        indicatorHeight = NetworkUtils.dpToPx(context, 14.0f);
    }
}
