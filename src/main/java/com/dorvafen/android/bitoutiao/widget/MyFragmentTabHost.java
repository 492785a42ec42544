/*
 * Subclass of the support library's FragmentTabHost that passes the context and XML attributes
 * straight to the superclass.
 */
package com.dorvafen.android.bitoutiao.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class MyFragmentTabHost extends FragmentTabHost {
    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
