/*
 * Groups NotifyData items in one list, which is null until set and is stored by reference through
 * the setter. Because the class is Serializable, its items must be as well, and NotifyData is.
 */
package cn.valririo.www.vo.notification;

import java.io.Serializable;
import java.util.List;

/**
 * A notification with its message items.
 */
public class NotifyMessageDetail implements Serializable {
    private static final long serialVersionUID = 8531644169346710140L;

    private List<NotifyData> detailData;

    public List<NotifyData> getDetailData() {
        return detailData;
    }

    public void setDetailData(List<NotifyData> detailData) {
        this.detailData = detailData;
    }
}
