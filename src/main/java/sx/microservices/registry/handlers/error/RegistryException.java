/*
 * Base runtime exception for registry handlers: each subclass chooses the HTTP status, and the
 * message is built from a template with {} placeholders. An optional map of extra fields can be
 * attached by chaining withExpand or withExpands. asFuture wraps the exception in an already
 * failed future for asynchronous callers.
 */
package sx.microservices.registry.handlers.error;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.annotation.Nullable;
import io.micronaut.core.util.ArrayUtils;
import io.micronaut.core.util.CollectionUtils;
import io.micronaut.core.util.StringUtils;
import io.micronaut.http.HttpStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public abstract class RegistryException extends RuntimeException {

    /**
     * Created lazily and stays null until a non-empty map or a valid field/value pair is added;
     * transient keeps it out of Java serialization.
     */
    private transient Map<String, Object> expands;

    protected RegistryException(String formatter, Object... vars) {
        super(format(formatter, vars));
    }

    protected RegistryException(String formatter, Throwable cause, Object... vars) {
        super(format(formatter, vars), cause);
    }

    @NonNull
    public abstract HttpStatus status();

    public boolean isRetryable() {
        return false;
    }

    public <T> CompletableFuture<T> asFuture() {
        return CompletableFuture.failedFuture(this);
    }

    /**
     * Replaces each {} with %s and applies String.format, so format("Page {} of {}", 2, 5) gives
     * "Page 2 of 5". With no vars the message is returned untouched, and any formatting error
     * falls back to the raw template.
     */
    protected static String format(String message, Object... vars) {
        if (ArrayUtils.isEmpty(vars)) {
            return message;
        }
        try {
            return String.format(message.replace("{}", "%s"), vars);
        } catch (Throwable ignore) {
            return message;
        }
    }

    @NonNull
    public Map<String, Object> getExpands() {
        // Returns an unmodifiable copy, so callers cannot change the stored map; null keys and
        // values given through withExpands are kept.
        return expands == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(expands));
    }

    @SuppressWarnings("unchecked")
    public <E extends RegistryException> E withExpands(Map<String, Object> expands) {
        // Null or empty input is ignored; the first non-empty map is copied, and later ones are
        // merged in, replacing values under equal keys.
        if (CollectionUtils.isNotEmpty(expands)) {
            if (CollectionUtils.isEmpty(this.expands)) {
                this.expands = new HashMap<>(expands);
            } else {
                this.expands.putAll(expands);
            }
        }
        // The unchecked cast lets callers keep chaining on a subclass type; choosing a mismatched
        // type fails with ClassCastException at the call site.
        return (E) this;
    }

    @SuppressWarnings("unchecked")
    public <E extends RegistryException> E withExpand(@Nullable String field, @Nullable Object value) {
        // Pairs with an empty field name or a null value are skipped without error.
        if (StringUtils.isNotEmpty(field) && value != null) {
            if (CollectionUtils.isEmpty(this.expands)) {
                this.expands = new HashMap<>(8);
            }
            this.expands.put(field, value);
        }
        return (E) this;
    }

}
