/*
 * Nothing is ever requested or shown here, unlike the SDK's banner view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Plain stand-in for the ads SDK's banner view (an ad service is not rebuilt): an empty slot. */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loading an ad: there is no ad service, so the slot stays empty. */
    public void a(c.c.b.a.a.e request) {
    }
}
