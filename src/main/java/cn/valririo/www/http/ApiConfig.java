/*
 * Holds every cloud service address in public static fields that all start from one normalized
 * base and can then be overridden one by one. setBaseUrl resets all of them together, and
 * updateDomains replaces single ones by exact field name. Both recompute ticketAddUrl from
 * apiV2Url afterwards, so a later setBaseUrl undoes earlier regional overrides. The joining
 * helpers build request addresses from these fields with exactly one slash between the parts, and
 * sharedCache is one map seen under three names.
 */
package cn.valririo.www.http;

import cn.valririo.www.util.GsonUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base addresses of the cloud services and the parameters every request body starts from.
 * <p>
 * All addresses start at one base URL, a setting: the system property {@value #BASE_URL_PROPERTY}
 * or {@link #setBaseUrl(String)} (tests point it at a local stand-in server). After sign-in the
 * regional lookup ({@code queryAreaDomainConfig}) replaces single addresses through
 * {@link #updateDomains(List)}: each AreaDomainConfig is read as {@code {"domainType": <name of
 * one of the fields below, e.g. "apiV2Url">, "domain": <base URL>}}.
 */
public class ApiConfig {

    /**
     * Read only once, in the static initializer; a change to the property afterwards has no effect
     * until setBaseUrl is called.
     */
    public static final String BASE_URL_PROPERTY = "valririo.cloud.url";
    private static final String DEFAULT_BASE_URL = "https://cloud.shop.example/";

    /** Dispatch service: regional domain lookup. */
    public static String companyUrl;
    /** "auth/..." paths, see {@link #buildApiUrl(String)}. */
    public static String apiUrl;
    /**
     * Like the documented fields, each starts at the base and can be replaced individually by
     * updateDomains, matched on this exact field name.
     */
    public static String apiV2Url;
    public static String storeApiUrl;
    public static String posApiUrl;
    public static String orderServiceUrl;
    public static String orderServiceApiUrl;
    public static String customerApiUrl;
    public static String aiToolsUrl;
    public static String webReportUrl;
    public static String couponChannelUrl;
    public static String wholesaleBackupApiUrl;
    public static String URL_INVOICE;
    public static String imageUrl;
    /** Full address of the ticket upload. */
    public static String ticketAddUrl;

    /**
     * Parameters copied into every request body ("account" after sign-in).
     */
    public static final Map<String, Object> sharedCache = new HashMap<>();
    /**
     * The same map as {@link #sharedCache}, typed for callers that build String-only bodies (it
     * only ever holds String values).
     */
    @SuppressWarnings("unchecked")
    public static final Map<String, String> commonParams = (Map) sharedCache;
    /** The same map as {@link #sharedCache} (TV login names it so). */
    public static final Map<String, Object> DEFAULT_MAP = sharedCache;

    static {
        // Runs when the class is first loaded, so every field holds a usable base before any
        // request is built; when the property is absent, the built-in default is used.
        setBaseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL));
    }

    /**
     * Points every service at one base URL, e.g. "http://127.0.0.1:8080/".
     */
    public static synchronized void setBaseUrl(String baseUrl) {
        // Normalized once, so every field below ends with a slash; for example, base "x" becomes
        // "x/". Null or empty is stored as given, which leaves every address null or empty.
        String base = withSlash(baseUrl);
        companyUrl = base;
        apiUrl = base;
        apiV2Url = base;
        storeApiUrl = base;
        posApiUrl = base;
        orderServiceUrl = base;
        orderServiceApiUrl = base;
        customerApiUrl = base;
        aiToolsUrl = base;
        webReportUrl = base;
        couponChannelUrl = base;
        wholesaleBackupApiUrl = base;
        URL_INVOICE = base;
        imageUrl = base;
        // Derived last, from the apiV2Url just set, so a regional apiV2Url applied earlier no
        // longer affects the ticket address.
        ticketAddUrl = buildTicketAddUrl();
    }

    private static String buildTicketAddUrl() {
        return joinIfNotNull(apiV2Url, "pos/v1/ticket/add");
    }

    private static String withSlash(String url) {
        // Null and empty come back unchanged so that updateDomains can reject them; otherwise a
        // slash is appended only when it is missing.
        if (url == null || url.length() == 0) {
            return url;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Applies the regional domains. Unknown domain types are ignored.
     */
    public static synchronized void updateDomains(List<?> areaDomainConfigs) {
        if (areaDomainConfigs == null) {
            return;
        }
        for (Object config : areaDomainConfigs) {
            if (config == null) {
                continue;
            }
            // Serializing through Gson lets any config object, bean or map, be read by its JSON
            // field names; an element that does not become a JSON object, such as a bare string,
            // is skipped.
            JsonElement tree = GsonUtil.getGson().toJsonTree(config);
            if (!tree.isJsonObject()) {
                continue;
            }
            JsonObject obj = tree.getAsJsonObject();
            String type = text(obj, "domainType");
            String domain = withSlash(text(obj, "domain"));
            // A missing type or an empty domain never overwrites a field, so a partial lookup
            // keeps the earlier addresses.
            if (type == null || domain == null || domain.length() == 0) {
                continue;
            }
            applyDomain(type, domain);
        }
        // Recomputed after the loop because apiV2Url may have changed; this happens even when no
        // entry was applied.
        ticketAddUrl = buildTicketAddUrl();
    }

    /**
     * The stored configs (SettingPrefs) applied at start-up.
     */
    public static void setAreaDomainConfigs(List<?> areaDomainConfigs) {
        updateDomains(areaDomainConfigs);
    }

    private static String text(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        // A missing key or a JSON null gives null; a primitive such as a number comes back as its
        // text.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void applyDomain(String type, String domain) {
        // Names must match exactly, including case; ticketAddUrl cannot be set here and is only
        // ever derived.
        switch (type) {
            case "companyUrl": companyUrl = domain; break;
            case "apiUrl": apiUrl = domain; break;
            case "apiV2Url": apiV2Url = domain; break;
            case "storeApiUrl": storeApiUrl = domain; break;
            case "posApiUrl": posApiUrl = domain; break;
            case "orderServiceUrl": orderServiceUrl = domain; break;
            case "orderServiceApiUrl": orderServiceApiUrl = domain; break;
            case "customerApiUrl": customerApiUrl = domain; break;
            case "aiToolsUrl": aiToolsUrl = domain; break;
            case "webReportUrl": webReportUrl = domain; break;
            case "couponChannelUrl": couponChannelUrl = domain; break;
            case "wholesaleBackupApiUrl": wholesaleBackupApiUrl = domain; break;
            case "URL_INVOICE": URL_INVOICE = domain; break;
            case "imageUrl": imageUrl = domain; break;
            default: break;
        }
    }

    /**
     * For "auth/..." paths.
     */
    public static String buildApiUrl(String path) {
        // Returns null while apiUrl is null, for example after setBaseUrl(null).
        return joinIfNotNull(apiUrl, path);
    }

    /**
     * base + path with exactly one slash between them; null when base is null.
     */
    public static String joinIfNotNull(String base, String path) {
        // Worked cases: "a/" with "/b" drops one slash to give "a/b"; "a" with "b" inserts one;
        // "a/" with "b" and "a" with "/b" are concatenated as they are. A null or empty path
        // returns base unchanged.
        if (base == null) {
            return null;
        }
        if (path == null || path.length() == 0) {
            return base;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    public static String buildUrl(String base, String path) {
        // Same result as joinIfNotNull, as is getUrl below.
        return joinIfNotNull(base, path);
    }

    public static String getUrl(String base, String path) {
        return joinIfNotNull(base, path);
    }

    public static String getStoreImageUrl() {
        return imageUrl;
    }
}
