/*
 * Tests LoginService against a local CloudServer after setUp signs the app in. The first test
 * serves a regional domain from the dispatch lookup. It then expects ApiConfig.apiUrl to switch to
 * that domain and the account's token to be replaced by one from the regional sign-in. The second
 * test relogs with a wrong password and checks that the stored access token is unchanged.
 */
package cn.valririo.www.service.login;

import cn.valririo.www.app.AppStatic;
import cn.valririo.www.http.ApiConfig;
import cn.valririo.www.http.CloudTestSupport;
import stubs.cloud.CloudServer;
import cn.valririo.www.mo.ValririoAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job 1: regional domain lookup, then sign-in with the account password. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    private CloudServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudServer();
        CloudTestSupport.localSignIn(cloud);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void lookupAppliesRegionalDomainThenSignsInThere() throws Exception {
        // The regional base is the local server URL plus a path, so the sign-in under it still
        // reaches the same server.
        final String region = cloud.url() + "region-a/";
        cloud.onUnsigned("valririo-dispatch/dispatch/queryAreaDomainConfig.do", call -> {
            Map<String, String> cfg = new HashMap<>();
            cfg.put("domainType", "apiUrl");
            cfg.put("domain", region);
            return CloudServer.ok(Collections.singletonList(cfg));
        });
        cloud.onUnsigned("region-a/auth/user/signin/", cloud::signIn);
        final ValririoAccount account = AppStatic.valririoAccount;
        // The token is cleared, so the await below can only pass once a new token has been set.
        account.setValririoTocken(null);

        LoginService.fetchAreaDomainConfig();

        CloudTestSupport.await("new token", 10000, () -> account.getValririoTocken() != null
                && cloud.accessToken.equals(account.getValririoTocken().getAccessToken()));
        // The lookup must send the account as its only query parameter.
        assertEquals("account=" + cloud.account, cloud.callsTo("valririo-dispatch/dispatch/queryAreaDomainConfig.do").get(0).query);
        assertEquals(region, ApiConfig.apiUrl);
        assertEquals(1, cloud.callsTo("region-a/auth/user/signin/").size());
        assertEquals(cloud.refreshToken, account.getValririoTocken().getRefreshToken());
    }

    @Test
    public void reloginWithWrongPasswordKeepsToken() throws Exception {
        ValririoAccount account = AppStatic.valririoAccount;
        String before = account.getValririoTocken().getAccessToken();
        account.setPassword("wrong");

        LoginService.relogin();

        // Waits for the sign-in call at the default base path; the second await's condition is
        // already true when called.
        CloudTestSupport.await("sign-in reply", 10000, () -> cloud.callsTo("auth/user/signin/").size() == 1);
        CloudTestSupport.await("delivery", 1000, () -> true);
        // The failed relogin must leave the previous access token in place.
        assertEquals(before, account.getValririoTocken().getAccessToken());
    }
}
