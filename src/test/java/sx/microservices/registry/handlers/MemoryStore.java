/*
 * Keeps documents by id in insertion order and answers each operation type straight from that map.
 * Reads filter and sort through one shared stream, writes put or remove by id, and deletes remove
 * keys. Each handle method changes the map before it returns the future, so a caller sees the
 * change even without joining. The order given at construction lets tests place the store among
 * the handler phases.
 */
package sx.microservices.registry.handlers;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import sx.microservices.registry.handlers.contract.*;
import sx.microservices.registry.handlers.contract.operation.*;
import sx.microservices.registry.handlers.model.Page;

/**
 * The tests' handler: every contract over an in-memory map. A filter is an id prefix and a sort
 * "-modified" orders newest first.
 */
class MemoryStore implements CountHandler, ExistHandler, FindHandler<MemoryStore.Doc>, PagingHandler<MemoryStore.Doc>,
        SearchHandler<MemoryStore.Doc>, CreateHandler<MemoryStore.Doc>, SaveHandler<MemoryStore.Doc>,
        UpdateHandler<MemoryStore.Doc>, UnlinkHandler<MemoryStore.Doc>, DeleteHandler, DeleteHideHandler {

    /**
     * The short constructor sets schema note and a fresh HashMap, so setExpand can write and
     * support accepts the document's schema.
     */
    record Doc(String getId, long getModified, String getSchema, Map<String, Object> getExpands) implements Document {
        Doc(String id, long modified) {
            this(id, modified, "note", new HashMap<>());
        }

        public Object getExpand(String name) {
            return getExpands.get(name);
        }

        public void setExpand(String name, Object value) {
            getExpands.put(name, value);
        }
    }

    /**
     * Insertion order fixes the unsorted result order. Putting an existing id replaces the
     * document but keeps its position.
     */
    final Map<String, Doc> docs = new LinkedHashMap<>();
    final int order;

    MemoryStore(int order, Doc... docs) {
        this.order = order;
        // When an id repeats, the last document given wins.
        Stream.of(docs).forEach(d -> this.docs.put(d.getId(), d));
    }

    public int getOrder() {
        return order;
    }

    public HandlerStage stage() {
        return HandlerStage.BEFORE;
    }

    public boolean support(String schema) {
        return "note".equals(schema);
    }

    private Stream<Doc> matching(String filter, String sort) {
        // A null filter matches every document, and any sort other than -modified keeps insertion
        // order.
        final var found = docs.values().stream().filter(d -> filter == null || d.getId().startsWith(filter));
        return "-modified".equals(sort) ? found.sorted(Comparator.comparingLong(Doc::getModified).reversed()) : found;
    }

    public CompletableFuture<CountOperation> handle(CountOperation operation) {
        return operation.completeFuture(matching(operation.getFilter(), null).count());
    }

    public CompletableFuture<ExistOperation> handle(ExistOperation operation) {
        return operation.completeFuture(matching(operation.getFilter(), null).findAny().isPresent());
    }

    public CompletableFuture<FindOperation<Doc>> handle(FindOperation<Doc> operation) {
        return operation.completeFuture(docs.get(operation.getId()));
    }

    /**
     * totalRows counts the filtered documents, not the whole store. With a1, a2 and b1 sorted
     * newest first, page 2 at 1 per page skips a2 and returns b1 with totalRows 3.
     */
    public CompletableFuture<PagingOperation<Doc>> handle(PagingOperation<Doc> operation) {
        final List<Doc> found = matching(operation.getFilter(), operation.getSort()).collect(Collectors.toList());
        final Page<Doc> page = new Page<Doc>().setPage(operation.getPage()).setPerPage(operation.getPerPage());
        return operation.completeFuture(page.setRecords(found.stream().skip((long) (page.getPage() - 1) * page.getPerPage())
                .limit(page.getPerPage()).collect(Collectors.toList())).setTotalRows((long) found.size()));
    }

    public CompletableFuture<SearchOperation<Doc>> handle(SearchOperation<Doc> operation) {
        return operation.completeFuture(matching(operation.getFilter(), operation.getSort())
                .limit(operation.getLimit()).collect(Collectors.toList()));
    }

    /**
     * Shared by create, save and update: each document replaces any with the same id, and the
     * result is the operation's own document list.
     */
    private <O extends DocumentOperation<Doc>> CompletableFuture<O> put(O operation) {
        operation.getDocuments().forEach(d -> docs.put(d.getId(), d));
        return operation.completeFuture(operation.getDocuments());
    }

    public CompletableFuture<CreateOperation<Doc>> handle(CreateOperation<Doc> operation) {
        return put(operation);
    }

    public CompletableFuture<SaveOperation<Doc>> handle(SaveOperation<Doc> operation) {
        return put(operation);
    }

    public CompletableFuture<UpdateOperation<Doc>> handle(UpdateOperation<Doc> operation) {
        return put(operation);
    }

    public CompletableFuture<UnlinkOperation<Doc>> handle(UnlinkOperation<Doc> operation) {
        // Removal goes by id, so a different instance with the same id is removed too.
        operation.getDocuments().forEach(d -> docs.remove(d.getId()));
        return operation.completeFuture(operation.getDocuments());
    }

    public CompletableFuture<DeleteOperation> handle(DeleteOperation operation) {
        // removeAll gives true when at least one id was present: {a1, x} removes a1 and gives
        // true, while {y} gives false. Delete and hide act alike here.
        return operation.completeFuture(docs.keySet().removeAll(operation.getIds()));
    }

    public CompletableFuture<DeleteHideOperation> handle(DeleteHideOperation operation) {
        return operation.completeFuture(docs.keySet().removeAll(operation.getIds()));
    }
}
