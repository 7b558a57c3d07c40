/*
 * Fetch error that carries only a message and an optional cause.
 */
package config.fetch;

public class FetchFailure extends FetchException {

    public FetchFailure(String message) {
        super(message);
    }

    public FetchFailure(String message, Throwable cause) {
        super(message, cause);
    }
}
