/*
 * Holds an access token, its expiry as text and a refresh token as a serializable bean.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * The account's tokens as the sign-in and refresh calls return them.
 */
public class ValririoTocken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accessToken;
    /**
     * Kept as a string. This class neither parses it nor decides whether the token has expired.
     */
    private String accessTokenExpiresAt;
    /**
     * Stored exactly as returned, and it is not linked to accessToken by anything here.
     */
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public void setAccessTokenExpiresAt(String accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
