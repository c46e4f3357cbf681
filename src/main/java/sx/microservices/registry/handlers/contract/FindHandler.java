/*
 * Contract for a Handler that takes a FindOperation for one id and document type T and returns a
 * future completing with a FindOperation of that type.
 */
package sx.microservices.registry.handlers.contract;

import io.micronaut.core.annotation.NonNull;

import java.util.concurrent.CompletableFuture;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.Handler;
import sx.microservices.registry.handlers.contract.operation.FindOperation;

public interface FindHandler<T extends Document> extends Handler {

    @NonNull
    CompletableFuture<FindOperation<T>> handle(@NonNull FindOperation<T> operation);
}
