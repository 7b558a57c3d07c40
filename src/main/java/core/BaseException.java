package core;

/**
 * Checked base of the app's service errors, so that they can be a failed Task's exception.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
