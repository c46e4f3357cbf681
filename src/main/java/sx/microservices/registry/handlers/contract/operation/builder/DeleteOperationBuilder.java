/*
 * Assembles a DeleteOperation from a collection of string ids, with a Boolean result. It has the
 * same shape as DeleteHideOperationBuilder and differs only in the operation type it creates and
 * the label it logs.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;

import java.util.Collection;

import sx.microservices.registry.handlers.contract.operation.DeleteOperation;

public class DeleteOperationBuilder extends OperationBuilder<Boolean, DeleteOperationBuilder> {

    private Collection<String> ids;

    /**
     * Copies an existing operation's state.
     */
    public static DeleteOperationBuilder of(final DeleteOperation operation) {
        return new DeleteOperationBuilder()
                .setIds(operation.getIds())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public DeleteOperationBuilder setIds(@NonNull final Collection<String> ids) {
        this.ids = ids;
        return this;
    }

    /**
     * If setResult(true) was called and setCompleted was not, isCompleted is still true, so
     * build() calls complete(true).
     */
    public DeleteOperation build() {
        final var operation = new DeleteOperation(ids, context, schema, collection);
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        // The ids count is labelled Documents, and null or empty ids print as 0.
        return "[" +
                "Operation=Delete" +
                ", Schema=" + schema +
                ", Documents=" + (CollectionUtils.isEmpty(ids) ? 0 : ids.size()) +
                "]";
    }

}
