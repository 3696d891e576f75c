package a.zero.antivirus.security.function.batterysaver.power.util;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * 历史纪录数据查询类，把一段时间内的信息保存下来
 *   
 */
public class HistoryBuffer {

	private int maxSize;
	private SparseArray<UidData> uidData;
	
    /**
     * Sole constructor.
     */
    public HistoryBuffer(int inMaxSize)
    {
    	maxSize = inMaxSize;
    	uidData = new SparseArray<UidData>();
    }

    /**
     * Add a new element to the buffer, overwrites the least recently
     * inserted element if fill is at maximum. Also, increases the
     * count of total numbers added, and the sum for non-zero values.
     *
     * @param uid the uid the value belongs to
     * @param iteration number to indicate which iteration this value belongs to
     * @param in the new element to insert to the buffer
     */
    synchronized public void add(int uid, long iteration, int in)
    {
    	UidData uidDat = uidData.get(uid);
    	if (uidDat == null) {
    		uidDat = new UidData();
    		uidData.put(uid, uidDat);
    	}
    	
    	Counter count = uidDat.count;
        count.add(1L);
        // Zero values are counted but never stored or summed, so a gap in the queue means a zero
        // at that iteration.
        if (in == 0)
            return; // nothing to add
        
        Counter sum = uidDat.sum;
        sum.add(in);
        
        if (maxSize == 0)
            return; // nothing to collect
        
        LinkedList<HistoryDatum> queue = uidDat.queue;
        HistoryDatum n;
        // Once the queue is full, the oldest entry is taken from the tail and reused for the new
        // value, so no new object is allocated and the size never grows past maxSize.
        if (maxSize <= queue.size()) {
	        n = queue.getLast();
	        queue.removeLast();
        } else {
        	n = new HistoryDatum();
        }
        
        n.init(iteration, in);
        queue.addFirst(n);
    }
	
    /**
     * Returns items in the buffer, from 'iteration' down to 'iteration' - size + 1 (inclusive),
     * where 'size' is clamped to the range 0 to the maximum buffer size.
     * 
     * @param uid the uid whose values are requested
     * @param iteration iteration number from which the listing should begin, -1 for the latest
     * @param size max size of the list to return
     * @return a list with the required number of elements
     */
    synchronized public int[] get(int uid, long iteration, int size)
    {
    	// The size is clamped to 0..maxSize, so the result length never exceeds what a queue can
    	// hold.
    	if (size < 0) {
    		size = 0;
    	}
    	if (size > maxSize) {
    		size = maxSize;
    	}
        int ret[] = new int[size];
        
    	UidData uidDat = uidData.get(uid);
        LinkedList<HistoryDatum> queue = uidDat == null ? null : uidDat.queue;
        if (queue == null || queue.isEmpty()) {
            return ret;
        }
        
        // Only -1 means the latest; any other negative value is taken as an ordinary iteration
        // number.
        if (iteration == -1) { // this means all are requested
            iteration = queue.getFirst().iteration;
        }

        int j = 0;
        ListIterator<HistoryDatum> scan = queue.listIterator();
        while (scan.hasNext()) {
        	HistoryDatum it = scan.next();
            // Iterations with no stored entry stay 0 in the result; for example, with entries at
            // 10 and 7 and a size of 4 from 10, the result is [p10, 0, 0, p7].
            for (; it.iteration < iteration && j < size; ++j, --iteration) {
            }
            
            if (j == size) {
                break;
            }
            if (it.iteration == iteration) {
                ret[j] = it.power;
                ++j;
                --iteration;
            }
        }
        return ret;
    }

    /**
     * Returns number of elements inserted so far
     * 
     * @return  the count
     */
    synchronized public long getCount(int uid, int sampleRate)
    {
    	UidData uidDat = uidData.get(uid);
    	// The sampleRate is passed to Counter unchanged; an unknown uid gives 0.
    	return uidDat == null ? 0 : uidDat.count.get(sampleRate);
    }

    /**
     * Returns current sum of elements
     * 
     * @return current sum of elements
     */
    synchronized public long getTotal(int uid, int sampleRate)
    {
    	UidData uidDat = uidData.get(uid);
    	return uidDat == null ? 0 : uidDat.sum.get(sampleRate);
    }
    
    /**
     * Per-uid state: queue holds non-zero values newest first, while sum and count cover every
     * add, including those dropped from the queue.
     */
    private static class UidData {
    	public LinkedList<HistoryDatum> queue;
    	public Counter sum;
    	public Counter count;
    	
    	public UidData() {
    		queue = new LinkedList<HistoryDatum>();
    		sum = new Counter();
    		count = new Counter();
    	}
    	
    }
   
    private static class HistoryDatum
    {
		public long iteration;
        public int power;
        
        public HistoryDatum()
        {
        }
        
        public void init(long iter, int pow)
        {
            iteration = iter;
            power = pow;
        }
    }
}
