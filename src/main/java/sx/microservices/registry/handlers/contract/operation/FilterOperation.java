/*
 * Base for operations narrowed by a filter string, which may be null. It stores that filter and
 * adds it to the equality and hash checks made by the superclass, and exact class equality keeps
 * different subclasses unequal.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import java.util.Objects;

import sx.microservices.registry.handlers.security.UserContext;

public abstract class FilterOperation<T> extends Operation<T> {

    protected final String filter;

    FilterOperation(String filter, @NonNull UserContext context, @NonNull String schemaName, @NonNull String collection) {
        super(context, schemaName, collection);
        // No null check is made here, so a null filter is stored as is and returned as null by
        // getFilter.
        this.filter = filter;
    }

    public String getFilter() {
        return filter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        FilterOperation<?> that = (FilterOperation<?>) o;
        // Objects.equals treats two null filters as equal and never throws on null.
        return Objects.equals(filter, that.filter);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), filter);
    }
}
