/*
 * Gives toggleable, ordered components a natural ordering, so sorting a collection of them
 * arranges them by ascending getOrder value.
 */
package sx.microservices.registry.handlers;

import io.micronaut.core.annotation.NonNull;
import io.micronaut.core.order.Ordered;
import io.micronaut.core.util.Toggleable;

public interface Chained extends Toggleable, Ordered, Comparable<Chained> {

    @Override
    default int compareTo(@NonNull Chained o) {
        return Integer.compare(getOrder(), o.getOrder());
    }
}
