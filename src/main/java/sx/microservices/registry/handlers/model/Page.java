/*
 * Mutable, chainable result container for a paged query, serialized to JSON with schema
 * annotations for API docs. It carries the query parameters that produced it (filter, fulltext,
 * sort, expand, page, perPage), the returned records and the document schema name. Records are
 * held as an immutable copy; foundRows is derived from them, while totalRows is a separate value
 * set by the caller.
 */
package sx.microservices.registry.handlers.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;
import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import sx.microservices.registry.handlers.Document;

public class Page<T> {

    /**
     * One shared instance handed out by empty(), cast to whatever element type the caller asks
     * for.
     */
    private static final Page<?> EMPTY = new Page<>();

    public final static int PAGE_DEFAULT = 1;
    public final static int PER_PAGE_DEFAULT = 10;

    @Schema(description = "Обычный RSQL фильтр с которым был выполнен запрос")
    private String filter;
    @Schema(description = "Полнотекстовый RSQL фильтр с которым был выполнен запрос")
    private String fulltext;
    @Schema(description = "Сортировка с которой был выполнен запрос")
    private String sort;
    @Schema(description = "Общее количество документов для запроса (может отсутствовать, использовать метод Count в таком случае)")
    private Long totalRows = 0L;
    @Schema(description = "Запрошенный номер страницы (1 по умолчанию)", required = true)
    private Integer page = PAGE_DEFAULT;
    @Schema(description = "Записей на страницу (по умолчанию 10)", required = true)
    private Integer perPage = PER_PAGE_DEFAULT;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private List<T> records = Collections.emptyList();
    @Schema(description = "Схема документа", required = true)
    private String schema;
    @Schema(description = "Параметры expand операции которые были для операции")
    private Collection<String> expand;


    @JsonIgnore
    public boolean isEmpty() {
        return CollectionUtils.isEmpty(records);
    }

    public static <T> Page<T> empty() {
        return (Page<T>) EMPTY;
    }

    public static <T> Page<T> of(@NonNull Collection<T> records) {
        // The schema comes from the first record only, and only when it is a Document; an empty
        // collection or non-Document records leave schema null.
        String schema = records.stream().findFirst().filter(d -> d instanceof Document).map(r -> ((Document) r).getSchema()).orElse(null);
        return new Page<T>().setRecords(records).setSchema(schema);
    }

    @Schema(
            description = "Найденное количество записей в наборе"
    )
    @JsonProperty
    public int getFoundRows() {
        return records.size();
    }

    @JsonIgnore
    public int size() {
        return getFoundRows();
    }

    public String getFilter() {
        return filter;
    }

    public Page<T> setFilter(String filter) {
        this.filter = filter;
        return this;
    }

    public String getFulltext() {
        return fulltext;
    }

    public Page<T> setFulltext(String fulltext) {
        this.fulltext = fulltext;
        return this;
    }

    public String getSort() {
        return sort;
    }

    public Page<T> setSort(String sort) {
        this.sort = sort;
        return this;
    }

    public Long getTotalRows() {
        return totalRows;
    }

    public Page<T> setTotalRows(Long totalRows) {
        this.totalRows = totalRows;
        return this;
    }

    public Integer getPage() {
        return page;
    }

    public Page<T> setPage(Integer page) {
        // Null is ignored so the default page 1, or the value set earlier, is kept; setPerPage
        // follows the same rule.
        if (page != null) {
            this.page = page;
        }
        return this;
    }

    public Integer getPerPage() {
        return perPage;
    }

    public Page<T> setPerPage(Integer perPage) {
        if (perPage != null) {
            this.perPage = perPage;
        }
        return this;
    }

    public String getSchema() {
        return schema;
    }

    public Page<T> setSchema(String schema) {
        this.schema = schema;
        return this;
    }

    public Collection<String> getExpand() {
        return expand;
    }

    public Page<T> setExpand(Collection<String> expand) {
        this.expand = expand;
        return this;
    }

    @ArraySchema(
            schema = @Schema(implementation = Document.class, description = "Список найденных объектов")
    )
    @NonNull
    public List<T> getRecords() {
        return records;
    }

    public Page<T> setRecords(@NonNull Collection<T> records) {
        // List.copyOf makes an unmodifiable snapshot and throws NullPointerException if the
        // collection or any element is null.
        this.records = List.copyOf(records);
        return this;
    }

}
