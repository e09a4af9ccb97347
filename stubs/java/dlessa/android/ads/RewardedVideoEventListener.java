package dlessa.android.ads;

/**
 * Stand-in for the maker's ad wrappers (not served).
 */
public interface RewardedVideoEventListener {

    void onLoaded();

    void onOpened();

    void onStarted();

    void onClosed();

    void onRewarded(Object reward);

    void onCompleted();

    void onFailedToLoad(int errorCode);
}
