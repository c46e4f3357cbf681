/*
 * Marker annotation for types; with source retention the compiler discards it, so it is absent at
 * runtime.
 */
package sx.microservices.registry.handlers;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface Many {
}
