/*
 * Assembles a CreateOperation for a collection of documents, whose result is also a collection of
 * documents. of() copies an existing operation into a new builder so that single fields can be
 * replaced before build(). build() turns the stored exception, result and completed flag into a
 * failed, completed or pending operation.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;

import java.util.Collection;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.CreateOperation;

public class CreateOperationBuilder<T extends Document> extends OperationBuilder<Collection<T>, CreateOperationBuilder<T>> {

    private Collection<T> documents;

    /**
     * Copies an existing operation's state.
     */
    public static <T extends Document> CreateOperationBuilder<T> of(final CreateOperation<T> operation) {
        return new CreateOperationBuilder<T>()
                .setDocuments(operation.getDocuments())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public CreateOperationBuilder<T> setDocuments(@NonNull final Collection<T> documents) {
        this.documents = documents;
        return this;
    }

    public CreateOperation<T> build() {
        final var operation = new CreateOperation<T>(documents, context, schema, collection);
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        // Only a document count is logged: a null or empty collection prints as 0, so this never
        // calls size() on a null collection.
        return "[" +
                "Operation=Create" +
                ", Schema=" + schema +
                ", Documents=" + (CollectionUtils.isEmpty(documents) ? 0 : documents.size()) +
                "]";
    }

}
