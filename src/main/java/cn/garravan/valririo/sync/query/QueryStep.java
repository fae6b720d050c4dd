/*
 * Steps hold no forward link, so walking a chain starts from its last step and follows getPrev
 * until it reaches null.
 */
package cn.garravan.valririo.sync.query;

/**
 * One link of a query chain. Each step points back to the step before it; the head of the chain
 * has no previous step.
 */
public class QueryStep {
    private QueryStep prev;

    public QueryStep getPrev() {
        return prev;
    }

    public void setPrev(QueryStep prev) {
        this.prev = prev;
    }
}
