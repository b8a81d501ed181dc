/*
 * Stand-in for the design support library's ForegroundLinearLayout, which is served only as an
 * AAR with resources of its own. NavDrawerItemView needs just a LinearLayout with the constructor
 * that it calls; the foreground drawing is not rebuilt.
 */
package android.support.design.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ForegroundLinearLayout extends LinearLayout {

    public ForegroundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
