/*
 * Assembles a SearchOperation that returns a List of documents of type T from a filter, a fulltext
 * string, a sort string, a limit and the expand and fields collections. of() copies each of these
 * and the shared state. build() hands them to the constructor and then chooses a failed, completed
 * or pending outcome. Compared with the paging builder, it takes one limit instead of a page
 * number and a page size.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import java.util.Collection;
import java.util.List;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.SearchOperation;
import sx.microservices.registry.handlers.model.Field;
import sx.microservices.registry.handlers.utils.StringUtils;

public class SearchOperationBuilder<T extends Document> extends FilterOperationBuilder<List<T>, SearchOperationBuilder<T>> {

    private String fulltext;
    private String sort;
    /**
     * This is boxed, so the limit may be left null; no bound or default is applied here.
     */
    private Integer limit;
    private Collection<Field> expand;
    private Collection<Field> fields;

    /**
     * Copies filter, fulltext, sort, limit, expand, fields and shared state.
     */
    public static <T extends Document> SearchOperationBuilder<T> of(final SearchOperation<T> operation) {
        return new SearchOperationBuilder<T>()
                .setFilter(operation.getFilter())
                .setFulltext(operation.getFulltext())
                .setSort(operation.getSort())
                .setLimit(operation.getLimit())
                .setExpand(operation.getExpand())
                .setFields(operation.getFields())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public SearchOperationBuilder<T> setFulltext(final String fulltext) {
        this.fulltext = fulltext;
        return this;
    }

    public SearchOperationBuilder<T> setSort(final String sort) {
        this.sort = sort;
        return this;
    }

    public SearchOperationBuilder<T> setLimit(final Integer limit) {
        this.limit = limit;
        return this;
    }

    public SearchOperationBuilder<T> setExpand(final Collection<Field> expand) {
        this.expand = expand;
        return this;
    }

    public SearchOperationBuilder<T> setFields(final Collection<Field> fields) {
        this.fields = fields;
        return this;
    }

    public SearchOperation<T> build() {
        // Filter, fulltext and sort are all String and sit next to each other, so the argument
        // order must match the constructor exactly.
        final var operation = new SearchOperation<T>(filter, fulltext, sort, limit, expand, fields, context, schema, collection);
        // An empty list as the result still counts as completed, because isCompleted checks only
        // for null.
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        // Limit is logged last, and fields is left out.
        return "[" +
                "Operation=Search" +
                ", Schema=" + schema +
                StringUtils.format(", Filter=", filter) +
                StringUtils.format(", Fulltext=", fulltext) +
                StringUtils.format(", Sort=", sort) +
                StringUtils.format(", Expand=", expand) +
                StringUtils.format(", Limit=", limit) +
                "]";
    }

}
