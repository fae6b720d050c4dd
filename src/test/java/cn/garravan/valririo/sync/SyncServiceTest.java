/*
 * Tests sync in both directions. SyncService.buildSyncDefinition turns SyncDSL selects into the
 * definition sent to the cloud, and SyncService.consume takes a definition parsed by Gson and runs
 * its insert, update and delete items against the local tables. The helpers item, set and cond
 * write the item JSON by hand, and name reads the productUnit table back, which is where
 * SyncProductUnit items land.
 */
package cn.garravan.valririo.sync;

import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.query.Field;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.database.DiscardReasonDao;
import cn.valririo.www.http.CloudTestSupport;
import cn.valririo.www.service.login.SyncEngineSetup;
import cn.valririo.www.util.GsonUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.wcdb.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Job 4: sync definitions built for the cloud, pushed definitions written to the tables. */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Before
    public void setUp() {
        CloudTestSupport.openDatabase();
        SyncEngineSetup.init();
    }

    @Test
    public void selectDefinitionIsNumberedInStepOrder() {
        // Items are numbered from 1 in the order the selects are passed, so the SyncCategory
        // select becomes item 2.
        SyncDefinition definition = SyncService.buildSyncDefinition("android_pos_58",
                SyncDSL.select(SyncProductUnit.class).field(Field.field("*")),
                SyncDSL.select(SyncCategory.class).field(Field.field("uid")));

        // Going through Gson checks the serialised field names as well as the values.
        JsonObject json = GsonUtil.getGson().toJsonTree(definition).getAsJsonObject();
        JsonArray items = json.getAsJsonArray("syncDefinitionItems");
        assertEquals("android_pos_58", json.get("version").getAsString());
        assertEquals(2, items.size());
        JsonObject second = items.get(1).getAsJsonObject();
        assertEquals(2, second.get("id").getAsInt());
        assertEquals("select", second.get("actionName").getAsString());
        assertEquals("SyncCategory", second.get("entityName").getAsString());
        assertEquals("uid", second.getAsJsonArray("assignExpressions").get(0).getAsJsonObject()
                .getAsJsonObject("field").get("name").getAsString());
    }

    @Test
    public void pushedInsertUpdateDeleteReachTheMappedTable() {
        // There are five items: two inserts, an update of 8401, a delete of 8402 by an in-list,
        // and an insert whose entity name is swapped for one with no mapped table.
        String json = "{\"syncDefinitionItems\":["
                + item("insert", "[" + set("uid", "8401") + "," + set("name", "\"lid\"") + "," + set("userId", "7") + "," + set("enable", "1") + "]", null) + ","
                + item("insert", "[" + set("uid", "8402") + "," + set("name", "\"cap\"") + "," + set("userId", "7") + "," + set("enable", "1") + "]", null) + ","
                + item("update", "[" + set("name", "\"big lid\"") + "]", "[" + cond("uid", "=", "8401") + "]") + ","
                + item("delete", null, "[" + cond("uid", "in", "[8402]") + "]") + ","
                + item("insert", "[" + set("uid", "1") + "]", null).replace("SyncProductUnit", "SyncNotInThisApp")
                + "]}";

        ConsumptionResult result = SyncService.consume(GsonUtil.getGson().fromJson(json, SyncDefinition.class));

        // Only four statements run; the item for the unmapped entity is passed over and the
        // consume still returns a result.
        assertEquals(4, result.getExecutedStatementCount());
        assertEquals("big lid", name(8401));
        assertNull(name(8402));
    }

    @Test
    public void conditionOnUnknownFieldChangesNothing() {
        String insert = item("insert", "[" + set("uid", "8501") + "," + set("name", "\"pan\"") + "," + set("userId", "7") + "," + set("enable", "1") + "]", null);
        SyncService.consume(GsonUtil.getGson().fromJson("{\"syncDefinitionItems\":[" + insert + "]}", SyncDefinition.class));
        String update = item("update", "[" + set("name", "\"pot\"") + "]", "[" + cond("colour", "=", "\"red\"") + "]");
        SyncDefinition definition = GsonUtil.getGson().fromJson("{\"syncDefinitionItems\":[" + update + "]}", SyncDefinition.class);

        try {
            // consume throws IllegalStateException for a condition on a field the table does not
            // have.
            SyncService.consume(definition);
            fail("an update on an unknown field must not run");
        } catch (IllegalStateException expected) {
            // the statement is refused
        }
        // consumeWithoutException runs the same definition without throwing. The row still reads
        // pan, so the update was not applied.
        SyncService.consumeWithoutException(definition);
        assertEquals("pan", name(8501));
    }

    @Test
    public void pushedDiscardReasonIsStored() {
        String insert = item("insert", "[" + set("uid", "8601") + "," + set("userId", "7") + "," + set("detail", "\"expired\"") + ","
                + set("enable", "1") + "]", null).replace("SyncProductUnit", "SyncDiscardReason");
        // Swapping the entity name to SyncDiscardReason sends the insert to the table that
        // DiscardReasonDao reads.
        SyncService.consume(GsonUtil.getGson().fromJson("{\"syncDefinitionItems\":[" + insert + "]}", SyncDefinition.class));
        assertEquals("expired", DiscardReasonDao.getInstance().query("uid=?", new String[]{"8601"}).get(0).getDetail());
    }

    /**
     * Every item targets SyncProductUnit, and callers replace the name for other entities. A null
     * assigns or conditions leaves that key out of the JSON entirely.
     */
    private static String item(String action, String assigns, String conditions) {
        return "{\"actionName\":\"" + action + "\",\"entityName\":\"SyncProductUnit\""
                + (assigns == null ? "" : ",\"assignExpressions\":" + assigns)
                + (conditions == null ? "" : ",\"condition\":{\"conditionExpressions\":" + conditions + "}") + "}";
    }

    private static String set(String field, String value) {
        // The value is pasted in raw, so strings must arrive already quoted, as with "\"lid\"",
        // while numbers and arrays go in bare.
        return "{\"field\":{\"name\":\"" + field + "\"},\"parameter\":" + value + "}";
    }

    private static String cond(String field, String op, String value) {
        return "{\"field\":{\"name\":\"" + field + "\"},\"operator\":\"" + op + "\",\"parameter\":" + value + "}";
    }

    private static String name(long uid) {
        // Returns null when no row has the uid, as after the delete; the finally block closes the
        // cursor on every path.
        Cursor c = DatabaseHelper.getDatabase().rawQuery("select name from productUnit where uid=?", new String[]{"" + uid});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
