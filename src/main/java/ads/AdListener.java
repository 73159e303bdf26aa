package ads;

/**
 * Told by a platform's ad when an ad has been loaded. AdManager uses it to reset its load attempts.
 */
public interface AdListener {
    /**
     * Takes no arguments, so the listener cannot tell which ad loaded.
     */
    void onAdLoaded();
}
