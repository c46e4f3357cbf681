/*
 * Contract for a Handler that takes a CountOperation and returns a future completing with a
 * CountOperation, whose result type is Long.
 */
package sx.microservices.registry.handlers.contract;

import io.micronaut.core.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import sx.microservices.registry.handlers.Handler;
import sx.microservices.registry.handlers.contract.operation.CountOperation;

public interface CountHandler extends Handler {

    @NonNull
    CompletableFuture<CountOperation> handle(@NonNull CountOperation operation);
}
