/*
 * Carries the ids for a delete_hide request on one schema and collection, with a Boolean result
 * type. IdsOperation stores the ids as an unmodifiable set, so duplicate ids collapse. The static
 * builders start an empty DeleteHideOperationBuilder or copy an existing operation into one.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import java.util.Collection;

import sx.microservices.registry.handlers.contract.operation.builder.DeleteHideOperationBuilder;
import sx.microservices.registry.handlers.security.UserContext;

public class DeleteHideOperation extends IdsOperation<Boolean> {

    public DeleteHideOperation(@NonNull Collection<String> ids, @NonNull UserContext context,
                               @NonNull String schemaName, @NonNull String collection) {
        super(ids, context, schemaName, collection);
    }

    public static DeleteHideOperationBuilder builder() {
        return new DeleteHideOperationBuilder();
    }

    public static DeleteHideOperationBuilder builder(DeleteHideOperation operation) {
        return DeleteHideOperationBuilder.of(operation);
    }

    @NonNull
    @Override
    public String name() {
        return "delete_hide";
    }

    @Override
    public String toString() {
        // The count is of distinct ids, because they were copied into a Set; for example, ids a,
        // a, b print IDs=2.
        return "[Operation=DeleteHide, Schema=" + schema() + ", IDs=" + getIds().size() + "]";
    }
}
