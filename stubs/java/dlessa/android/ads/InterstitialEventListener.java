package dlessa.android.ads;

/**
 * Stand-in for the maker's ad wrappers (not served).
 */
public interface InterstitialEventListener {

    void onFailedToLoad(int errorCode);

    void onLoaded();

    void onOpened();

    void onClosed();
}
