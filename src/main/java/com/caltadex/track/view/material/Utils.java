/*
 * Static layout helpers: a dp-to-pixel conversion and the summed offset of a view within the
 * activity's content frame.
 */
package com.caltadex.track.view.material;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class Utils {

    /**
     * Converts value in density pixels to real pixels.
     */
    @SuppressWarnings("deprecation")
    public static int dpToPx(float valueInDp, Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                valueInDp, metrics);
        // The cast truncates: at density 1.5, 3 dp gives 4.5 and returns 4.
        return (int) px;
    }

    public static int getRelativeTop(View myView) {
        // Adds each ancestor's top up to the content frame, whose own top is included, so the view
        // must lie inside that frame.
        if (myView.getId() == android.R.id.content)
            return myView.getTop();
        else
            return myView.getTop()
                    + getRelativeTop((View) myView.getParent());
    }

    public static int getRelativeLeft(View myView) {
        if (myView.getId() == android.R.id.content)
            return myView.getLeft();
        else
            return myView.getLeft()
                    + getRelativeLeft((View) myView.getParent());
    }

}
