/*
 * Contract for a Handler that takes a DeleteOperation carrying ids and returns a future completing
 * with a DeleteOperation, whose result type is Boolean.
 */
package sx.microservices.registry.handlers.contract;

import io.micronaut.core.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import sx.microservices.registry.handlers.Handler;
import sx.microservices.registry.handlers.contract.operation.DeleteOperation;

public interface DeleteHandler extends Handler {

    @NonNull
    CompletableFuture<DeleteOperation> handle(@NonNull DeleteOperation operation);
}
