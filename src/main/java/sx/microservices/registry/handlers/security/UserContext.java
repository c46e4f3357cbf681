package sx.microservices.registry.handlers.security;

import io.swagger.v3.oas.annotations.Hidden;

import sx.microservices.registry.handlers.model.Transaction;

/**
 * Exposes the storage transaction that the builder stores as a context property.
 */
@Hidden
public interface UserContext extends sx.microservices.management.context.UserContext {
    /**
     * Return the transaction.
     *
     * @return the transaction
     */
    Transaction transaction();

    /**
     * Return the transaction identifier
     *
     * @return the transaction id
     */
    String transactionId();

}
