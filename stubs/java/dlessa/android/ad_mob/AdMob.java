package dlessa.android.ad_mob;

/**
 * Stand-in for the maker's AdMob wrapper (not served): its debug flag, and the switch with which
 * a test makes every AdMob load fail with no fill.
 */
public final class AdMob {

    public static boolean DEBUG = false;
    public static boolean NO_FILL = false;
}
