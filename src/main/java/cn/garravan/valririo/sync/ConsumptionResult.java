/*
 * A running count that starts at zero; each increaseExecutedStatementCount call adds one.
 */
package cn.garravan.valririo.sync;

/**
 * What the consumers did with one definition: the number of statements they ran.
 */
public class ConsumptionResult {
    private int executedStatementCount;

    public void increaseExecutedStatementCount() {
        executedStatementCount++;
    }

    public int getExecutedStatementCount() {
        return executedStatementCount;
    }
}
