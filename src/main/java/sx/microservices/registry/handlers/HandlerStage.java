/*
 * The two stages, BEFORE and AFTER, that a Handler reports through stage().
 */
package sx.microservices.registry.handlers;

public enum HandlerStage {

    BEFORE,
    AFTER,
    ;
}
