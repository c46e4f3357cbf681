/*
 * Contract for a Handler that takes an UpdateOperation over documents of type T and returns a
 * future completing with an UpdateOperation of the same type.
 */
package sx.microservices.registry.handlers.contract;

import io.micronaut.core.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.Handler;
import sx.microservices.registry.handlers.contract.operation.UpdateOperation;

public interface UpdateHandler<T extends Document> extends Handler {

    @NonNull
    CompletableFuture<UpdateOperation<T>> handle(@NonNull UpdateOperation<T> operation);
}
