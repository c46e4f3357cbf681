/*
 * Checks that handlers sort by their order. A handler that does not override the order lands
 * between the mapping and transaction commit phases, and filtering on isEnabled removes a
 * switched-off handler before sorting.
 */
package sx.microservices.registry.handlers;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class HandlersTest {

    @Test
    void handlersSortByOrderAndCanBeSwitchedOff() {
        // Overrides only stage and support, so it sorts with the default order.
        final Handler plain = new Handler() {
            public HandlerStage stage() {
                return HandlerStage.AFTER;
            }

            public boolean support(String schema) {
                return true;
            }
        };
        final MemoryStore event = new MemoryStore(HandlerPhase.EVENT.getOrder());
        final MemoryStore validation = new MemoryStore(HandlerPhase.VALIDATION.getOrder());
        final MemoryStore commit = new MemoryStore(HandlerPhase.TRANSACTION_COMMIT.getOrder()) {
            public boolean isEnabled() {
                return false;
            }
        };
        final MemoryStore mapping = new MemoryStore(HandlerPhase.MAPPING.getOrder());
        // The sorted result fixes the phase orders as validation, mapping, transaction commit,
        // event, with the default order falling between mapping and commit.
        assertEquals(List.of(validation, mapping, plain, commit, event),
                Stream.of(event, plain, commit, validation, mapping).sorted().toList());
        assertEquals(List.of(validation, mapping, plain, event),
                Stream.of(event, plain, commit, validation, mapping).filter(Chained::isEnabled).sorted().toList());
        assertTrue(plain.support("any") && !event.support("any") && event.support("note"));
        assertEquals(HandlerStage.AFTER, plain.stage());
    }
}
