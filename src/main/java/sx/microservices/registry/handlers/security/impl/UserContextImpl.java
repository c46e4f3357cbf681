/*
 * Extends the management user context with a transaction kept among the context's properties, and
 * adds a builder that fills in missing permissions and authorization from the HTTP request.
 * Builder.setTransaction writes the transaction under Transaction.PROPERTY_TRANSACTION, and
 * transaction() and transactionId() read it back from that same key. build() works out the derived
 * values first, then passes everything to the protected constructor.
 */
package sx.microservices.registry.handlers.security.impl;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;
import io.micronaut.core.util.StringUtils;
import io.micronaut.http.HttpRequest;
import io.swagger.v3.oas.annotations.Hidden;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import sx.microservices.registry.handlers.model.Transaction;
import sx.microservices.registry.handlers.security.UserContext;

@Hidden
public class UserContextImpl extends sx.microservices.management.context.model.UserContextImpl implements UserContext {

    /**
     * A single shared instance made with the no-argument constructor and handed out by every call
     * to empty().
     */
    private static final UserContext EMPTY = new UserContextImpl();

    protected UserContextImpl() {
        super();
    }

    protected UserContextImpl(final HttpRequest<?> request,
                              final String userId,
                              final String sessionId,
                              final String domainId,
                              final String traceId,
                              final String spanId,
                              final String traceState,
                              final String traceParent,
                              final String baggage,
                              final String wfMeta,
                              final String authorization,
                              final Collection<String> permissions,
                              final Map<String, Object> properties) {
        super(request, userId, sessionId, domainId, traceId, spanId, traceState, traceParent, baggage, wfMeta, authorization, permissions, properties);
    }

    @Override
    public Transaction transaction() {
        // Casts whatever is stored under the key, so a value of another type makes this throw
        // ClassCastException.
        return (Transaction) getProperty(Transaction.PROPERTY_TRANSACTION);
    }

    @Override
    public String transactionId() {
        // Yields null both when no transaction is stored and when the stored transaction's id is
        // null, because Optional.map turns a null result into empty.
        return this.findProperty(Transaction.PROPERTY_TRANSACTION)
                .map(Transaction.class::cast)
                .map(Transaction::getId)
                .orElse(null);
    }

    public static UserContext empty() {
        return EMPTY;
    }

    public static UserContextImpl.Builder builder() {
        return new UserContextImpl.Builder();
    }

    public static UserContextImpl.Builder builder(@NonNull final sx.microservices.management.context.UserContext context) {
        return new UserContextImpl.Builder(context);
    }

    public static class Builder extends sx.microservices.management.context.model.UserContextImpl.Builder<UserContextImpl.Builder> {
        protected Builder() {
            super();
        }

        protected Builder(final sx.microservices.management.context.UserContext context) {
            super(context);
        }

        /**
         * Stores the transaction under Transaction.PROPERTY_TRANSACTION, the key that transaction()
         * and transactionId() read.
         */
        public UserContextImpl.Builder setTransaction(final Transaction transaction) {
            return setProperty(Transaction.PROPERTY_TRANSACTION, transaction);
        }

        @Override
        public UserContext build() {
            // Explicit permissions win; only when they are null or empty and a request is present
            // is the "ALL_ROLES_SET" attribute used. It is copied with Set.copyOf into an
            // immutable set, which throws on null elements, and a missing attribute gives an empty
            // set. With no request, this.permissions passes through unchanged, even if null.
            final Collection<String> contextPermissions = CollectionUtils.isEmpty(this.permissions) && this.request != null ? this.request
                    .getAttribute("ALL_ROLES_SET", Collection.class)
                    .map(r -> (Collection<String>) Set.copyOf(r))
                    .orElse(Collections.emptySet()) : this.permissions;

            // A null or empty explicit authorization falls back to the request's Authorization
            // header, and to null when there is no request or no header.
            final String contextAuthorization = StringUtils.isNotEmpty(this.authorization)
                    ? this.authorization
                    : this.request != null
                    ? this.request.getHeaders().getAuthorization().orElse(null)
                    : null;

            return new UserContextImpl(
                    this.request,
                    this.userId,
                    this.sessionId,
                    this.domainId,
                    this.traceId,
                    this.spanId,
                    this.traceState,
                    this.traceParent,
                    this.baggage,
                    this.wfMeta,
                    contextAuthorization,
                    contextPermissions,
                    this.properties
            );
        }
    }
}
