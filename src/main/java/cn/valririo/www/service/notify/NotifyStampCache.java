/*
 * Keeps one process-wide list of notification stamps (message type, last id, last time) for a
 * fixed set of types. The list is loaded lazily from NotifyFlagTable and written back after each
 * sync merge. The TYPES array is also the lock for loading, reset and merge. getStamps hands out
 * the live shared list, so a later clear empties a list that callers already hold.
 */
package cn.valririo.www.service.notify;

import cn.valririo.network.entity.NotifyStamp;
import cn.valririo.www.database.NotifyFlagTable;
import cn.valririo.www.vo.notification.NotifyFlag;

import java.util.ArrayList;
import java.util.List;

public class NotifyStampCache {

    /**
     * Type codes passed to queryByTypes. The array object is also the monitor that every
     * synchronized block in this class locks on.
     */
    private static final int[] TYPES = new int[] {
            3000,
            2000,
            12,
            13,
            14,
            16,
            140,
            160,
            1000,
            4000,
            4100,
            161
    };

    /**
     * Null means not loaded; the next getStamps call fills it from the table.
     */
    private static List<NotifyStamp> cache = null;

    public static void clear() {
        if (cache != null) {
            // Empties the list object itself before dropping it, so a list a caller got earlier
            // from getStamps becomes empty too.
            cache.clear();
            cache = null;
        }
    }

    /**
     * Drops the cache and loads the stamps again from the table (after a new sign-in).
     */
    public static void refreshStamps() {
        synchronized (TYPES) {
            clear();
            getStamps();
        }
    }

    /**
     * Drops the cached stamps (account reset); the next getStamps reloads them.
     */
    public static void reset() {
        synchronized (TYPES) {
            clear();
        }
    }

    public static List<NotifyStamp> getStamps() {
        // The outer test skips locking once the list is loaded. The inner test stops a thread that
        // waited on the lock from querying the table a second time.
        if (cache == null) {
            synchronized (TYPES) {
                if (cache == null) {
                    List<NotifyFlag> flags = NotifyFlagTable.getInstance().queryByTypes(TYPES);
                    cache = toStamps(flags);
                }
            }
        }
        return cache;
    }

    public static void updateStamps(List<NotifyStamp> stamps) {
        synchronized (TYPES) {
            // Only stamps already cached change: each takes LastId and LastTime from the first
            // incoming stamp with the same MessageType. Incoming types not in the cache are
            // dropped, e.g. cached {12, 13} with incoming {13, 99} updates 13 only.
            for (NotifyStamp stamp : getStamps()) {
                for (NotifyStamp s : stamps) {
                    if (s.MessageType == stamp.MessageType) {
                        stamp.LastId = s.LastId;
                        stamp.LastTime = s.LastTime;
                        break;
                    }
                }
            }
        }

        // The whole cache is saved, not just the matched entries, and this runs after the lock is
        // released.
        List<NotifyFlag> flags = toFlags(getStamps());
        NotifyFlagTable.getInstance().saveAll(flags);
    }

    private static List<NotifyStamp> toStamps(List<NotifyFlag> flags) {
        List<NotifyStamp> stampList = new ArrayList<>();
        for (NotifyFlag flag : flags) {
            NotifyStamp stamp = new NotifyStamp();
            stamp.MessageType = flag.getMessageType();
            stamp.LastId = flag.getLastId();
            stamp.LastTime = flag.getLastTime();
            stampList.add(stamp);
        }
        return stampList;
    }

    private static List<NotifyFlag> toFlags(List<NotifyStamp> stamps) {
        List<NotifyFlag> flagList = new ArrayList<>();
        for (NotifyStamp stamp : stamps) {
            NotifyFlag flag = new NotifyFlag();
            flag.setMessageType(stamp.MessageType);
            flag.setLastId(stamp.LastId);
            flag.setLastTime(stamp.LastTime);
            flagList.add(flag);
        }
        return flagList;
    }
}
