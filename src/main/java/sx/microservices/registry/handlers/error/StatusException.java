/*
 * Registry error whose HTTP status is chosen by the caller at construction instead of being fixed
 * by the subclass.
 */
package sx.microservices.registry.handlers.error;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.http.HttpStatus;

public class StatusException extends RegistryException {

    private final HttpStatus status;

    public StatusException(@NonNull HttpStatus status, String formatter, Object... vars) {
        super(formatter, vars);
        this.status = status;
    }

    @Override
    @NonNull
    public HttpStatus status() {
        return status;
    }

}
