/*
 * Checks that NotifyStampCache writes updated stamps to NotifyFlagTable and reads them back on
 * refresh. Known types start at LastId -1, and a type outside that set is not kept.
 */
package cn.valririo.www.service.notify;

import cn.valririo.network.entity.NotifyStamp;
import cn.valririo.www.database.NotifyFlagTable;
import cn.valririo.www.http.CloudTestSupport;
import stubs.cloud.CloudServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 5: the notify stamps sent with each SYNC survive a reload from the table. */
@RunWith(RobolectricTestRunner.class)
public class NotifyStampCacheTest {

    @Before
    public void setUp() {
        // Empties the table and the static cache, so every known type starts from LastId -1.
        CloudTestSupport.openDatabase();
        NotifyFlagTable.getInstance().clear();
        NotifyStampCache.reset();
    }

    private static NotifyStamp stamp(int type, long lastId) {
        NotifyStamp s = new NotifyStamp();
        s.MessageType = type;
        s.LastId = lastId;
        s.LastTime = "2024-05-01 10:00:00";
        return s;
    }

    private static NotifyStamp find(List<NotifyStamp> stamps, int type) {
        for (NotifyStamp s : stamps) {
            if (s.MessageType == type) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void updatedStampsArePersistedAndReloaded() {
        // Before any update, type 140 is present with LastId -1.
        assertEquals(-1, find(NotifyStampCache.getStamps(), 140).LastId);

        NotifyStampCache.updateStamps(Arrays.asList(stamp(140, 88), stamp(99999, 5)));
        // Reloads from the table, so the values below come from what was persisted.
        NotifyStampCache.refreshStamps();

        List<NotifyStamp> reloaded = NotifyStampCache.getStamps();
        assertEquals(88, find(reloaded, 140).LastId);
        assertEquals("2024-05-01 10:00:00", find(reloaded, 140).LastTime);
        assertEquals(-1, find(reloaded, 3000).LastId);
        // Type 99999 was updated but is not kept, and type 3000, which was left untouched, is
        // still -1.
        assertEquals(null, find(reloaded, 99999));
    }
}
