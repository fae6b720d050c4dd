/*
 * Value key of a job class and a long index whose equals and hashCode use both, so keys can be
 * looked up in hash sets and maps.
 */
package cn.valririo.www.printer;

/**
 * Routing filter of a printer: a job is queued on a printer only when the printer holds the key
 * made of the job's class and the index it was submitted with.
 */
public class PrintJobKey {
    private final Class<?> jobClass;
    /**
     * index can be changed; doing so while the key sits in a hash set or map strands the entry,
     * since equals and hashCode both read it.
     */
    private long index;

    public PrintJobKey(Class<?> jobClass, long index) {
        this.jobClass = jobClass;
        this.index = index;
    }

    public Class<?> getJobClass() {
        return jobClass;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PrintJobKey)) {
            return false;
        }
        PrintJobKey other = (PrintJobKey) o;
        // Classes are compared by reference, and a null class matches only a null class.
        return index == other.index && jobClass == other.jobClass;
    }

    @Override
    public int hashCode() {
        // Folds the long index into an int by XORing its high and low halves, the same folding
        // Long.hashCode uses.
        return 31 * (jobClass == null ? 0 : jobClass.hashCode()) + (int) (index ^ (index >>> 32));
    }

    @Override
    public String toString() {
        return "PrintJobKey{" + (jobClass == null ? null : jobClass.getSimpleName()) + ", " + index + "}";
    }
}
