/*
 * Fetch error that carries an integer error code, fixed at construction, along with the message
 * and an optional cause.
 */
package config.fetch;

public class HttpErrorException extends FetchException {
    private final int errorCode;

    public HttpErrorException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }


    public HttpErrorException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
