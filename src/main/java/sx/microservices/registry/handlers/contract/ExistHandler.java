/*
 * Contract for a Handler that takes an ExistOperation and returns a future completing with an
 * ExistOperation, whose result type is Boolean.
 */
package sx.microservices.registry.handlers.contract;

import io.micronaut.core.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import sx.microservices.registry.handlers.Handler;
import sx.microservices.registry.handlers.contract.operation.ExistOperation;

public interface ExistHandler extends Handler {

    @NonNull
    CompletableFuture<ExistOperation> handle(@NonNull ExistOperation operation);
}
