package sx.microservices.registry.handlers.utils;

import io.micronaut.core.annotation.Nullable;

/**
 * Builds the parts of the operations' log lines.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The prefix followed by the value, or an empty string when the value is absent, so that a log
     * line leaves out what was not given.
     */
    public static String format(String prefix, @Nullable Object value) {
        return value == null ? "" : prefix + value;
    }
}
