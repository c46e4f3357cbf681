/*
 * Contract for a Handler that takes a DeleteHideOperation carrying ids and returns a future
 * completing with a DeleteHideOperation, whose result type is Boolean.
 */
package sx.microservices.registry.handlers.contract;

import io.micronaut.core.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import sx.microservices.registry.handlers.Handler;
import sx.microservices.registry.handlers.contract.operation.DeleteHideOperation;

public interface DeleteHideHandler extends Handler {

    @NonNull
    CompletableFuture<DeleteHideOperation> handle(@NonNull DeleteHideOperation operation);
}
