/*
 * Adds no behaviour to TextView; its two constructors only pass through, one for views built in
 * code and one for views inflated from a layout.
 */
package com.zalvafen.attendance.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, in the platform's Roboto face. It becomes clickable once a click listener
 * is set, which serves the login, next and retry buttons.
 */
public class RobotoTextView extends TextView {

    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
