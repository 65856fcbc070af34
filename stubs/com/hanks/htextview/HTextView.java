// Stand-in for the HTextView library's animated text view: a plain TextView, as Players only
// declares a field of it.
package com.hanks.htextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The library view also offers animateText and animation types; this stub has neither and keeps
 * only the layout-inflation constructor.
 */
public class HTextView extends TextView {
    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
