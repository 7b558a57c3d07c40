/*
 * Gives access to a numeric error code for types that carry one.
 */
package config.fetch;

public interface ErrorCodeProvider {
    int getErrorCode();
}
