/*
 * Fetch error signalling throttling that carries a retry delay fixed at construction; the
 * one-argument constructor supplies a default message.
 */
package config.fetch;

public class ThrottledException extends FetchException {
    private final long retryDelay;

    public ThrottledException(long retryDelay) {
        this("Fetch was throttled.", retryDelay);
    }

    public ThrottledException(String message, long retryDelay) {
        super(message);
        this.retryDelay = retryDelay;
    }

    public long getRetryDelay() {
        return this.retryDelay;
    }
}
