package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.annotation.Nullable;
import io.micronaut.core.util.StringUtils;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import sx.microservices.registry.handlers.error.HandlerException;
import sx.microservices.registry.handlers.error.RegistryException;
import sx.microservices.registry.handlers.security.UserContext;

/**
 * Basic documents operation. Contains:
 * - action context of the caller;
 * - schema and collection where operates on;
 * - execution result or failure;
 * - execute flow methods.
 * <p>
 * Returns data with typed generic relative in realisation.
 *
 * @param <T> generic type of returned execution result.
 * @see PagingOperation
 * @see DocumentOperation
 * @see FulltextOperation
 * @see SaveOperation
 * @see SearchOperation
 * @see UnlinkOperation
 * @see UpdateOperation
 */
public abstract class Operation<T> {

    /**
     * Schema where execute operation.
     */
    protected final String schema;
    /**
     * Collection where execute operation.
     */
    protected final String collection;
    /**
     * Context of action caller.
     */
    protected final UserContext context;
    /**
     * Returned result.
     */
    private T result;
    /**
     * Volatile flag of completed status.
     */
    private volatile boolean completed;
    /**
     * Exception the operation failed with.
     */
    private Throwable exception;

    /**
     * Create base operation context. Fails on null or empty schema and collection names.
     *
     * @param schemaName  schema name where execute operation.
     * @param collection  collection where execute operation.
     * @param context     action caller context security.
     * @throws HandlerException on empty schema or collection name.
     */
    Operation(@NonNull UserContext context, @NonNull String schemaName, @NonNull String collection) {
        // StringUtils.isEmpty treats null and "" alike, so a null or empty name fails here with
        // HandlerException rather than later. The context is not checked and is stored as given.
        if (StringUtils.isEmpty(schemaName)) {
            throw new HandlerException("Schema can not be nullable or empty!");
        }
        if (StringUtils.isEmpty(collection)) {
            throw new HandlerException("Collection can not be nullable or empty!");
        }
        this.context = context;
        this.schema = schemaName;
        this.collection = collection;
    }

    /**
     * Get action source user security context.
     *
     * @return user understandable security context.
     */
    @NonNull
    public UserContext context() {
        return context;
    }

    /**
     * Get result schema.
     *
     * @return result schema getter.
     */
    @NonNull
    public String schema() {
        return schema;
    }

    /**
     * Get collection on schema.
     *
     * @return collection getter.
     */
    @NonNull
    public String collection() {
        return collection;
    }

    /**
     * Optional result container getter. Return empty if result is null or failed operation.
     *
     * @return generalized result.
     */
    @NonNull
    public Optional<T> result() {
        return Optional.ofNullable(result);
    }

    /**
     * Optional result container getter. Return throws RegistryException or HandlerException if operation is failed
     * or returns empty if result is null.
     *
     * @throws RegistryException contained registry exception.
     * @throws HandlerException  parse exception to handler.
     * @return generalized result.
     */
    @NonNull
    public Optional<T> resultOrThrowFail() {
        // A stored failure wins over any result. A RegistryException is rethrown unchanged so
        // callers keep its type; any other throwable is wrapped in HandlerException.
        if (isFailed()) {
            if (exception instanceof RegistryException) {
                throw (RegistryException)exception;
            } else {
                throw new HandlerException(exception);
            }
        }
        // Reached only when no exception is stored. A completed operation with a null result, or
        // one never finished, yields an empty Optional.
        return Optional.ofNullable(result);
    }

    /**
     * Raw result getter.
     *
     * @return contained result or null.
     */
    @Nullable
    public T resultRaw() {
        return result;
    }

    /**
     * Completion status getter.
     *
     * @return boolean status of completion.
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Failure exception getter.
     *
     * @return contained exception.
     * @deprecated for removing, use method {@code exception()}.
     */
    @Deprecated(forRemoval = true)
    @Nullable
    public Throwable throwable() {
        return exception;
    }

    /**
     * Failure exception getter.
     *
     * @return contained exception.
     */
    @Nullable
    public Throwable exception() {
        return exception;
    }

