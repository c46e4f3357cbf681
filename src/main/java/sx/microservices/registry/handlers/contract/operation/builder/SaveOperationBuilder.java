/*
 * Assembles a SaveOperation over a collection of documents, with a collection of documents as its
 * result. Callers start from a new builder or from of(), which copies an existing operation.
 * build() returns the operation failed when an exception is set, completed when a result or the
 * completed flag is set, and pending otherwise.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import io.micronaut.core.util.CollectionUtils;

import java.util.Collection;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.SaveOperation;

public class SaveOperationBuilder<T extends Document> extends OperationBuilder<Collection<T>, SaveOperationBuilder<T>> {

    private Collection<T> documents;

    /**
     * Copies an existing operation's state.
     */
    public static <T extends Document> SaveOperationBuilder<T> of(final SaveOperation<T> operation) {
        return new SaveOperationBuilder<T>()
                .setDocuments(operation.getDocuments())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public SaveOperationBuilder<T> setDocuments(final Collection<T> documents) {
        this.documents = documents;
        return this;
    }

    public SaveOperation<T> build() {
        final var operation = new SaveOperation<T>(documents, context, schema, collection);
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        return "[" +
                "Operation=Save" +
                ", Schema=" + schema +
                ", Documents=" + (CollectionUtils.isEmpty(documents) ? 0 : documents.size()) +
                "]";
    }

}
