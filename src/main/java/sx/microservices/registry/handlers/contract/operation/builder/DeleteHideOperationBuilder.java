/*
 * Assembles a DeleteHideOperation that targets documents by their string ids and has a Boolean
 * result. It follows the same flow as the other builders: set or copy the fields, then build()
 * applies failure first and completion second.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;

import java.util.Collection;

import sx.microservices.registry.handlers.contract.operation.DeleteHideOperation;

public class DeleteHideOperationBuilder extends OperationBuilder<Boolean, DeleteHideOperationBuilder> {

    /**
     * Ids of the documents to act on, stored as the reference the caller passed; the builder makes
     * no copy.
     */
    private Collection<String> ids;

    /**
     * Copies an existing operation's state.
     */
    public static DeleteHideOperationBuilder of(final DeleteHideOperation operation) {
        return new DeleteHideOperationBuilder()
                .setIds(operation.getIds())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public DeleteHideOperationBuilder setIds(@NonNull final Collection<String> ids) {
        this.ids = ids;
        return this;
    }

    /**
     * A result of false still counts as completed, because isCompleted checks only that the result
     * is non-null, not its value. A null result leaves the operation pending unless the completed
     * flag was set.
     */
    public DeleteHideOperation build() {
        final var operation = new DeleteHideOperation(ids, context, schema, collection);
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        return "[" +
                "Operation=DeleteHide" +
                ", Schema=" + schema +
                ", Documents=" + (CollectionUtils.isEmpty(ids) ? 0 : ids.size()) +
                "]";
    }

}