    /**
     * Failure status getter.
     *
     * @return boolean flag of operation failed.
     */
    public boolean isFailed() {
        // Failure is judged by the stored exception alone, not by the completed flag.
        return exception != null;
    }

    /**
     * Command fails current operation with some exception. If in parameter will be set CompletionException, method
     * unwraps its cause and stores it as the exception.
     *
     * @param <O>       specified operation.
     * @param throwable any (checked or unchecked) contained to inner exception.
     * @return for following operation.
     */
    public <O extends Operation<T>> O fail(@NonNull Throwable throwable) {
        // Only one level is unwrapped. Storing the cause of a CompletionException keeps the
        // exception thrown inside a future stage, so resultOrThrowFail can still rethrow a
        // RegistryException as is.
        this.exception = throwable instanceof CompletionException
                         ? throwable.getCause()
                         : throwable;
        // A failed operation reads as not completed and with no result, even if it completed
        // before. isFinished still turns true through isFailed.
        this.result = null;
        this.completed = false;
        // The cast is unchecked. If a caller asks for the wrong subclass, the ClassCastException
        // comes at the caller's assignment, not here.
        return (O) this;
    }

    /**
     * Complete operation with failure in future wrapper.
     *
     * @param <O>       generalized operation type.
     * @param throwable completion pool failures.
     * @return future of failed operation.
     */
    public <O extends Operation<T>> CompletableFuture<O> failFuture(@NonNull Throwable throwable) {
        return CompletableFuture.completedFuture(fail(throwable));
    }

    /**
     * Operation completion determiner getter.
     *
     * @return boolean flag completed or failed status.
     */
    public boolean isFinished() {
        return isCompleted() || isFailed();
    }

    /**
     * Complete operation with result, clearing any failure.
     *
     * @param result   generalized operation result.
     * @param <O>      dictionary operation type.
     * @return         generic operation.
     */
    public <O extends Operation<T>> O complete(T result) {
        // Clearing the exception lets a failed operation be completed again. The volatile
        // completed flag is written last, so a thread that then reads it also sees the exception
        // and result writes.
        this.exception = null;
        this.result = result;
        this.completed = true;
        return (O) this;
    }

    /**
     * Complete operation without result low-level method.
     *
     * @param <O>   generalized operation type.
     * @return      generic operation instance.
     */
    public <O extends Operation<?>> O complete() {
        this.exception = null;
        // Any earlier result is dropped, so result() is empty while isCompleted() is true.
        this.result = null;
        this.completed = true;
        return (O) this;
    }

    /**
     * Complete with result and place in future.
     *
     * @param result   generalized operation result closure. If result is null will returned simple completion.
     * @param <O>      generalized operation type.
     * @return         operation in stage completion.
     */
    public <O extends Operation<T>> CompletableFuture<O> completeFuture(T result) {
        // The returned future is already done; no asynchronous work runs here.
        return CompletableFuture.completedFuture(complete(result));
    }

    /**
     * Complete without result and place in future.
     *
     * @param <O>   generalized operation type.
     * @return      operation in stage completion.
     */
    public <O extends Operation<T>> CompletableFuture<O> completeFuture() {
        return CompletableFuture.completedFuture(complete());
    }

    /**
     * Wrap this operation, in its current state, into an already completed future.
     *
     * @param <O> generalized operation type.
     * @return operation in stage completion.
     */
    public <O extends Operation<T>> CompletableFuture<O> asFuture() {
        // Unlike completeFuture, this leaves the state unchanged, so a failed or unfinished
        // operation is wrapped as it is.
        return CompletableFuture.completedFuture((O) this);
    }

    /**
     * Operation tag getter.
     *
     * @return operation type name.
     * @deprecated for removing, please use method {@code name()} instead.
     */
    @Deprecated(forRemoval = true)
    public String getTag() {
        return name();
    }

    /**
     * Operation name getter.
     *
     * @return operation tag.
     */
    @NonNull
    public abstract String name();

    /**
     * Only the concrete class and the schema decide equality; collection, context, result and
     * failure are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        final var that = (Operation<?>)o;
        return schema.equals(that.schema);
    }

    /**
     * Hashes the schema only, matching equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(schema);
    }

}
