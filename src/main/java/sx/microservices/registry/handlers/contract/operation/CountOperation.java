/*
 * Represents a count request on one schema and collection, narrowed by a filter and a fulltext
 * string that may be null, with a Long result type. The constructor passes every argument up
 * through FulltextOperation. builder() starts an empty CountOperationBuilder, while
 * builder(operation) seeds one from an existing operation.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import sx.microservices.registry.handlers.contract.operation.builder.CountOperationBuilder;
import sx.microservices.registry.handlers.security.UserContext;
import sx.microservices.registry.handlers.utils.StringUtils;

public class CountOperation extends FulltextOperation<Long> {

    public CountOperation(String filter, String fulltext, @NonNull UserContext context,
                          @NonNull String schemaName, @NonNull String collection) {
        super(filter, fulltext, context, schemaName, collection);
    }

    public static CountOperationBuilder builder() {
        return new CountOperationBuilder();
    }

    public static CountOperationBuilder builder(CountOperation operation) {
        return CountOperationBuilder.of(operation);
    }

    @NonNull
    @Override
    public String name() {
        return "count";
    }

    @Override
    public String toString() {
        // An absent result is turned into null by orElse before formatting, so a count that has
        // not yet been set is still printable.
        return "[Operation=Count, Schema=" + schema() + StringUtils.format(", Result=", result().orElse(null))
                + StringUtils.format(", Filter=", getFilter()) + StringUtils.format(", Fulltext=", getFulltext()) + "]";
    }
}
