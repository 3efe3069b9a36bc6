package util.collect;

/**
 * Append-only; head stays the first chunk so the chain can be walked.
 */
public final class ChunkedList<T>
{
    public final Object[] head;
    public Object[] tail;
    /**
     * Counts items in the tail chunk only, 0 to 4, not the whole list.
     */
    public int size;
    
    public ChunkedList() {
        this.head = new Object[5];
        this.tail = this.head;
    }
    
    // Each chunk holds four items; its last slot links to the next chunk.
    public final void add(final T t) {
        int size = this.size;
        if (size == 4) {
            final Object[] array = new Object[5];
            this.tail[4] = array;
            this.tail = array;
            size = 0;
        }
        this.tail[size] = t;
        ++size;
        this.size = size;
    }
}
