package haibison.android.ads;

/**
 * Stand-in for the maker's ads library (not served): the AdMob test devices, none here.
 */
public final class AdMob {

    public static final String[] TEST_DEVICE_IDS = {};
}
