/*
 * Represents an existence check on one schema and collection, narrowed by a filter and a fulltext
 * string that may be null, with a Boolean result type. The constructor passes every argument up
 * through FulltextOperation. builder() starts an empty ExistOperationBuilder, while
 * builder(operation) seeds one from an existing operation.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import sx.microservices.registry.handlers.contract.operation.builder.ExistOperationBuilder;
import sx.microservices.registry.handlers.security.UserContext;
import sx.microservices.registry.handlers.utils.StringUtils;

public class ExistOperation extends FulltextOperation<Boolean> {

    public ExistOperation(String filter, String fulltext, @NonNull UserContext context,
                          @NonNull String schemaName, @NonNull String collection) {
        super(filter, fulltext, context, schemaName, collection);
    }

    public static ExistOperationBuilder builder() {
        return new ExistOperationBuilder();
    }

    public static ExistOperationBuilder builder(ExistOperation operation) {
        return ExistOperationBuilder.of(operation);
    }

    @NonNull
    @Override
    public String name() {
        return "exist";
    }

    @Override
    public String toString() {
        // orElse(null) lets an operation whose result has not been set print as well as one whose
        // result holds true or false.
        return "[Operation=Exist, Schema=" + schema() + StringUtils.format(", Result=", result().orElse(null))
                + StringUtils.format(", Filter=", getFilter()) + StringUtils.format(", Fulltext=", getFulltext()) + "]";
    }
}
