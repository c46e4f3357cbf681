/*
 * Named order values spaced widely apart; in ascending order VALIDATION comes first and EVENT
 * last, with the two transaction values straddling zero.
 */
package sx.microservices.registry.handlers;

public enum HandlerPhase {

    VALIDATION(-500_000),
    FILTRATION(-300_000),
    MAPPING(-200_000),

    TRANSACTION_START(-100_000),
    TRANSACTION_COMMIT(100_000),

    EVENT(500_000),
    ;

    private final int order;

    HandlerPhase(final int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}
