/*
 * Drives each operation type through the in-memory store and checks the results, then checks the
 * operation life cycle itself. An operation starts unfinished and is then completed, with or
 * without a result, or failed with an exception. A builder seeded from an operation copies every
 * value and that state. The last test pins the log line format, where absent values drop out and
 * built operations add Result and fields that builders leave out.
 */
package sx.microservices.registry.handlers;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;

import sx.microservices.registry.handlers.MemoryStore.Doc;
import sx.microservices.registry.handlers.contract.operation.*;
import sx.microservices.registry.handlers.error.HandlerException;
import sx.microservices.registry.handlers.error.StatusException;
import sx.microservices.registry.handlers.model.Field;
import sx.microservices.registry.handlers.model.Page;
import sx.microservices.registry.handlers.security.UserContext;
import sx.microservices.registry.handlers.security.impl.UserContextImpl;

import io.micronaut.http.HttpStatus;

class OperationsTest {

    /**
     * An empty context is enough for the store; the tests only check that the same instance is
     * carried over.
     */
    static final UserContext CONTEXT = UserContextImpl.empty();

    /**
     * JUnit builds a new test instance for every test method, so each test starts from these
     * three: a1 modified 1, a2 modified 3, b1 modified 2.
     */
    final MemoryStore store = new MemoryStore(0, new Doc("a1", 1), new Doc("a2", 3), new Doc("b1", 2));

    @Test
    void countsAndChecksExistenceThroughAHandler() {
        // Filter a matches a1 and a2, so the count is 2. The store ignores the fulltext, which is
        // only carried along.
        final CountOperation count = store.handle(CountOperation.builder().setFilter("a").setFulltext("text")
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build()).join();
        assertEquals(2L, count.resultOrThrowFail().orElseThrow());
        // The copying builder takes the filter, fulltext, schema, collection and the result 2
        // already set, and keeps the context instance.
        final CountOperation rebuilt = CountOperation.builder(count).build();
        assertEquals(List.of("a", "text", "note", "notes", 2L), List.of(rebuilt.getFilter(), rebuilt.getFulltext(),
                rebuilt.schema(), rebuilt.collection(), rebuilt.resultRaw()));
        assertSame(CONTEXT, rebuilt.context());

        final ExistOperation exist = ExistOperation.builder().setFilter("c")
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build();
        // No id starts with c, so the result is false, and a copy keeps false as its raw result.
        assertEquals(false, store.handle(exist).join().resultOrThrowFail().orElseThrow());
        assertEquals(false, ExistOperation.builder(exist).build().resultRaw());
    }

    @Test
    void findsOneDocumentById() {
        final FindOperation<Doc> find = FindOperation.<Doc>builder().setId("b1").setFilter("b")
                .setExpand(Field.include("owner")).setFields(List.of(Field.includeOne("title")))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build();
        // Find goes by id alone, so b1 comes back with modified 2 and the filter is not applied.
        assertEquals(2, store.handle(find).join().resultOrThrowFail().orElseThrow().getModified());
        // setExpand takes the list from include, and fields compare by value, so a separately
        // built includeOne equals the entry.
        assertEquals(Set.of(Field.includeOne("owner")), Set.copyOf(find.getExpand()));
        assertEquals("title", find.getFields().iterator().next().getName());
    }

    @Test
    void pagesThroughDocuments() {
        final PagingOperation<Doc> paging = PagingOperation.<Doc>builder().setPage(2).setPerPage(1).setSort("-modified")
                .setExpand(Field.include("owner")).setFields(Field.exclude("body"))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build();
        // Newest first gives a2, b1, a1, and page 2 at 1 per page skips a2.
        final Page<Doc> page = store.handle(paging).join().resultOrThrowFail().orElseThrow();
        assertEquals("b1", page.getRecords().get(0).getId());
        // totalRows is 3 for all matches, while foundRows is 1 for the records on this page.
        assertEquals(List.of(2, 1, 3L, 1), List.of(page.getPage(), page.getPerPage(), page.getTotalRows(), page.getFoundRows()));
    }

