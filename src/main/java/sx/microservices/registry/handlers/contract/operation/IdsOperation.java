/*
 * Base for operations that act on a set of document ids, with a result type that must be
 * Serializable. It keeps the ids as an unmodifiable set, which makes duplicates irrelevant to both
 * size and equality.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import java.io.Serializable;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import sx.microservices.registry.handlers.security.UserContext;

public abstract class IdsOperation<T extends Serializable> extends Operation<T> {

    protected final Collection<String> ids;

    IdsOperation(@NonNull Collection<String> ids, @NonNull UserContext context,
                 @NonNull String schemaName, @NonNull String collection) {
        super(context, schemaName, collection);
        // Set.copyOf removes duplicates, gives no iteration order and throws NullPointerException
        // on a null collection or a null id; for example, a, b, a becomes {a, b}.
        this.ids = Set.copyOf(ids);
    }

    @NonNull
    public Collection<String> getIds() {
        return ids;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        IdsOperation<?> that = (IdsOperation<?>) o;
        // Set equality ignores order, so ids [a, b] and [b, a] make equal operations when the
        // other fields match.
        return Objects.equals(ids, that.ids);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), ids);
    }
}
