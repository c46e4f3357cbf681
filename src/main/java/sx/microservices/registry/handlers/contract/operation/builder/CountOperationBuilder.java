/*
 * Assembles a CountOperation, with a Long result, from a filter, a fulltext string and the
 * context, schema and collection held by the base builders. Callers either chain setters on a new
 * builder or start from of(), which copies an existing operation. They then call build(), which
 * uses the stored exception, result and completed flag to return a failed, completed or pending
 * operation.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import sx.microservices.registry.handlers.contract.operation.CountOperation;
import sx.microservices.registry.handlers.utils.StringUtils;

public class CountOperationBuilder extends FilterOperationBuilder<Long, CountOperationBuilder> {

    /**
     * The only query field this builder adds itself; filter comes from FilterOperationBuilder.
     */
    private String fulltext;

    /**
     * Copies every field of an existing operation so that a modified copy can be built.
     */
    public static CountOperationBuilder of(final CountOperation operation) {
        return new CountOperationBuilder()
                .setFilter(operation.getFilter())
                .setFulltext(operation.getFulltext())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public CountOperationBuilder setFulltext(final String fulltext) {
        this.fulltext = fulltext;
        return this;
    }

    /**
     * If both an exception and a count are present, fail is called and complete is not, so failure
     * takes precedence over completion.
     */
    public CountOperation build() {
        final var operation = new CountOperation(filter, fulltext, context, schema, collection);
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        return "[" +
                "Operation=Count" +
                ", Schema=" + schema +
                StringUtils.format(", Filter=", filter) +
                StringUtils.format(", Fulltext=", fulltext) +
                "]";
    }

}
