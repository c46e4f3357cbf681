/*
 * Immutable tree node naming a field to include or exclude, with optional nested child fields.
 * Every single-node factory goes through build, which rejects an empty name and requires all
 * children of one node to share the same include/exclude mode, while the node's own mode may
 * differ from theirs. The varargs helpers return sets of leaf nodes; because equality and hashing
 * use only the name, repeated names collapse into one entry.
 */
package sx.microservices.registry.handlers.model;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.util.CollectionUtils;
import io.micronaut.core.util.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class Field {

    private final String name;
    private final List<Field> fields;
    private final boolean excluded;

    private Field(String name, Collection<Field> fields, boolean excluded) {
        this.name = name;
        this.excluded = excluded;
        // Children are copied into an unmodifiable list, so later changes to the caller's
        // collection do not affect this node; List.copyOf rejects null elements.
        this.fields = CollectionUtils.isEmpty(fields) ? Collections.emptyList() : List.copyOf(fields);
    }

    private static Field build(@NonNull String fieldName, @NonNull Collection<Field> fields, boolean excluded) {
        if (StringUtils.isEmpty(fieldName)) {
            throw new IllegalStateException("Field name can not be empty!");
        }
        if (CollectionUtils.isEmpty(fields)) {
            return new Field(fieldName, Collections.emptyList(), excluded);
        }
        // Example: children [include a, exclude b] pass neither check and are rejected, while
        // [exclude a, exclude b] under an included parent is accepted.
        boolean allExcluded = fields.stream().allMatch(Field::isExcluded);
        boolean allIncluded = fields.stream().allMatch(Field::isIncluded);
        if (!allExcluded && !allIncluded) {
            throw new IllegalStateException("All fields must be Included or Excluded!");
        }
        return new Field(fieldName, fields, excluded);
    }

    public static Field includeOne(@NonNull String fieldName) {
        return includeOne(fieldName, Collections.emptyList());
    }

    public static Field includeOne(@NonNull String fieldName, @NonNull Collection<Field> fields) {
        return build(fieldName, fields, false);
    }

    /**
     * Builds the same included node as includeOne with children.
     */
    public static Field includeOneList(@NonNull String fieldName, @NonNull Collection<Field> fields) {
        return build(fieldName, fields, false);
    }

    public static Collection<Field> include(@NonNull String... fieldNames) {
        HashSet<Field> result = new HashSet<>(fieldNames.length);
        // The HashSet keeps only the first node for each name, so include("a", "a") returns one
        // element.
        for (String fieldName: fieldNames) {
            result.add(includeOne(fieldName));
        }
        return result;
    }

    @Deprecated(forRemoval = true)
    public static Collection<Field> includeMany(@NonNull String... names) {
        return include(names);
    }

    public static Field excludeOne(@NonNull String fieldName) {
        return excludeOne(fieldName, Collections.emptyList());
    }

    public static Field excludeOne(@NonNull String fieldName, @NonNull Collection<Field> fields) {
        return build(fieldName, fields, true);
    }

    @Deprecated(forRemoval = true)
    public static Collection<Field> excludeMany(@NonNull String... names) {
        return exclude(names);
    }

    public static Collection<Field> exclude(@NonNull String... fieldNames) {
        HashSet<Field> result = new HashSet<>(fieldNames.length);
        for (String fieldName: fieldNames) {
            result.add(excludeOne(fieldName));
        }
        return result;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public boolean isIncluded() {
        return !excluded;
    }

    @NonNull
    public List<Field> getFields() {
        return fields;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Field field = (Field) o;
        // Only the name is compared; mode and children are ignored, so an included and an excluded
        // field with the same name are equal.
        return Objects.equals(name, field.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return name;
    }

}
