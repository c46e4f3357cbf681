/*
 * Adds a filter string to the shared builder state and returns the concrete builder type so calls
 * can be chained.
 */
package sx.microservices.registry.handlers.contract.operation.builder;

abstract class FilterOperationBuilder<R, O extends OperationBuilder<R, O>> extends OperationBuilder<R, O> {

    protected String filter;

    @SuppressWarnings("unchecked")
    public O setFilter(final String filter) {
        this.filter = filter;
        return (O) this;
    }

}
