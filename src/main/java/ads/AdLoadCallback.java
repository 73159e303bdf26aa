package ads;

/**
 * Told by AdManager and the platform ads how one ad load goes. adLoadAborted: no network, or ads
 * switched off by remote config.
 */
public interface AdLoadCallback {
    void adLoadStart();

    void adLoadSuccess();

    void adLoadFailure();

    /**
     * Covers loads stopped by a missing network or by remote config.
     */
    void adLoadAborted();
}
