/*
 * Serializable holder whose rows start null and total starts 0 until set; the list is stored as
 * given, and totalSize can exceed the size of result.
 */
package cn.valririo.www.queue;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a paged query: the rows and the total row count.
 */
public class Page<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<T> result;
    private int totalSize;

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }
}
