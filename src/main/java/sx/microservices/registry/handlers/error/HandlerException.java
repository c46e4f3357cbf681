/*
 * Registry error that always maps to HTTP 500, built either from a {} template or by wrapping
 * another throwable.
 */
package sx.microservices.registry.handlers.error;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.StringUtils;
import io.micronaut.http.HttpStatus;

public class HandlerException extends RegistryException {

    public HandlerException(String formatter, Object... vars) {
        super(formatter, vars);
    }

    /**
     * Uses the cause's message as is, without placeholder formatting, or cause.toString() when
     * that message is null or empty.
     */
    public HandlerException(@NonNull Throwable cause) {
        super(StringUtils.isEmpty(cause.getMessage()) ? cause.toString() : cause.getMessage(), cause);
    }

    @Override
    @NonNull
    public HttpStatus status() {
        return HttpStatus.INTERNAL_SERVER_ERROR;
    }

}
