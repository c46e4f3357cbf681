/*
 * Stand-in for the management context library, which no registry serves: only what this
 * library's code and its callers use.
 */
package sx.microservices.management.context.model;

import io.micronaut.http.HttpRequest;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import sx.microservices.management.context.UserContext;

public class UserContextImpl implements UserContext {

    private final HttpRequest<?> request;
    private final String userId;
    private final String sessionId;
    private final String domainId;
    private final String traceId;
    private final String spanId;
    private final String traceState;
    private final String traceParent;
    private final String baggage;
    private final String wfMeta;
    private final String authorization;
    private final Collection<String> permissions;
    private final Map<String, Object> properties;

    protected UserContextImpl() {
        this(null, null, null, null, null, null, null, null, null, null, null, null, null);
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
        this.request = request;
        this.userId = userId;
        this.sessionId = sessionId;
        this.domainId = domainId;
        this.traceId = traceId;
        this.spanId = spanId;
        this.traceState = traceState;
        this.traceParent = traceParent;
        this.baggage = baggage;
        this.wfMeta = wfMeta;
        this.authorization = authorization;
        this.permissions = permissions;
        // A copy, so a builder used again does not change a context it built before.
        this.properties = properties == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(properties));
    }

    public Object getProperty(final String name) {
        return properties.get(name);
    }

    public Optional<Object> findProperty(final String name) {
        return Optional.ofNullable(properties.get(name));
    }

    @Override
    public HttpRequest<?> request() {
        return request;
    }

    @Override
    public String userId() {
        return userId;
    }

    @Override
    public String sessionId() {
        return sessionId;
    }

    @Override
    public String domainId() {
        return domainId;
    }

    @Override
    public String traceId() {
        return traceId;
    }

    @Override
    public String spanId() {
        return spanId;
    }

    @Override
    public String traceState() {
        return traceState;
    }

    @Override
    public String traceParent() {
        return traceParent;
    }

    @Override
    public String baggage() {
        return baggage;
    }

    @Override
    public String wfMeta() {
        return wfMeta;
    }

    @Override
    public String authorization() {
        return authorization;
    }

    @Override
    public Collection<String> permissions() {
        return permissions;
    }

    @Override
    public Map<String, Object> properties() {
        return properties;
    }

    /**
     * Collects a context's values; a subclass builds the context from them.
     *
     * @param <B> the concrete builder, returned by the setters for chaining.
     */
    public abstract static class Builder<B extends Builder<B>> {

        protected HttpRequest<?> request;
        protected String userId;
        protected String sessionId;
        protected String domainId;
        protected String traceId;
        protected String spanId;
        protected String traceState;
        protected String traceParent;
        protected String baggage;
        protected String wfMeta;
        protected String authorization;
        protected Collection<String> permissions;
        protected Map<String, Object> properties = new HashMap<>();

        protected Builder() {
        }

        protected Builder(final UserContext context) {
            this.request = context.request();
            this.userId = context.userId();
            this.sessionId = context.sessionId();
            this.domainId = context.domainId();
            this.traceId = context.traceId();
            this.spanId = context.spanId();
            this.traceState = context.traceState();
            this.traceParent = context.traceParent();
            this.baggage = context.baggage();
            this.wfMeta = context.wfMeta();
            this.authorization = context.authorization();
            this.permissions = context.permissions();
            this.properties.putAll(context.properties());
        }

        @SuppressWarnings("unchecked")
        public B setRequest(final HttpRequest<?> request) {
            this.request = request;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setAuthorization(final String authorization) {
            this.authorization = authorization;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setPermissions(final Collection<String> permissions) {
            this.permissions = permissions;
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setProperty(final String name, final Object value) {
            this.properties.put(name, value);
            return (B) this;
        }

        public abstract UserContext build();
    }
}
