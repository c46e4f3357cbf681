/*
 * Contract for a Handler that takes a PagingOperation over documents of type T and returns a
 * future completing with a PagingOperation of the same type.
 */
package sx.microservices.registry.handlers.contract;

import io.micronaut.core.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.Handler;
import sx.microservices.registry.handlers.contract.operation.PagingOperation;

public interface PagingHandler<T extends Document> extends Handler {

    @NonNull
    CompletableFuture<PagingOperation<T>> handle(@NonNull PagingOperation<T> operation);
}
