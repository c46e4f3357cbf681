/*
 * Base contract for chained handlers: each reports a stage and which schemas it supports, and it
 * defaults to order 0.
 */
package sx.microservices.registry.handlers;

import io.micronaut.core.annotation.NonNull;

public interface Handler extends Chained {

    @Override
    default int getOrder() {
        return 0;
    }

    @NonNull
    HandlerStage stage();

    boolean support(@NonNull String schema);
}
