package config.fetch;

/**
 * Immutable fetch settings that can be created only through the nested Builder, whose setters
 * validate and chain. Fields that are never set keep the builder defaults of 60 and 43200. build
 * copies the builder's current values, so later setter calls do not change an instance that was
 * already built.
 */
public class FetchSettings {
    private final long fetchTimeout;
    private final long minimumFetchInterval;

    public long getFetchTimeout() {
        return this.fetchTimeout;
    }

    public long getMinimumFetchInterval() {
        return this.minimumFetchInterval;
    }

    private FetchSettings(Builder builder) {
        this.fetchTimeout = builder.fetchTimeout;
        this.minimumFetchInterval = builder.minimumFetchInterval;
    }

    public static class Builder {
        private long fetchTimeout = 60;
        private long minimumFetchInterval = 43200L;

        public FetchSettings build() {
            return new FetchSettings(this);
        }

        public Builder setFetchTimeout(long timeout) {
            // Zero is accepted; a negative value throws and leaves the earlier value in place. The
            // interval setter below follows the same rule.
            if (timeout >= 0) {
                this.fetchTimeout = timeout;
                return this;
            }
            throw new IllegalArgumentException(String.format("Fetch connection timeout has to be a non-negative number. %d is an invalid argument", timeout));
        }

        public Builder setMinimumFetchInterval(long interval) {
            if (interval >= 0) {
                this.minimumFetchInterval = interval;
                return this;
            }
            throw new IllegalArgumentException("Minimum interval between fetches has to be a non-negative number. " + interval + " is an invalid argument");
        }
    }
}
