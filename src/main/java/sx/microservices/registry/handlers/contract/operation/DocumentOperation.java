/*
 * Base for operations that carry a batch of documents, with a result typed as a collection of the
 * same documents. It stores an unmodifiable copy of the batch, and modifyEach lets callers mutate
 * each document in place and chain on. Equality adds the document list to the checks the
 * superclass makes.
 */
package sx.microservices.registry.handlers.contract.operation;

import io.micronaut.core.annotation.NonNull;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import sx.microservices.registry.handlers.Document;
import sx.microservices.registry.handlers.security.UserContext;

public abstract class DocumentOperation<T extends Document> extends Operation<Collection<T>> {

    protected final Collection<T> documents;

    DocumentOperation(@NonNull Collection<T> documents, @NonNull UserContext context,
                      @NonNull String schemaName, @NonNull String collection) {
        super(context, schemaName, collection);
        // List.copyOf gives an unmodifiable list in the caller's iteration order and throws
        // NullPointerException on a null collection or any null element. It copies only the list,
        // so the documents themselves stay shared with the caller.
        this.documents = List.copyOf(documents);
    }

    @NonNull
    public Collection<T> getDocuments() {
        return documents;
    }

    /**
     * Runs the consumer on each document in list order and returns this cast to whatever subtype
     * the caller expects. The cast is unchecked, so a mismatched target type fails at the call
     * site with ClassCastException. Because the same instances are kept, changes also reach any
     * other holder of those documents.
     */
    public <O extends DocumentOperation<T>> O modifyEach(@NonNull Consumer<T> consumer) {
        for (T document : documents) {
            consumer.accept(document);
        }
        return (O) this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DocumentOperation<?> that = (DocumentOperation<?>) o;
        // List equality is order-sensitive, so the same documents in a different order make two
        // operations unequal.
        return documents.equals(that.documents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), documents);
    }
}
