/*
 * Carries a batch of documents of type T to create in one schema and collection, and its result
 * type is a Collection of that type. DocumentOperation keeps an unmodifiable copy of the batch.
 * builder() starts an empty CreateOperationBuilder, and builder(operation) seeds one from an
 * existing operation.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import java.util.Collection;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.builder.CreateOperationBuilder;
import sx.microservices.registry.handlers.security.UserContext;

public class CreateOperation<T extends Document> extends DocumentOperation<T> {

    public CreateOperation(@NonNull Collection<T> documents, @NonNull UserContext context,
                           @NonNull String schemaName, @NonNull String collection) {
        super(documents, context, schemaName, collection);
    }

    public static <T extends Document> CreateOperationBuilder<T> builder() {
        return new CreateOperationBuilder<>();
    }

    public static <T extends Document> CreateOperationBuilder<T> builder(CreateOperation<T> operation) {
        return CreateOperationBuilder.of(operation);
    }

    @NonNull
    @Override
    public String name() {
        return "create";
    }

    @Override
    public String toString() {
        // Only the batch size is shown, not the document contents; for example, three documents
        // print Documents=3.
        return "[Operation=Create, Schema=" + schema() + ", Documents=" + getDocuments().size() + "]";
    }
}
