/*
 * A navigation drawer row laid out horizontally, built by inflating a fixed item layout into
 * itself. When the view is created it reads an optional icon tint attribute and keeps it. Callers
 * set the row's text by passing a string resource to setContent.
 */
package locationtracker.com.locationtracker.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.internal.ForegroundLinearLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import locationtracker.com.locationtracker.R;

public class NavDrawerItemView extends ForegroundLinearLayout {

    @Nullable
    private ColorStateList mIconTints;

    public NavDrawerItemView(@NonNull final Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor passes null attributes here, in which case no tint is read and
     * mIconTints stays null.
     */
    public NavDrawerItemView(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);

        // Inflate the XML layout into this view.
        LayoutInflater.from(context).inflate(R.layout.navdrawer_item_view, this, true);


        // Process the given attributes.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavDrawerItemView);

        // The tint is only stored when the attribute is given, so it stays null otherwise.
        if (a.hasValue(R.styleable.NavDrawerItemView_iconTint)) {
            mIconTints = a.getColorStateList(R.styleable.NavDrawerItemView_iconTint);

        }
        // The TypedArray must be recycled once the attributes have been read.
        a.recycle();


    }

    /* Sets the title of this drawer item. */
    public void setContent(@StringRes final int titleResId
    ) {
        // The title view comes from the layout inflated in the constructor, so the lookup depends
        // on that layout containing an id of title.
        final TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(titleResId);
    }

}
