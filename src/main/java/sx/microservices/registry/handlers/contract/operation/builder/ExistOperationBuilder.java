/*
 * Assembles an ExistOperation, a filter and fulltext query with a Boolean result. It builds on the
 * filter field from FilterOperationBuilder and the shared fields from OperationBuilder. of()
 * copies an existing operation field by field, and build() returns it failed, completed or
 * pending.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import sx.microservices.registry.handlers.contract.operation.ExistOperation;
import sx.microservices.registry.handlers.utils.StringUtils;

public class ExistOperationBuilder extends FilterOperationBuilder<Boolean, ExistOperationBuilder> {

    /**
     * Held here rather than in FilterOperationBuilder, so each builder that supports fulltext
     * keeps its own copy of this field and its setter.
     */
    private String fulltext;

    /**
     * Copies every field of an existing operation.
     */
    public static ExistOperationBuilder of(final ExistOperation operation) {
        return new ExistOperationBuilder()
                .setFilter(operation.getFilter())
                .setFulltext(operation.getFulltext())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public ExistOperationBuilder setFulltext(final String fulltext) {
        this.fulltext = fulltext;
        return this;
    }

    public ExistOperation build() {
        final var operation = new ExistOperation(filter, fulltext, context, schema, collection);
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        // Schema is concatenated directly, while filter and fulltext go through StringUtils.format
        // with their labels.
        return "[" +
                "Operation=Exist" +
                ", Schema=" + schema +
                StringUtils.format(", Filter=", filter) +
                StringUtils.format(", Fulltext=", fulltext) +
                "]";
    }

}
