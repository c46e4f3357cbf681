/*
 * Adds a fulltext search string, which may be null, on top of the filter kept by FilterOperation.
 * It also adds that string to the equality and hash checks that the superclasses make.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import java.util.Objects;

import sx.microservices.registry.handlers.security.UserContext;

public abstract class FulltextOperation<T> extends FilterOperation<T> {

    protected final String fulltext;

    FulltextOperation(String filter, String fulltext, @NonNull UserContext context,
                      @NonNull String schemaName, @NonNull String collection) {
        super(filter, context, schemaName, collection);
        // Stored without a null check, so getFulltext returns null when no fulltext was given.
        this.fulltext = fulltext;
    }

    public String getFulltext() {
        return fulltext;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        FulltextOperation<?> that = (FulltextOperation<?>) o;
        // Reached only after the class, filter and superclass fields match; Objects.equals treats
        // two nulls as equal.
        return Objects.equals(fulltext, that.fulltext);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), fulltext);
    }
}
