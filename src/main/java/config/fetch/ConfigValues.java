/*
 * Reads one configuration value as an int, double, string, long or boolean.
 */
package config.fetch;

public interface ConfigValues {

    int getIntValue();

    double getDoubleValue();

    String getStringValue();

    long getLongValue();

    boolean getBooleanValue();
}
