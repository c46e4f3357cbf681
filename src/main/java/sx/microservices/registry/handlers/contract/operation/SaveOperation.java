package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import java.util.Collection;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.builder.SaveOperationBuilder;
import sx.microservices.registry.handlers.security.UserContext;

/**
 * Basic documents operation. Contains:
 * - action context of the caller;
 * - schema and collection where operates on;
 * - execution result or failure;
 * - execute flow methods.
 * <p>
 * Defines save operation on documents.
 *
 * @param <T> generic type of returned execution result.
 * @see DocumentOperation
 * @see Operation
 */
public class SaveOperation<T extends Document> extends DocumentOperation<T> {

    /**
     * The documents are passed to DocumentOperation unchanged. Schema and collection are rejected
     * in Operation if null or empty.
     */
    public SaveOperation(@NonNull Collection<T> documents,
                  @NonNull UserContext context,
                  @NonNull String schema,
                  @NonNull String collection) {
        super(documents, context, schema, collection);
    }

    /**
     * Create new builder for operation.
     *
     * @param <T>  inner generic collection type for future collection.
     * @return     operation in building with changeable attributes.
     */
    public static <T extends Document> SaveOperationBuilder<T> builder() {
        return new SaveOperationBuilder<>();
    }

    /**
     * Create new builder for operation on existing operation.
     *
     * @param operation exists document operation for rebuilding.
     * @param <T>       inner generic collection type for future collection.
     * @return          operation in rebuilding with changeable attributes.
     */
    public static <T extends Document> SaveOperationBuilder<T> builder(SaveOperation<T> operation) {
        return SaveOperationBuilder.of(operation);
    }

    /**
     * This name is also what the deprecated getTag returns.
     */
    @NonNull
    @Override
    public String name() {
        return "save";
    }

    @Override
    public String toString() {
        // Only the number of documents is printed, so document contents never reach this string.
        return "[Operation=Save, Schema=" + schema()
            + ", Documents=" + getDocuments().size() + "]";
    }

}
