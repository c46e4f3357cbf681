/*
 * Runs one paging request end to end against an in-memory list. main builds seven notes, a caller
 * context that carries an HTTP request and an autocommit transaction, and a paging operation for
 * page 2 at 3 per page, then hands the operation to NotePagingHandler. The handler slices the list
 * into a Page and completes the operation with it before returning. main reads the page back
 * through resultOrThrowFail and prints it with the transaction id and the authorization taken from
 * the context.
 */
package sx.microservices.registry.handlers.example;

import io.micronaut.http.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.HandlerStage;
import sx.microservices.registry.handlers.contract.PagingHandler;
import sx.microservices.registry.handlers.contract.operation.PagingOperation;
import sx.microservices.registry.handlers.model.Page;
import sx.microservices.registry.handlers.model.Transaction;
import sx.microservices.registry.handlers.security.impl.UserContextImpl;

/**
 * The caller's part: a document, a paging handler over an in-memory list, and one paging request
 * handed to it.
 */
public class PagingExample {

    /**
     * The components are named getId, getModified and so on, so they serve as the Document
     * getters. setExpand writes into the map as given, so the map must be mutable, as the HashMap
     * passed in main is.
     */
    record Note(String getId, long getModified, String getSchema, Map<String, Object> getExpands) implements Document {
        public Object getExpand(String name) {
            return getExpands.get(name);
        }

        public void setExpand(String name, Object value) {
            getExpands.put(name, value);
        }

        @Override
        public String toString() {
            return getId;
        }
    }

    static class NotePagingHandler implements PagingHandler<Note> {
        private final List<Note> notes;

        NotePagingHandler(List<Note> notes) {
            this.notes = notes;
        }

        public HandlerStage stage() {
            return HandlerStage.BEFORE;
        }

        public boolean support(String schema) {
            return "note".equals(schema);
        }

        public CompletableFuture<PagingOperation<Note>> handle(PagingOperation<Note> operation) {
            // Page keeps its defaults where the operation gives no page or perPage.
            final Page<Note> page = new Page<Note>().setPage(operation.getPage()).setPerPage(operation.getPerPage());
            // Skips (page - 1) * perPage records, computed in long so a large page number cannot
            // overflow int: page 2 at 3 per page skips 3 and takes 3, giving note-4 to note-6.
            // totalRows is the full list size, 7.
            return operation.completeFuture(page.setRecords(notes.stream().skip((long) (page.getPage() - 1) * page.getPerPage())
                    .limit(page.getPerPage()).collect(Collectors.toList())).setTotalRows((long) notes.size())
                    .setSchema(operation.schema()).setFilter(operation.getFilter()));
        }
    }

    public static void main(String[] args) {
        // Note i gets id note-i and modified time i, so the list runs note-1 to note-7.
        final List<Note> notes = IntStream.rangeClosed(1, 7)
                .mapToObj(i -> new Note("note-" + i, i, "note", new HashMap<>())).collect(Collectors.toList());
        final var context = UserContextImpl.builder()
                .setRequest(HttpRequest.GET("/registry/note").header("Authorization", "Bearer example"))
                .setTransaction(Transaction.autocommit("tx-1", List.of("notes")))
                .build();
        final PagingOperation<Note> operation = PagingOperation.<Note>builder()
                .setPage(2).setPerPage(3).setSort("modified")
                .setContext(context).setSchema("note").setCollection("notes")
                .build();
        final PagingOperation<Note> done = new NotePagingHandler(notes).handle(operation).join();
        // resultOrThrowFail throws if the operation failed, and orElseThrow throws if it finished
        // without a page.
        final Page<Note> page = done.resultOrThrowFail().orElseThrow();
        System.out.println(done);
        // Records print by id through Note.toString, so this prints page 2 of 7 records, 3 per
        // page, with [note-4, note-5, note-6].
        System.out.println("Transaction " + done.context().transactionId() + ", authorization "
                + done.context().authorization() + ": page " + page.getPage() + " of " + page.getTotalRows()
                + " records, " + page.getPerPage() + " per page: " + page.getRecords());
    }
}
