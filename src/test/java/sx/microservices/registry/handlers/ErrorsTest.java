/*
 * Tests the registry's exceptions: the status each reports, how a message is filled from a
 * template or taken from a cause, how a failing future carries the exception, and how expands are
 * merged into an unmodifiable copy.
 */
package sx.microservices.registry.handlers;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;

import io.micronaut.http.HttpStatus;

import sx.microservices.registry.handlers.error.HandlerException;
import sx.microservices.registry.handlers.error.RegistryException;
import sx.microservices.registry.handlers.error.StatusException;

class ErrorsTest {

    @Test
    void reportsStatusMessageAndExpands() {
        // Each {} takes the next argument in order. A HandlerException defaults to status 500 and
        // is not retryable.
        final HandlerException failed = new HandlerException("document {} of {} missing", "a1", "note");
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, failed.status());
        assertEquals("document a1 of note missing", failed.getMessage());
        assertFalse(failed.isRetryable());

        final StatusException notFound = new StatusException(HttpStatus.NOT_FOUND, "gone").withExpand("id", "a1");
        assertEquals(HttpStatus.NOT_FOUND, notFound.status());
        assertEquals(Map.of("id", "a1"), notFound.getExpands());
        // asFuture gives an already failed future, so join wraps the same exception in a
        // CompletionException.
        final CompletionException thrown = assertThrows(CompletionException.class, () -> notFound.asFuture().join());
        assertSame(notFound, thrown.getCause());

        final IllegalStateException quiet = new IllegalStateException();
        // A cause without a message yields the cause's toString. A cause's message is kept as it
        // is and is never treated as a template.
        assertEquals(quiet.toString(), new HandlerException(quiet).getMessage());
        assertEquals("100% {}", new HandlerException(new IllegalStateException("100% {}")).getMessage());
    }

    @Test
    void keepsATemplateThatCannotBeFormatted() {
        assertEquals("{} of %d", new HandlerException("{} of %d", "a", "b").getMessage());
    }

    @Test
    void copiesAndMergesExpands() {
        // withExpands copies the map, so the later put of b is not seen. withExpand skips the
        // empty key and the null value, and withExpands then merges d in.
        final Map<String, Object> given = new HashMap<>(Map.of("a", 1));
        final RegistryException error = new HandlerException("x").withExpands(given);
        given.put("b", 2);
        error.withExpand("", 3).withExpand("c", null).withExpands(Map.of("d", 4));
        assertEquals(Map.of("a", 1, "d", 4), error.getExpands());
        assertThrows(UnsupportedOperationException.class, () -> error.getExpands().put("e", 5));

        final Map<String, Object> withNull = new HashMap<>();
        withNull.put("e", null);
        // A null value that arrives through withExpands is kept, unlike one passed to withExpand.
        assertEquals(withNull, new HandlerException("y").withExpands(withNull).getExpands());
    }
}
