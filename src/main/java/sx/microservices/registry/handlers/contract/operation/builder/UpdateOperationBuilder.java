/*
 * Assembles an UpdateOperation over a collection of documents, with a collection of documents as
 * its result. It follows the same flow as the other document builders: set or copy the fields,
 * then call build(). of() passes on the source's exception, raw result and completed flag, so
 * build() applies the same outcome rules to the copy.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;

import java.util.Collection;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.UpdateOperation;

public class UpdateOperationBuilder<T extends Document> extends OperationBuilder<Collection<T>, UpdateOperationBuilder<T>> {

    private Collection<T> documents;

    /**
     * Copies an existing operation's state.
     */
    public static <T extends Document> UpdateOperationBuilder<T> of(final UpdateOperation<T> operation) {
        return new UpdateOperationBuilder<T>()
                .setDocuments(operation.getDocuments())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public UpdateOperationBuilder<T> setDocuments(@NonNull final Collection<T> documents) {
        this.documents = documents;
        return this;
    }

    public UpdateOperation<T> build() {
        final var operation = new UpdateOperation<T>(documents, context, schema, collection);
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        // A null or empty documents collection prints as Documents=0.
        return "[" +
                "Operation=Update" +
                ", Schema=" + schema +
                ", Documents=" + (CollectionUtils.isEmpty(documents) ? 0 : documents.size()) +
                "]";
    }

}
