/*
 * Represents a request for a single document by id on one schema and collection, optionally
 * narrowed by a filter and shaped by field sets for expansion and projection. The constructor
 * normalises an empty or null expand or fields collection to null and otherwise keeps an
 * unmodifiable, duplicate-free copy. The getters turn that null back into an empty list, so
 * callers never see null. equals and hashCode compare the stored forms, and toString reports only
 * whether a result is present.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.builder.FindOperationBuilder;
import sx.microservices.registry.handlers.model.Field;
import sx.microservices.registry.handlers.security.UserContext;
import sx.microservices.registry.handlers.utils.StringUtils;

public class FindOperation<T extends Document> extends FilterOperation<T> {

    /**
     * The id is stored as given; only the annotation marks it as required.
     */
    private final String                   id;
    /**
     * Holds null when no expansion was given, otherwise a Set copy.
     */
    private final Collection<Field>        expand;
    /**
     * Holds null when no field selection was given, otherwise a Set copy.
     */
    private final Collection<Field>        fields;

    public FindOperation(@NonNull String id, String filter, Collection<Field> expand, Collection<Field> fields,
                         @NonNull UserContext context, @NonNull String schemaName, @NonNull String collection) {
        super(filter, context, schemaName, collection);
        this.id = id;
        // CollectionUtils.isEmpty is true for both null and empty, so those two inputs store the
        // same null. Set.copyOf drops duplicates and throws NullPointerException on a null
        // element; for example, fields [a, a] become {a}.
        this.expand = CollectionUtils.isEmpty(expand) ? null : Set.copyOf(expand);
        this.fields = CollectionUtils.isEmpty(fields) ? null : Set.copyOf(fields);
    }

    public static <T extends Document> FindOperationBuilder<T> builder() {
        return new FindOperationBuilder<>();
    }

    public static <T extends Document> FindOperationBuilder<T> builder(FindOperation<T> operation) {
        return FindOperationBuilder.of(operation);
    }

    @NonNull
    @Override
    public String name() {
        return "find";
    }

    @NonNull
    public String getId() {
        return id;
    }

    public Collection<Field> getExpand() {
        // Returns an empty list in place of the stored null, so iteration needs no null check.
        return expand == null ? Collections.emptyList() : expand;
    }

    public Collection<Field> getFields() {
        return fields == null ? Collections.emptyList() : fields;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        FindOperation<?> that = (FindOperation<?>) o;
        // Because empty and null inputs were both stored as null, an operation built with an empty
        // expand equals one built with a null expand.
        return   Objects.equals(id, that.id)
                && Objects.equals(expand, that.expand)
                && Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), id, expand, fields);
    }

    @Override
    public String toString() {
        // The result is reduced to true when present and null otherwise, so the found document's
        // contents never appear in the text.
        return "[Operation=Find, Schema=" + schema()
                + StringUtils.format(", Result=", result().map(r -> true).orElse(null))
                + StringUtils.format(", ID=", id)
                + StringUtils.format(", Filter=", getFilter())
                + StringUtils.format(", Expand=", expand)
                + StringUtils.format(", Fields=", fields)
                + "]";
    }
}
