/*
 * Forwards only the layout-inflation constructor to the library view, so layouts can name it under
 * this package.
 */
package com.zalvafen.attendance.view.kbv;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The splash background: an image that pans and zooms slowly, from the kenburnsview library.
 */
public class KenBurnsView extends com.flaviofaria.kenburnsview.KenBurnsView {

    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
