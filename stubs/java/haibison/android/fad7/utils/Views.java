package haibison.android.fad7.utils;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the maker's fad7 library (not served).
 */
public final class Views {

    public static View findById(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static View findById(View view, int id) {
        return view.findViewById(id);
    }
}
