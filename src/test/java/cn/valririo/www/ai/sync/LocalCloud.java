package cn.valririo.www.ai.sync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.FakeCloud;

/**
 * The cloud as a {@link FakeCloud}: answers {"status":"success"} (or the reply set for a path; the upload
 * authorisations point at its own /upload/), and keeps each request as "path body".
 */
public class LocalCloud {
    private final FakeCloud cloud = new FakeCloud().withoutAccount();
    private final String previousBase = ApiConfig.apiV2Url;
    public final List<String> requests = cloud.requests;
    public final Map<String, String> replies = cloud.replies;
    /** HTTP status per path (200 unless set). */
    public final Map<String, Integer> statuses = cloud.statuses;

    public LocalCloud() throws IOException {
        String auth = "{\"status\":\"success\",\"result\":{\"uploadUrl\":\"" + cloud.url()
                + "upload/file\",\"gmtDate\":\"today\",\"authorization\":\"signed\"}}";
        replies.put("/pos/v1_02/UpyunUpload/AiRestApiAuthCode", auth);
        replies.put("/pos/v1_02/UpyunUpload/AiLogRestApiAuthCode", auth);
        cloud.otherwise = "{\"status\":\"success\"}";
        ApiConfig.setBaseUrl(cloud.url());
    }

    public String url() {
        return cloud.url();
    }

    /** The requests whose path starts with the prefix. */
    public List<String> to(String pathPrefix) {
        List<String> found = new ArrayList<>();
        for (String r : requests) {
            if (r.startsWith(pathPrefix)) {
                found.add(r);
            }
        }
        return found;
    }

    public void stop() {
        cloud.stop();
        ApiConfig.setBaseUrl(previousBase);
    }
}
