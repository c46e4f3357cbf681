/*
 * Immutable description of a storage transaction: an id, the collection names it touches and
 * whether it continues an existing transaction or autocommits. The two factory methods differ only
 * in that flag, and isContinues and isAutocommit always return opposite values. Equality and
 * hashing use only the id.
 */
package sx.microservices.registry.handlers.model;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

public class Transaction {

    public static final String PROPERTY_TRANSACTION = "_storage_operation_transaction";

    /**
     * Continues Transaction or Autocommit
     */
    private final boolean continues;
    /**
     * Transaction ID
     */
    private final String id;
    /**
     * Collection Names which are touched by transaction
     */
    private final Set<String> collections;

    private Transaction(@NonNull String id, @NonNull Collection<String> collections, boolean continues) {
        // A null or empty collection set is rejected; duplicates collapse because the names are
        // copied into an unmodifiable Set, which also rejects null names.
        if (CollectionUtils.isEmpty(collections)) {
            throw new IllegalArgumentException("No Collections specified for transaction!");
        }
        this.id = id;
        this.continues = continues;
        this.collections = Set.copyOf(collections);
    }

    public static Transaction continues(@NonNull String id, @NonNull Collection<String> collections) {
        return new Transaction(id, collections, true);
    }

    public static Transaction autocommit(@NonNull String id, @NonNull Collection<String> collections) {
        return new Transaction(id, collections, false);
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public Set<String> getCollections() {
        return collections;
    }

    public boolean isContinues() {
        return continues;
    }

    public boolean isAutocommit() {
        return !continues;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Transaction that = (Transaction) o;
        // Two transactions with the same id are equal even if their collections or mode differ.
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "[ID: " + id + ", Collections: " + collections + "]";
    }

}
