/*
 * Host settings: a name, a comma-separated IP string and a port, read from JSON by HostClient2
 * from both the registration reply and UDP broadcasts.
 */
package cn.valririo.www.host.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class HostConfig implements Serializable {
    private static final long serialVersionUID = -1352809417394268866L;

    private String hostName;
    /**
     * Gson accepts either key spelling; the string is split only when requested.
     */
    @SerializedName(value = "hostIpList", alternate = {"HostIpList"})
    private String hostIpList;
    @SerializedName(value = "hostPort", alternate = {"HostPort"})
    private int hostPort;

    public String getHostName() {
        return hostName;
    }

    public int getHostPort() {
        return hostPort;
    }

    /**
     * Null or empty gives null, not an empty list; "A,B" gives [A, B], with spaces kept, so "A, B"
     * yields " B".
     */
    public List<String> getHostIpList() {
        if(TextUtils.isEmpty(hostIpList)) {
            return null;
        }

        return Arrays.asList(hostIpList.split(","));
    }
}
