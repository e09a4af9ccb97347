package dlessa.android.ads;

/**
 * Stand-in for the maker's ad wrappers (not served).
 */
public interface AdViewEventListener {

    void onVideoEnded();

    void onLoaded();

    void onFailedToLoad(int errorCode);
}
