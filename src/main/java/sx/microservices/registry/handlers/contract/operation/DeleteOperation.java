/*
 * Carries the ids for a delete request on one schema and collection, with a Boolean result type.
 * IdsOperation stores the ids as an unmodifiable set, so duplicates collapse. The static builders
 * start an empty DeleteOperationBuilder or copy an existing operation into one.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import java.util.Collection;

import sx.microservices.registry.handlers.contract.operation.builder.DeleteOperationBuilder;
import sx.microservices.registry.handlers.security.UserContext;

public class DeleteOperation extends IdsOperation<Boolean> {

    public DeleteOperation(@NonNull Collection<String> ids, @NonNull UserContext context,
                           @NonNull String schemaName, @NonNull String collection) {
        super(ids, context, schemaName, collection);
    }

    public static DeleteOperationBuilder builder() {
        return new DeleteOperationBuilder();
    }

    public static DeleteOperationBuilder builder(DeleteOperation operation) {
        return DeleteOperationBuilder.of(operation);
    }

    @NonNull
    @Override
    public String name() {
        return "delete";
    }

    @Override
    public String toString() {
        // Counts distinct ids only; for example, ids x, x print IDs=1.
        return "[Operation=Delete, Schema=" + schema() + ", IDs=" + getIds().size() + "]";
    }
}
