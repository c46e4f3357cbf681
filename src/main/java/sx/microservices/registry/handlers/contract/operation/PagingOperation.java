package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.builder.PagingOperationBuilder;
import sx.microservices.registry.handlers.model.Field;
import sx.microservices.registry.handlers.model.Page;
import sx.microservices.registry.handlers.security.UserContext;
import sx.microservices.registry.handlers.utils.StringUtils;

/**
 * Basic documents operation. Contains:
 * - action context of the caller;
 * - schema and collection where operates on;
 * - execution result or failure;
 * - execute flow methods.
 * <p>
 * Defines paging operation. Results contained in {@link Page}.
 * <p>
 * Returns data with typed generic relative in realisation.
 *
 * @param <T> generic type of returned execution result.
 * @see FulltextOperation
 * @see Operation
 */
public class PagingOperation<T extends Document> extends FulltextOperation<Page<T>> {

    /**
     * Page pagination parameter.
     */
    private final Integer page;
    /**
     * Per-page limit parameter.
     */
    private final Integer perPage;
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
     * Paging values, filter, fulltext and sort are stored without validation and may be null.
     * Filter and fulltext are passed up to FulltextOperation.
     */
    public PagingOperation(Integer page,
                    Integer perPage,
                    String filter,
                    String fulltext,
                    String sort,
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
        this.page = page;
        this.perPage = perPage;
        this.sort = sort;
        // A null or empty collection is stored as null, so "no expand" has one stored form.
        // List.copyOf takes an unmodifiable snapshot that keeps order and duplicates, and it
        // throws NullPointerException on a null element.
        this.expand = CollectionUtils.isEmpty(expand) ? null : List.copyOf(expand);
        this.fields = CollectionUtils.isEmpty(fields) ? null : List.copyOf(fields);
    }

    /**
     * Create new builder for operation.
     *
     * @param <T>  inner generic collection type for future collection.
     * @return     operation in building with changeable attributes.
     */
    public static <T extends Document> PagingOperationBuilder<T> builder() {
        return new PagingOperationBuilder<>();
    }

    /**
     * Create new builder for operation on existing operation.
     *
     * @param operation exists paging operation for rebuilding.
     * @param <T>       inner generic collection type for future collection.
     * @return          operation in rebuilding with changeable attributes.
     */
    public static <T extends Document> PagingOperationBuilder<T> builder(PagingOperation<T> operation) {
        return PagingOperationBuilder.of(operation);
    }

    @Override
    @NonNull
    public String name() {
        return "paging";
    }

    /**
     * Page number parameter getter.
     *
     * @return page number of pagination request.
     */
    public Integer getPage() {
        return page;
    }

    /**
     * Per-page limit getter.
     *
     * @return page length parameter.
     */
    public Integer getPerPage() {
        return perPage;
    }

    /**
     * Sorting rule getter. No rule validation occurs here.
     *
     * @return raw sorting rule.
     */
    public String getSort() {
        return sort;
    }

    /**
     * Expanding operation rule getter. Method returns collection of expanding fields, to be retrieved respectively.
     *
     * @return scheduled on retrieve fields as relations.
     */
    public Collection<Field> getExpand() {
        // Never null: an empty immutable list stands in when nothing was set, and the stored list
        // cannot be modified either.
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
        final var that = (PagingOperation<?>)o;
        // Adds page, perPage, sort, expand and the field selection to the parent comparison.
        return Objects.equals(page, that.page) &&
               Objects.equals(perPage, that.perPage) &&
               Objects.equals(sort, that.sort) &&
               Objects.equals(expand, that.expand) &&
               Objects.equals(fields, that.fields);
    }

    @Override
    public int hashCode() {
        // Hashes the same members that equals compares, so equal operations hash alike.
        return Objects.hash(super.hashCode(), page, perPage, sort, expand, fields);
    }

    @Override
    public String toString() {
        // The result is shown only as the page's found-row count, never the documents themselves.
        return "[Operation=Paging, Schema=" + schema() +
               StringUtils.format(", Result=", result().map(Page::getFoundRows).orElse(null)) +
               StringUtils.format(", Page=", page) +
               StringUtils.format(", PerPage=", perPage) +
               StringUtils.format(", Filter=", getFilter()) +
               StringUtils.format(", Fulltext=", getFulltext()) +
               StringUtils.format(", Sort=", sort) +
               StringUtils.format(", Expand=", expand) +
               StringUtils.format(", Fields=", fields) + "]";
    }

}
