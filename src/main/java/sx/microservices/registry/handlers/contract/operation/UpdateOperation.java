package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import java.util.Collection;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.builder.UpdateOperationBuilder;
import sx.microservices.registry.handlers.security.UserContext;

/**
 * Basic documents operation. Contains:
 * - action context of the caller;
 * - schema and collection where operates on;
 * - execution result or failure;
 * - execute flow methods.
 * <p>
 * Defines update operation on documents.
 *
 * @param <T> generic type of returned execution result.
 * @see DocumentOperation
 * @see Operation
 */
public class UpdateOperation<T extends Document> extends DocumentOperation<T> {

    /**
     * The documents are passed to DocumentOperation unchanged. Schema and collection are rejected
     * in Operation if null or empty.
     */
    public UpdateOperation(@NonNull Collection<T> documents,
                    @NonNull UserContext context,
                    @NonNull String schemaName,
                    @NonNull String collection) {
        super(documents, context, schemaName, collection);
    }

    /**
     * Create new builder for operation.
     *
     * @param <T>  inner generic collection type for future collection.
     * @return     operation in building with changeable attributes.
     */
    public static <T extends Document> UpdateOperationBuilder<T> builder() {
        return new UpdateOperationBuilder<>();
    }

    /**
     * Create new builder for operation on existing operation.
     *
     * @param operation exists document operation for rebuilding.
     * @param <T>       inner generic collection type for future collection.
     * @return          operation in rebuilding with changeable attributes.
     */
    public static <T extends Document> UpdateOperationBuilder<T> builder(UpdateOperation<T> operation) {
        return UpdateOperationBuilder.of(operation);
    }

    /**
     * This name is also what the deprecated getTag returns.
     */
    @NonNull
    @Override
    public String name() {
        return "update";
    }

    @Override
    public String toString() {
        // Only the number of documents is printed, so document contents never reach this string.
        return "[Operation=Update, Schema=" + schema()
            + ", Documents=" + getDocuments().size() + "]";
    }

}