    @Test
    void searchesWithSortAndLimit() {
        final SearchOperation<Doc> search = SearchOperation.<Doc>builder().setSort("-modified").setLimit(2)
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build();
        // Sorted newest first and cut to two, the result is a2 then b1.
        assertEquals(List.of("a2", "b1"), store.handle(search).join().resultOrThrowFail().orElseThrow()
                .stream().map(Doc::getId).toList());
    }

    @Test
    void writesDocumentsAndModifiesEachInPlace() {
        final Doc c1 = new Doc("c1", 4);
        // modifyEach runs on each document and returns the operation, so the mark is set before
        // the store sees it.
        final CreateOperation<Doc> create = CreateOperation.<Doc>builder().setDocuments(List.of(c1))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build()
                .modifyEach(d -> d.setExpand("seen", true));
        assertEquals(List.of(c1), store.handle(create).join().resultOrThrowFail().orElseThrow());
        // The store keeps the same document instance, so the expand is visible through the map.
        assertEquals(true, store.docs.get("c1").getExpand("seen"));

        // The future is not joined here: the store writes before returning it, so the save has
        // already happened.
        store.handle(SaveOperation.<Doc>builder().setDocuments(List.of(new Doc("c2", 5)))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build());
        store.handle(UpdateOperation.<Doc>builder().setDocuments(List.of(new Doc("c1", 6)))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build());
        // Update replaces c1 by id with the newer document.
        assertEquals(6, store.docs.get("c1").getModified());
        // Unlink is given the first c1 instance yet removes the newer stored one, since removal
        // goes by id.
        store.handle(UnlinkOperation.<Doc>builder().setDocuments(List.of(c1))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build());
        assertEquals(Set.of("a1", "a2", "b1", "c2"), store.docs.keySet());
    }

    @Test
    void deletesByDistinctIds() {
        final DeleteOperation delete = DeleteOperation.builder().setIds(List.of("a1", "a1", "x"))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build();
        // The ids are kept as a set, so the repeated a1 collapses.
        assertEquals(Set.of("a1", "x"), delete.getIds());
        // The result is true because a1 was removed, even though x is not in the store.
        assertTrue(store.handle(delete).join().resultOrThrowFail().orElseThrow());
        final DeleteHideOperation hide = DeleteHideOperation.builder().setIds(List.of("y"))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build();
        // y is not stored, so hiding removes nothing and gives false.
        assertFalse(store.handle(hide).join().resultOrThrowFail().orElseThrow());
        assertEquals(Set.of("a2", "b1"), store.docs.keySet());
    }

    private static CountOperation count() {
        // The arguments are filter, fulltext, context, schema and collection, with filter and
        // fulltext left null.
        return new CountOperation(null, null, CONTEXT, "note", "notes");
    }

    @Test
    void completesAndFailsOperations() {
        final CountOperation operation = count();
        assertFalse(operation.isFinished());
        // asFuture completes with the operation itself and does not mark it finished.
        assertSame(operation, operation.asFuture().join());
        assertFalse(operation.isFinished());

        final StatusException missing = new StatusException(HttpStatus.NOT_FOUND, "gone");
        // failFuture records the exception inside the CompletionException, so exception() returns
        // the StatusException itself.
        final CountOperation failed = operation.<CountOperation>failFuture(new CompletionException(missing)).join();
        assertTrue(failed.isFinished() && failed.isFailed() && !failed.isCompleted());
        assertSame(missing, failed.exception());
        // A registry exception is rethrown as it is.
        assertSame(missing, assertThrows(StatusException.class, failed::resultOrThrowFail));

        final IllegalStateException broken = new IllegalStateException("broken");
        // Any other exception is wrapped in a HandlerException with it as the cause.
        assertSame(broken, assertThrows(HandlerException.class, operation.fail(broken)::resultOrThrowFail).getCause());

        // Completing with 5 leaves the operation completed and not failed, and the result reads
        // back as 5.
        assertEquals(5L, operation.completeFuture(5L).join().resultOrThrowFail().orElseThrow());
        assertTrue(operation.isCompleted() && !operation.isFailed());
        // Completing without a value still finishes the operation, with an empty result.
        assertTrue(operation.completeFuture().join().result().isEmpty());
        assertTrue(operation.isFinished());

        // An empty schema is refused at construction, and so is a null collection.
        assertThrows(HandlerException.class, () -> new CountOperation(null, null, CONTEXT, "", "notes"));
        assertThrows(HandlerException.class, () -> new DeleteOperation(List.of(), CONTEXT, "note", null));
    }

