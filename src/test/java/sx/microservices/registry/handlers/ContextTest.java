/*
 * Tests how UserContextImpl fills a caller's context. By default, permissions come from the
 * request's ALL_ROLES_SET attribute and authorization from its Authorization header, and values
 * set on the builder replace both. A transaction is kept as the same instance and supplies the
 * transaction id, and a builder seeded from a context copies it, request included. Missing sources
 * give an empty set, null or no transaction.
 */
package sx.microservices.registry.handlers;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import io.micronaut.http.HttpRequest;

import sx.microservices.registry.handlers.model.Transaction;
import sx.microservices.registry.handlers.security.UserContext;
import sx.microservices.registry.handlers.security.impl.UserContextImpl;

class ContextTest {

    /**
     * Sets both sources the context reads: the header gives authorization and the role set
     * attribute gives permissions.
     */
    static HttpRequest<?> request() {
        return HttpRequest.GET("/notes").header("Authorization", "Bearer r").setAttribute("ALL_ROLES_SET", Set.of("reader"));
    }

    @Test
    void buildsTheCallersContextWithATransaction() {
        final Transaction transaction = Transaction.continues("t1", List.of("notes"));
        final UserContext context = UserContextImpl.builder().setRequest(request()).setTransaction(transaction).build();
        assertEquals(Set.of("reader"), context.permissions());
        assertEquals("Bearer r", context.authorization());
        assertSame(transaction, context.transaction());
        assertEquals("t1", context.transactionId());

        final UserContext copy = UserContextImpl.builder(context).build();
        assertEquals(List.of(Set.of("reader"), "Bearer r", "t1"), List.of(copy.permissions(), copy.authorization(), copy.transactionId()));
        assertSame(context.request(), copy.request());
        assertNull(UserContextImpl.empty().transactionId());
        assertNull(UserContextImpl.empty().transaction());
    }

    @Test
    void explicitValuesWinOverTheRequest() {
        final UserContext context = UserContextImpl.builder().setRequest(request())
                .setPermissions(List.of("writer")).setAuthorization("Bearer x").build();
        assertEquals(List.of("writer"), context.permissions());
        assertEquals("Bearer x", context.authorization());

        final UserContext bare = UserContextImpl.builder().setRequest(HttpRequest.GET("/notes")).build();
        assertEquals(Set.of(), bare.permissions());
        assertNull(bare.authorization());
        // With no request at all, permissions stay null, unlike the empty set given for a request
        // that lacks the attribute.
        assertNull(UserContextImpl.builder().build().permissions());
    }
}
