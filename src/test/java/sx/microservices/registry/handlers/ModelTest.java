/*
 * Tests the model types: nested field selections built with include and exclude, the rules Field
 * enforces, Page defaults and its JSON shape through Jackson, and how a Transaction collects its
 * collections.
 */
package sx.microservices.registry.handlers;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

import sx.microservices.registry.handlers.MemoryStore.Doc;
import sx.microservices.registry.handlers.model.Field;
import sx.microservices.registry.handlers.model.Page;
import sx.microservices.registry.handlers.model.Transaction;

class ModelTest {

    @Test
    void selectsNestedFields() {
        // include gives a list of included children by name, and includeOne nests them under one
        // included parent.
        final Field author = Field.includeOne("author", Field.include("name", "name", "email"));
        assertTrue(author.isIncluded());
        assertEquals(Set.of("name", "email"), Set.copyOf(author.getFields().stream().map(Field::getName).toList()));
        final Field body = Field.excludeOne("body", List.of(Field.excludeOne("raw")));
        assertTrue(body.isExcluded() && body.getFields().get(0).isExcluded());
        assertTrue(Field.exclude("a", "b").stream().allMatch(Field::isExcluded));
    }

    @Test
    void refusesMixedChildrenAndEmptyNames() {
        // A parent whose children mix included and excluded fields is refused, and so is an empty
        // name.
        assertThrows(IllegalStateException.class,
                () -> Field.excludeOne("author", List.of(Field.includeOne("name"), Field.excludeOne("email"))));
        assertThrows(IllegalStateException.class, () -> Field.includeOne(""));
    }

    @Test
    void pagesKeepDefaultsAndWriteTheirJsonShape() throws Exception {
        // Setting page or perPage to null restores the defaults. Page.of takes its schema from
        // Document records, while plain strings leave it null.
        final Page<Doc> page = Page.of(List.of(new Doc("a1", 1))).setPage(null).setPerPage(null).setFilter("f");
        assertEquals(List.of(Page.PAGE_DEFAULT, Page.PER_PAGE_DEFAULT), List.of(page.getPage(), page.getPerPage()));
        assertEquals("note", page.getSchema());
        assertNull(Page.of(List.of("x")).getSchema());
        assertTrue(Page.empty().isEmpty() && !page.isEmpty());

        // The round trip shows that foundRows is written as the number of records on the page, 1
        // here, and that isEmpty is not written as an empty property.
        final Map<?, ?> json = new ObjectMapper().readValue(new ObjectMapper().writeValueAsString(page.setPage(3)), Map.class);
        assertEquals(1, json.get("foundRows"));
        assertEquals(3, json.get("page"));
        assertEquals("f", json.get("filter"));
        assertEquals(1, ((List<?>) json.get("records")).size());
        assertFalse(json.containsKey("empty"));
    }

    @Test
    void transactionsNeedACollection() {
        // Collections are kept as a set, so the repeated name collapses. An autocommit transaction
        // with no collection is refused with IllegalArgumentException.
        final Transaction continued = Transaction.continues("t1", List.of("notes", "notes"));
        assertTrue(continued.isContinues() && !continued.isAutocommit());
        assertEquals(Set.of("notes"), continued.getCollections());
        assertTrue(Transaction.autocommit("t2", Set.of("notes")).isAutocommit());
        assertThrows(IllegalArgumentException.class, () -> Transaction.autocommit("t3", List.of()));
    }
}
