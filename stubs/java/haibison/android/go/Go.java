package haibison.android.go;

import android.util.Log;

/**
 * Stand-in for the maker's logging library (not served): logs under a tag and a sub-tag.
 */
public final class Go {

    private final String tag;
    private final String subTag;

    public Go(String tag, String subTag) {
        this.tag = tag;
        this.subTag = subTag;
    }

    public void e(Throwable t) {
        Log.e(tag, subTag + ": " + t.getMessage(), t);
    }
}
