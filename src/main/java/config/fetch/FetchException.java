/*
 * Common parent for fetch errors, built from a message and an optional cause.
 */
package config.fetch;

import core.BaseException;

public class FetchException extends BaseException {

    public FetchException(String message) {
        super(message);
    }

    public FetchException(String message, Throwable cause) {
        super(message, cause);
    }
}
