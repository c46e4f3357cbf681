/*
 * Describes a stored record by id, modification time and schema name, plus a map of named extra
 * values read and written through the expand accessors.
 */
package sx.microservices.registry.handlers;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.annotation.Nullable;

import java.util.Map;

public interface Document {

    String getId();

    long getModified();

    @NonNull
    String getSchema();

    @Nullable
    Object getExpand(String name);

    @NonNull
    Map<String, Object> getExpands();

    void setExpand(@Nullable String name, @Nullable Object value);
}
