/*
 * Wraps a fetched list of group id strings in a nested result type that exposes only a getter.
 */
package cn.valririo.www.http.face;

import java.util.List;

/**
 * face组信息
 */

public class FaceGroups {

    public static class GroupResult {

        private List<String> groupIds;

        public List<String> getGroupIds() {
            return groupIds;
        }
    }
}
