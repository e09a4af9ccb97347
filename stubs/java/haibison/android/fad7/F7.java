package haibison.android.fad7;

/**
 * Stand-in for the maker's library of that name (not served): holds its debug flag.
 */
public final class F7 {

    public static boolean DEBUG = false;
}