    @Test
    void rebuildsEveryValueAndState() {
        // A result set on the builder is enough to build a completed operation without
        // setCompleted.
        final PagingOperation<Doc> paging = PagingOperation.<Doc>builder().setPage(3).setPerPage(4).setFilter("f")
                .setFulltext("t").setSort("s").setExpand(Field.include("e")).setFields(Field.include("x"))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").setResult(Page.empty()).build();
        final PagingOperation<Doc> copy = PagingOperation.builder(paging).build();
        // Equality covers the query values, as the copy that differs only in fields shows.
        assertEquals(paging, copy);
        assertNotEquals(paging, PagingOperation.builder(paging).setFields(Field.include("y")).build());
        assertEquals(List.of(paging.getFulltext(), paging.getFields(), paging.collection(), paging.resultRaw()),
                List.of(copy.getFulltext(), copy.getFields(), copy.collection(), copy.resultRaw()));
        assertTrue(copy.isCompleted());

        final SearchOperation<Doc> search = SearchOperation.<Doc>builder().setFilter("f").setFulltext("t").setSort("s")
                .setLimit(2).setExpand(Field.include("e")).setFields(Field.include("x"))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build();
        assertEquals(search, SearchOperation.builder(search).build());

        final FindOperation<Doc> find = FindOperation.<Doc>builder().setId("a1").setFilter("f").setExpand(Field.include("e"))
                .setFields(Field.include("x")).setContext(CONTEXT).setSchema("note").setCollection("notes").build();
        assertEquals(find, FindOperation.builder(find).build());

        final IllegalStateException broken = new IllegalStateException();
        final UpdateOperation<Doc> failed = UpdateOperation.<Doc>builder().setDocuments(List.of(new Doc("a1", 1)))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").build().fail(broken);
        // A failed state passes through the copying builder with the same exception instance.
        final UpdateOperation<Doc> failedCopy = UpdateOperation.builder(failed).build();
        assertEquals(failed, failedCopy);
        assertSame(broken, failedCopy.exception());

        final CreateOperation<Doc> completed = CreateOperation.<Doc>builder().setDocuments(List.of())
                .setContext(CONTEXT).setSchema("note").setCollection("notes").setCompleted(true).build();
        // setCompleted alone, with no result, survives the copy.
        assertTrue(CreateOperation.builder(completed).build().isCompleted());
    }

    @Test
    void builderStateDecidesTheOutcome() {
        final ExistOperation failed = ExistOperation.builder().setContext(CONTEXT).setSchema("note").setCollection("notes")
                .setResult(true).setCompleted(true).setException(new IllegalStateException()).build();
        // An exception wins over both a result and setCompleted: the operation is failed, its
        // result is empty and it is not completed.
        assertTrue(failed.isFailed() && failed.result().isEmpty() && !failed.isCompleted());

        final DeleteHideOperation resultOnly = DeleteHideOperation.builder().setIds(List.of("a"))
                .setContext(CONTEXT).setSchema("note").setCollection("notes").setResult(true).build();
        // A result alone marks the operation completed.
        assertTrue(resultOnly.isCompleted() && resultOnly.resultRaw());
        // Clearing the result and the completed flag gives an operation that is not finished.
        assertFalse(DeleteHideOperation.builder(resultOnly).setResult(null).setCompleted(false).build().isFinished());
    }

