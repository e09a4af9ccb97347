package dlessa.android.start_app_ads;

/**
 * Stand-in for the maker's StartApp wrapper (not served): its debug flag, and the switch with
 * which a test makes every StartApp load fail with no fill.
 */
public final class Saa {

    public static boolean DEBUG = false;
    public static boolean NO_FILL = false;
}
