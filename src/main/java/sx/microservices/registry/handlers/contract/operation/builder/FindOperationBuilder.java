/*
 * Assembles a FindOperation with a result of type T from an id, a filter and two Field collections
 * named expand and fields. of() copies every query field and the shared state so a caller can
 * change one part. build() passes these values to the operation constructor in a fixed order and
 * then applies failure or completion.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import io.micronaut.core.annotation.NonNull;

import java.util.Collection;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.FindOperation;
import sx.microservices.registry.handlers.model.Field;
import sx.microservices.registry.handlers.utils.StringUtils;

public class FindOperationBuilder<T extends Document> extends FilterOperationBuilder<T, FindOperationBuilder<T>> {

    private String id;
    private Collection<Field> expand;
    private Collection<Field> fields;

    /**
     * Copies id, filter, expand, fields and shared state from an existing operation.
     */
    public static <T extends Document> FindOperationBuilder<T> of(final FindOperation<T> operation) {
        return new FindOperationBuilder<T>()
                .setId(operation.getId())
                .setFilter(operation.getFilter())
                .setExpand(operation.getExpand())
                .setFields(operation.getFields())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public FindOperationBuilder<T> setId(@NonNull final String id) {
        this.id = id;
        return this;
    }

    public FindOperationBuilder<T> setExpand(final Collection<Field> expand) {
        this.expand = expand;
        return this;
    }

    public FindOperationBuilder<T> setFields(final Collection<Field> fields) {
        this.fields = fields;
        return this;
    }

    public FindOperation<T> build() {
        // The constructor takes id, filter, expand and fields before context, schema and
        // collection. Because expand and fields share a type, swapping those two arguments would
        // still compile.
        final var operation = new FindOperation<T>(id, filter, expand, fields, context, schema, collection);
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        // Fields is left out of this string; only id, filter and expand are logged next to the
        // schema.
        return "[" +
                "Operation=Find" +
                ", Schema=" + schema +
                StringUtils.format(", ID=", id) +
                StringUtils.format(", Filter=", filter) +
                StringUtils.format(", Expand=", expand) +
                "]";
    }

}