    @Test
    void logLinesLeaveOutAbsentValues() {
        final CountOperation count = count();
        // The null filter and fulltext are left out, since StringUtils.format gives an empty
        // string for an absent value.
        assertEquals("[Operation=Count, Schema=note]", count.toString());
        // The result is logged right after the schema, before the query values.
        assertEquals("[Operation=Count, Schema=note, Result=2, Filter=a==1]",
                CountOperation.builder(count).setFilter("a==1").build().complete(2L).toString());
        // Builders log in the same format as built operations.
        assertEquals("[Operation=Count, Schema=note, Fulltext=t]", CountOperation.builder().setSchema("note").setFulltext("t").toString());
        assertEquals("[Operation=Exist, Schema=note, Result=true, Fulltext=t]",
                new ExistOperation(null, "t", CONTEXT, "note", "notes").complete(true).toString());
        assertEquals("[Operation=Exist, Schema=note, Filter=f]", ExistOperation.builder().setSchema("note").setFilter("f").toString());

        final var find = FindOperation.<Doc>builder().setId("a1").setExpand(Field.include("e")).setFields(Field.include("x"))
                .setContext(CONTEXT).setSchema("note").setCollection("notes");
        // The builder's line leaves out Fields, which the built operation adds after Expand.
        assertEquals("[Operation=Find, Schema=note, ID=a1, Expand=[e]]", find.toString());
        // For Find, the result is logged as true, not as the document.
        assertEquals("[Operation=Find, Schema=note, Result=true, ID=a1, Expand=[e], Fields=[x]]",
                find.build().complete(new Doc("a1", 1)).toString());

        final var paging = PagingOperation.<Doc>builder().setPage(1).setFulltext("t").setSort("s").setFields(Field.include("x"))
                .setContext(CONTEXT).setSchema("note").setCollection("notes");
        assertEquals("[Operation=Paging, Schema=note, Page=1, Fulltext=t, Sort=s]", paging.toString());
        // An empty page is logged as Result=0.
        assertEquals("[Operation=Paging, Schema=note, Result=0, Page=1, Fulltext=t, Sort=s, Fields=[x]]",
                paging.build().complete(Page.empty()).toString());

        final var search = SearchOperation.<Doc>builder().setFilter("f").setLimit(2).setFields(Field.include("x"))
                .setContext(CONTEXT).setSchema("note").setCollection("notes");
        assertEquals("[Operation=Search, Schema=note, Filter=f, Limit=2]", search.toString());
        // The empty result list is logged as 0, and Fields comes before Limit.
        assertEquals("[Operation=Search, Schema=note, Result=0, Filter=f, Fields=[x], Limit=2]",
                search.build().complete(List.of()).toString());

        final List<Doc> docs = List.of(new Doc("a1", 1), new Doc("a2", 2));
        final List<Object> builders = List.of(CreateOperation.<Doc>builder().setDocuments(docs), SaveOperation.<Doc>builder(),
                UpdateOperation.<Doc>builder().setDocuments(docs), UnlinkOperation.<Doc>builder().setDocuments(List.of()),
                DeleteOperation.builder().setIds(List.of("a", "a")), DeleteHideOperation.builder().setIds(List.of("a")));
        // Builders log Documents with the size of what was set, 0 when nothing was set, and
        // Schema=null because no schema was given. The delete builder counts the repeated id
        // twice.
        assertEquals(List.of("[Operation=Create, Schema=null, Documents=2]", "[Operation=Save, Schema=null, Documents=0]",
                "[Operation=Update, Schema=null, Documents=2]", "[Operation=Unlink, Schema=null, Documents=0]",
                "[Operation=Delete, Schema=null, Documents=2]", "[Operation=DeleteHide, Schema=null, Documents=1]"),
                builders.stream().map(Object::toString).toList());
        final List<Operation<?>> operations = List.of(new CreateOperation<>(docs, CONTEXT, "note", "notes"),
                new SaveOperation<>(docs, CONTEXT, "note", "notes"), new UpdateOperation<>(List.of(), CONTEXT, "note", "notes"),
                new UnlinkOperation<>(docs, CONTEXT, "note", "notes"), new DeleteOperation(List.of("a", "a"), CONTEXT, "note", "notes"),
                new DeleteHideOperation(List.of("a", "b"), CONTEXT, "note", "notes"));
        // Built delete operations log IDs with the distinct count instead, so a, a gives 1.
        assertEquals(List.of("[Operation=Create, Schema=note, Documents=2]", "[Operation=Save, Schema=note, Documents=2]",
                "[Operation=Update, Schema=note, Documents=0]", "[Operation=Unlink, Schema=note, Documents=2]",
                "[Operation=Delete, Schema=note, IDs=1]", "[Operation=DeleteHide, Schema=note, IDs=2]"),
                operations.stream().map(Object::toString).toList());
    }
}
