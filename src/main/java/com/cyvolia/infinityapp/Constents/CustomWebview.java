/*
 * A WebView whose constructor, only on Android N (API 24), hands the superclass a context built
 * from a new default Configuration.
 */
package com.cyvolia.infinityapp.Constents;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebview extends WebView {

    public CustomWebview(Context context, AttributeSet attrs) {
        super(Build.VERSION.SDK_INT == Build.VERSION_CODES.N ? context.createConfigurationContext(new Configuration()) : context, attrs);
    }

}
