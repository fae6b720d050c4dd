/*
 * Drives SyncHelper against a local CloudServer and checks what lands in the database, the
 * in-memory unit list and the sync records. On the polling path, init data sets the batch size and
 * the first post-back key. Keys are then listed, fetched in batches, applied and confirmed. On the
 * pushed path, ready-made syncs go straight to applySyncs on a worker thread. The SyncHelper
 * singleton and the sync flags are static, so setUp and tearDown reset them around every test.
 */
package cn.valririo.www.service.login;

import cn.valririo.www.app.AppSettings;
import cn.valririo.www.app.AppStatic;
import cn.valririo.www.database.CategoryDao;
import cn.valririo.www.database.DatabaseHelper;
import cn.valririo.www.database.ProductAttrDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.SyncRecordsDao;
import cn.valririo.www.http.CloudTestSupport;
import stubs.cloud.CloudServer;
import cn.valririo.www.manager.TokenStore;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkSync;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.wcdb.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: sync down by polling, pushed syncs by type, re-download on request. */
@RunWith(RobolectricTestRunner.class)
public class SyncHelperTest {
    /**
     * A fresh server per test; setUp signs in against it, and handlers registered with on() answer
     * requests by path.
     */
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        CloudTestSupport.localSignIn(cloud);
        // Static flag, so it is set explicitly rather than inherited from whatever test ran
        // before.
        AppSettings.limitedSyncMode = false;
    }

    @After
    public void tearDown() {
        // The helper and the poll switch are both static; resetting them before the server stops
        // keeps a poll loop from carrying into the next test.
        SyncHelper.getInstance().destroy();
        AppSettings.syncPollEnabled = false;
        cloud.stop();
    }

    /** A pushed/polled type-140 definition inserting one product unit. */
    static SdkSync unitSync(String key, long uid, String name) {
        // Built by concatenation: uid is spliced in as a JSON number and name inside quotes. So
        // unitSync("k", 9097, "unit-k-a") yields one insert of uid 9097 named unit-k-a, with
        // userId 7, enabled, at order index 0.
        String definition = "{\"version\":\"v\",\"syncDefinitionItems\":[{\"id\":1,\"actionName\":\"insert\","
                + "\"entityName\":\"SyncProductUnit\",\"assignExpressions\":["
                + "{\"field\":{\"name\":\"uid\"},\"parameter\":" + uid + "},"
                + "{\"field\":{\"name\":\"userId\"},\"parameter\":7},"
                + "{\"field\":{\"name\":\"name\"},\"parameter\":\"" + name + "\"},"
                + "{\"field\":{\"name\":\"enable\"},\"parameter\":1},"
                + "{\"field\":{\"name\":\"orderIndex\"},\"parameter\":0}]}]}";
        return sync(140, key, definition);
    }

    static SdkSync sync(int type, String key, String json) {
        // Every sync gets id 1 and the same datetime, so the cases here differ only by type, key
        // and payload; Gson then maps the object onto SdkSync.
        JsonObject o = new JsonObject();
        o.addProperty("id", 1);
        o.addProperty("syncTypeNumber", type);
        o.addProperty("key", key);
        o.addProperty("datetime", "2024-05-01 10:00:00");
        o.addProperty("json", json);
        return CloudServer.GSON.fromJson(o, SdkSync.class);
    }

    static String unitName(long uid) {
        // Reads straight from the productUnit table and returns null when no row has that uid,
        // which the re-apply test relies on.
        Cursor c = DatabaseHelper.getDatabase().rawQuery("select name from productUnit where uid=?", new String[]{"" + uid});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // The cursor is closed on both paths, including the null result.
            c.close();
        }
    }

    private static void applyOnWorker(List<SdkSync> syncs) throws Exception {
        // applySyncs runs on its own thread and the test waits up to 20 s for that thread to end,
        // so every assertion after this call sees finished writes.
        Thread t = new Thread(() -> SyncHelper.getInstance().applySyncs(syncs));
        t.start();
        CloudTestSupport.await("applySyncs", 20000, () -> !t.isAlive());
    }

    @Test
    public void pollingFetchesKeysAppliesSyncsAndConfirms() throws Exception {
        // Short intervals so the polling and confirmation loops turn over many times inside the 20
        // s wait.
        SyncHelper.DEFAULT_POLL_INTERVAL = 200;
        SyncHelper.CONFIRM_POLL_INTERVAL = 300;
        AppSettings.syncPollEnabled = true;
        // With no stored post-back key, the first round has to start from getSyncPollInitData.
        TokenStore.savePostBackKey(null);
        Map<String, Object> init = new HashMap<>();
        // A batch limit of 2 against 3 keys forces two fetches (2 keys, then 1), which the loop at
        // the end checks.
        init.put("maxSizeOfQuerySyncByEntityKeys", 2);
        init.put("postBackKey", "pb-1");
        cloud.on("pos/v1/sync/getSyncPollInitData", call -> CloudServer.ok(init));
        cloud.on("pos/v1/sync/querySyncEntityKeys", call -> {
            // Keys come back only for pb-1; any later poll carries pb-2 and gets an empty list, so
            // the three keys are served exactly once.
            boolean first = "pb-1".equals(call.json().get("postBackKey").getAsString());
            JsonObject r = new JsonObject();
            JsonArray keys = new JsonArray();
            if (first) {
                for (String k : new String[]{"k-a", "k-b", "k-c"}) {
                    JsonObject key = new JsonObject();
                    key.addProperty("key", k);
                    key.addProperty("datetime", "2024-05-01 10:00:00");
                    keys.add(key);
                }
            }
            r.add("syncEntityKeys", keys);
            r.addProperty("postBackKey", "pb-2");
            // No further page, so each poll round ends after one key query.
            r.addProperty("needQueryNextPage", 0);
            return CloudServer.ok(r);
        });
        cloud.on("pos/v1/sync/querySyncByEntityKeys", call -> {
            List<SdkSync> out = new ArrayList<>();
            for (JsonElement k : call.json().getAsJsonArray("entityKeys")) {
                String key = k.getAsString();
                // uid is 9000 plus the char code of the key's third character: 'a' is 97, so k-a
                // becomes uid 9097 and k-c becomes 9099, which is how the asserts below find them.
                out.add(unitSync(key, 9000 + key.charAt(2), "unit-" + key));
            }
            Map<String, Object> m = new HashMap<>();
            m.put("status", "success");
            m.put("data", out);
            return CloudServer.GSON.toJson(m);
        });
        // Synchronized because the server records confirmations on its own thread while the test
        // thread reads them.
        List<String> confirmed = Collections.synchronizedList(new ArrayList<>());
        cloud.on("pos/v1/sync/addSyncConfirmed", call -> {
            for (JsonElement k : call.json().getAsJsonArray("entityKeys")) {
                confirmed.add(k.getAsString());
            }
            return CloudServer.ok(null);
        });

        SyncHelper.getInstance().startPollingIfEnabled();

        // Waits for all three confirmations and for the k-c record to reach state 2, so the checks
        // below run after the last batch is done.
        CloudTestSupport.await("confirmations", 20000, () -> confirmed.containsAll(Arrays.asList("k-a", "k-b", "k-c"))
                && SyncRecordsDao.getInstance().query("key=? AND state=?", new String[]{"k-c", "2"}).size() == 1);
        assertEquals("unit-k-a", unitName(9000 + 'a'));
        assertEquals("unit-k-c", unitName(9000 + 'c'));
        // The post-back key from the key query has replaced pb-1 in the token store.
        assertEquals("pb-2", TokenStore.getPostBackKey());
        // batches of at most maxSizeOfQuerySyncByEntityKeys keys
        for (CloudServer.Call c : cloud.callsTo("pos/v1/sync/querySyncByEntityKeys")) {
            assertTrue(c.json().getAsJsonArray("entityKeys").size() <= 2);
        }
        // Init data is fetched once, not on every poll round.
        assertEquals(1, cloud.callsTo("pos/v1/sync/getSyncPollInitData").size());
    }

    @Test
    public void pushedDefinitionIsAppliedOnceAndRefreshesCache() throws Exception {
        // The first apply of key push-1 writes the row and appends crate to the cached unit list.
        applyOnWorker(Collections.singletonList(unitSync("push-1", 8101, "crate")));
        assertEquals("crate", unitName(8101));
        assertEquals("crate", AppStatic.productUnits.get(AppStatic.productUnits.size() - 1).getName());

        // Deleting the row directly makes any second insert visible.
        DatabaseHelper.getDatabase().execSQL("delete from productUnit where uid=?", new Object[]{8101});
        applyOnWorker(Collections.singletonList(unitSync("push-1", 8101, "crate")));
        // Still absent: a key already applied is skipped when it is delivered again.
        assertNull(unitName(8101));
    }

    @Test
    public void pushedCategoriesAreSavedThenRemoved() throws Exception {
        // Type 20 saves two categories, then type 22 names uid 302, in that order within one
        // batch.
        applyOnWorker(Arrays.asList(
                sync(20, "c1", "[{\"uid\":301,\"name\":\"Drinks\",\"enable\":1},{\"uid\":302,\"name\":\"Food\",\"enable\":1}]"),
                sync(22, "c2", "{\"uids\":[302]}")));

        List<SdkCategory> drinks = CategoryDao.getInstance().queryCategories("uid=?", new String[]{"301"});
        List<SdkCategory> food = CategoryDao.getInstance().queryCategories("uid=?", new String[]{"302"});
        assertEquals("Drinks", drinks.get(0).getName());
        assertEquals(1, drinks.get(0).getEnable());
        // Uid 302 is still readable with enable -1, so the removal disables the row instead of
        // deleting it.
        assertEquals(-1, food.get(0).getEnable());
    }

    /** A pushed (type 140) category row lands whole: CategoryDao reads back its name and the rest. */
    @Test
    public void pushedCategoryRowKeepsItsColumns() throws Exception {
        // Every value goes in as a JSON string, numeric ones included, so this also checks that
        // parentUid and enable come back as numbers.
        String category = insert("SyncCategory", "uid", "3301", "parentUid", "301", "name", "Desserts", "enable", "1", "categoryOrder", "4");
        applyOnWorker(Collections.singletonList(sync(140, "cat-1", "{\"syncDefinitionItems\":[" + category + "]}")));

        SdkCategory desserts = CategoryDao.getInstance().queryCategories("uid=?", new String[]{"3301"}).get(0);
        assertEquals("Desserts", desserts.getName());
        assertEquals(301, desserts.getParentUid());
        assertEquals(1, desserts.getEnable());
    }

    /**
     * typeNumber 200 re-downloads the named tables, in pages of 2000 rows (each asking for the ids
     * after the last page); 602 re-fetches the listed products.
     */
    @Test
    public void notificationsRedownloadTablesAndProducts() throws Exception {
        // Answers each page request, first checking that it asks for SyncProductAttribute rows
        // with id greater than the last id seen.
        cloud.on("pos/v1/sync/sync", call -> {
            JsonObject item = call.json().getAsJsonObject("syncDefinition").getAsJsonArray("syncDefinitionItems").get(0).getAsJsonObject();
            assertEquals("SyncProductAttribute", item.get("entityName").getAsString());
            JsonObject after = item.getAsJsonObject("condition").getAsJsonArray("conditionExpressions").get(0).getAsJsonObject();
            assertEquals("id", after.getAsJsonObject("field").get("name").getAsString());
            assertEquals(">", after.get("operator").getAsString());
            JsonArray rows = new JsonArray();
            // Serves ids from parameter+1 to parameter+2000, capped at 2500: parameter 0 gives ids
            // 1 to 2000, and parameter 2000 gives 2001 to 2500.
            for (long id = after.get("parameter").getAsLong() + 1; id <= Math.min(after.get("parameter").getAsLong() + 2000, 2500); id++) {
                // Row values follow the field list below; uid is 8200 plus id, and the fifth value
                // goes with notAColumn, which the import has to tolerate.
                rows.add(CloudServer.GSON.fromJson("{\"values\":[" + id + "," + (8200 + id) + ",\"Size\",\"size-" + id + "\",\"x\"]}", JsonObject.class));
            }
            return CloudServer.ok(CloudServer.GSON.fromJson("{\"syncDefinitionItemExecuteResults\":[{\"itemId\":1,\"result\":{"
                    + "\"fields\":[{\"name\":\"id\"},{\"name\":\"uid\"},{\"name\":\"attributeGroup\"},{\"name\":\"attributeName\"},{\"name\":\"notAColumn\"}],"
                    + "\"rowResults\":" + rows + "}}]}", Object.class));
        });
        cloud.on("pos/v1/product/queryByUids", call -> {
            long uid = call.json().getAsJsonArray("uidList").get(0).getAsLong();
            Map<String, Object> product = new HashMap<>();
            product.put("uid", uid);
            product.put("name", "Tea");
            product.put("enable", 1);
            return CloudServer.ok(Collections.singletonList(product));
        });
        // Two notices in one type-140 definition: the table re-download first, then the product
        // re-fetch.
        String definition = "{\"syncDefinitionItems\":[%s,%s]}";
        String tables = notice(200, "SyncProductAttribute");
        String products = notice(602, "[7701]");

        applyOnWorker(Collections.singletonList(sync(140, "n-1", String.format(definition, tables, products))));

        // Exactly two page requests: the short second page of 500 rows ends the download.
        assertEquals(2, cloud.callsTo("pos/v1/sync/sync").size());
        List<SdkProductAttribute> attributes = ProductAttrDao.getInstance().queryAttributes(null, null);
        assertEquals(2500, attributes.size());
        assertEquals("size-1", attributes.get(0).getAttributeName());
        // The last row is id 2500, so its uid is 8200 + 2500 = 10700.
        assertEquals(10700, attributes.get(2499).getUid());
        assertEquals("size-2500", attributes.get(2499).getAttributeName());
        // The product re-fetch may finish after applySyncs returns, so it is polled for up to 10
        // s.
        CloudTestSupport.await("product", 10000, () -> ProductDao.getInstance().queryByUid(7701) != null);
        SdkProduct tea = ProductDao.getInstance().queryByUid(7701);
        assertEquals("Tea", tea.getName());
    }

    private static String notice(int typeNumber, String content) {
        // The content goes in as a string, so the uid list [7701] travels as text.
        return insert("SyncSystemNotification", "typeNumber", "" + typeNumber, "content", content);
    }

    /** An insert item of the entity, given its fields and values in turn. */
    private static String insert(String entityName, String... fieldsAndValues) {
        JsonObject item = new JsonObject();
        item.addProperty("actionName", "insert");
        item.addProperty("entityName", entityName);
        JsonArray exprs = new JsonArray();
        // Fields and values alternate; an odd count indexes past the array end and throws.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            exprs.add(expr(fieldsAndValues[i], fieldsAndValues[i + 1]));
        }
        item.add("assignExpressions", exprs);
        return item.toString();
    }

    private static JsonObject expr(String field, String value) {
        JsonObject e = new JsonObject();
        JsonObject f = new JsonObject();
        f.addProperty("name", field);
        e.add("field", f);
        // The parameter is always a JSON string, whatever the value looks like.
        e.addProperty("parameter", value);
        return e;
    }
}
