package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.builder.SearchOperationBuilder;
import sx.microservices.registry.handlers.model.Field;
import sx.microservices.registry.handlers.security.UserContext;
import sx.microservices.registry.handlers.utils.StringUtils;

/**
 * Basic documents operation. Contains:
 * - action context of the caller;
 * - schema and collection where operates on;
 * - execution result or failure;
 * - execute flow methods.
 * <p>
 * Search operation with fulltext and filter criteria. Result is a plain list without paging metadata.
 * <p>
 * Returns data with typed generic relative in realisation.
 *
 * @param <T> generic type of returned execution result.
 * @see PagingOperation
 * @see Operation
 */
public class SearchOperation<T extends Document> extends FulltextOperation<List<T>> {

    /**
     * Sort fields rule string representation.
     */
    private final String sort;
    /**
     * Container of expand (fk retrieved) fields.
     */
    private final Collection<Field> expand;
    /**
     * Restricted fields resulted selection.
     */
    private final Collection<Field> fields;
    /**
     * Maximum result size.
     */
    private final Integer limit;

    /**
     * Unlike paging, there are no page values. The limit is stored unchecked and may be null, as
     * may filter, fulltext and sort.
     */
    public SearchOperation(String filter,
                    String fulltext,
                    String sort,
                    Integer limit,
                    Collection<Field> expand,
                    Collection<Field> fields,
                    @NonNull UserContext context,
                    @NonNull String schemaName,
                    @NonNull String collection) {
        super(filter,
              fulltext,
              context,
              schemaName,
              collection);
        this.sort = sort;
        // Set.copyOf drops duplicate fields and keeps no order, unlike the List.copyOf used for
        // paging. It throws NullPointerException on a null element, and a null or empty input is
        // stored as null.
        this.expand = CollectionUtils.isEmpty(expand) ? null : Set.copyOf(expand);
        this.fields = CollectionUtils.isEmpty(fields) ? null : Set.copyOf(fields);
        this.limit = limit;
    }

    /**
     * Create new builder for operation.
     *
     * @param <T>  inner generic collection type for future collection.
     * @return     operation in building with changeable attributes.
     */
    public static <T extends Document> SearchOperationBuilder<T> builder() {
        return new SearchOperationBuilder<>();
    }

    /**
     * Create new builder for operation on existing operation.
     *
     * @param operation exists search operation for rebuilding.
     * @param <T>       inner generic collection type for future collection.
     * @return          operation in rebuilding with changeable attributes.
     */
    public static <T extends Document> SearchOperationBuilder<T> builder(SearchOperation<T> operation) {
        return SearchOperationBuilder.of(operation);
    }

    @Override
    @NonNull
    public String name() {
        return "search";
    }

    /**
     * Sort rule getter.
     *
     * @return sort rule line.
     */
    public String getSort() {
        return sort;
    }

    /**
     * Result limiter getter.
     *
     * @return max result collection size.
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * Expanding operation rule getter. Method returns collection of expanding fields, to be retrieved respectively.
     *
     * @return scheduled on retrieve fields as relations.
     */
    public Collection<Field> getExpand() {
        // Never null: an empty immutable list when nothing was set, otherwise the unmodifiable
        // set.
        return expand == null ? Collections.emptyList() : expand;
    }

    /**
     * Return collection fields selection restrictions. Returns an empty collection if no restrictions are set.
     *
     * @return collection of selecting fields restrictions.
     */
    public Collection<Field> getFields() {
        // Same rule as getExpand: never null and never modifiable.
        return fields == null ? Collections.emptyList() : fields;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        if (!super.equals(o)) { return false; }
        final var that = (SearchOperation<?>)o;
        // The field selection and limit take part in equality. Sets compare without regard to
        // order.
        return Objects.equals(sort, that.sort) &&
               Objects.equals(expand, that.expand) &&
               Objects.equals(fields, that.fields) &&
               Objects.equals(limit, that.limit);
    }

    @Override
    public int hashCode() {
        // Hashes the same members that equals compares, so equal operations hash alike.
        return Objects.hash(super.hashCode(), sort, expand, fields, limit);
    }

    @Override
    public String toString() {
        // The result is shown only as the list size, never the documents themselves.
        return "[Operation=Search, Schema=" + schema() +
               StringUtils.format(", Result=", result().map(List::size).orElse(null)) +
               StringUtils.format(", Filter=", getFilter()) +
               StringUtils.format(", Fulltext=", getFulltext()) +
               StringUtils.format(", Sort=", sort) +
               StringUtils.format(", Expand=", expand) +
               StringUtils.format(", Fields=", fields) +
               StringUtils.format(", Limit=", limit) + "]";
    }

}
