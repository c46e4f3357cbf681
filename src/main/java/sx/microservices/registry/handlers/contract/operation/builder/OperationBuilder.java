/*
 * Holds the state every operation builder shares: the user context, the schema and collection
 * names, and the outcome as an exception, a result and a completed flag. Subclasses pass their own
 * type as O, so each setter here returns the concrete builder and a chain can go on to subclass
 * setters. isFailed and isCompleted let build() decide how to finish the operation.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

import io.micronaut.core.annotation.NonNull;

import sx.microservices.registry.handlers.security.UserContext;

abstract class OperationBuilder<R, O extends OperationBuilder<R, O>> {

    protected UserContext context;
    protected String schema;
    protected String collection;
    protected Throwable exception;
    protected R result;
    /**
     * Lets an operation be marked complete even when result is null.
     */
    protected boolean completed;

    /**
     * The unchecked cast holds because every subclass shown passes its own type as O.
     */
    @SuppressWarnings("unchecked")
    public O setContext(@NonNull final UserContext context) {
        this.context = context;
        return (O) this;
    }

    @SuppressWarnings("unchecked")
    public O setSchema(@NonNull final String schema) {
        this.schema = schema;
        return (O) this;
    }

    @SuppressWarnings("unchecked")
    public O setCollection(@NonNull final String collection) {
        this.collection = collection;
        return (O) this;
    }

    @SuppressWarnings("unchecked")
    public O setException(final Throwable exception) {
        this.exception = exception;
        return (O) this;
    }

    @SuppressWarnings("unchecked")
    public O setResult(final R result) {
        this.result = result;
        return (O) this;
    }

    @SuppressWarnings("unchecked")
    public O setCompleted(final boolean completed) {
        this.completed = completed;
        return (O) this;
    }

    protected boolean isFailed() {
        return exception != null;
    }

    /**
     * A non-null result on its own makes this true, even when completed is false.
     */
    protected boolean isCompleted() {
        return result != null || completed;
    }

    @Override
    public String toString() {
        // Each concrete builder overrides this, and none of them prints collection.
        return "[" +
                "schema=" + schema +
                ", collection=" + collection +
                "]";
    }

}
