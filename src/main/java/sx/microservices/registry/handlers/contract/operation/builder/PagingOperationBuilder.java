/*
 * Assembles a PagingOperation that returns one Page of documents of type T. It is driven by a page
 * number, a page size, a filter, a fulltext string, a sort string and the expand and fields
 * collections. of() copies all of these plus the shared context, schema, collection and outcome,
 * so an operation can be rebuilt with one parameter changed. build() passes the ten values to the
 * constructor in a fixed order and then applies failure before completion.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import java.util.Collection;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.contract.operation.PagingOperation;
import sx.microservices.registry.handlers.model.Field;
import sx.microservices.registry.handlers.model.Page;
import sx.microservices.registry.handlers.utils.StringUtils;

public class PagingOperationBuilder<T extends Document> extends FilterOperationBuilder<Page<T>, PagingOperationBuilder<T>> {

    /**
     * These are boxed Integers, so page and perPage stay null when never set; nothing here
     * supplies a default or checks the range.
     */
    private Integer page;
    private Integer perPage;
    private String fulltext;
    private String sort;
    private Collection<Field> expand;
    private Collection<Field> fields;
    
    /**
     * Copies all query parameters and the shared state from an existing operation.
     */
    public static <T extends Document> PagingOperationBuilder<T> of(final PagingOperation<T> operation) {
        return new PagingOperationBuilder<T>()
                .setPage(operation.getPage())
                .setPerPage(operation.getPerPage())
                .setFilter(operation.getFilter())
                .setFulltext(operation.getFulltext())
                .setSort(operation.getSort())
                .setExpand(operation.getExpand())
                .setFields(operation.getFields())
                .setContext(operation.context())
                .setSchema(operation.schema())
                .setCollection(operation.collection())
                .setException(operation.exception())
                .setResult(operation.resultRaw())
                .setCompleted(operation.isCompleted());
    }

    public PagingOperationBuilder<T> setPage(final Integer page) {
        this.page = page;
        return this;
    }

    public PagingOperationBuilder<T> setPerPage(final Integer perPage) {
        this.perPage = perPage;
        return this;
    }

    public PagingOperationBuilder<T> setFulltext(final String fulltext) {
        this.fulltext = fulltext;
        return this;
    }

    public PagingOperationBuilder<T> setSort(final String sort) {
        this.sort = sort;
        return this;
    }

    public PagingOperationBuilder<T> setExpand(final Collection<Field> expand) {
        this.expand = expand;
        return this;
    }

    public PagingOperationBuilder<T> setFields(final Collection<Field> fields) {
        this.fields = fields;
        return this;
    }

    public PagingOperation<T> build() {
        // The ten arguments are positional, and several share a type. Page and perPage are both
        // Integer; filter, fulltext and sort are all String; expand and fields are both
        // Collection<Field>. A swapped pair would therefore compile and silently change the query.
        final var operation = new PagingOperation<T>(page, perPage, filter, fulltext, sort, expand, fields, context, schema, collection);
        if (isFailed()) return operation.fail(exception);
        if (isCompleted()) return operation.complete(result);
        return operation;
    }

    @Override
    public String toString() {
        // Every query parameter except fields is logged, and each optional value goes through
        // StringUtils.format with its label.
        return "[" +
                "Operation=Paging" +
                ", Schema=" + schema +
                StringUtils.format(", Page=", page) +
                StringUtils.format(", PerPage=", perPage) +
                StringUtils.format(", Filter=", filter) +
                StringUtils.format(", Fulltext=", fulltext) +
                StringUtils.format(", Sort=", sort) +
                StringUtils.format(", Expand=", expand) +
                "]";
    }

}
