/*
 * The map is stored and returned as the same HashMap reference, so a change by any holder is seen
 * by all of them.
 */
package cn.valririo.www.otto;

import java.util.HashMap;

/**
 * Upload results by ticket uid.
 */
public class TicketUploadEvent {
    private HashMap<Long, Integer> map;

    public HashMap<Long, Integer> getMap() {
        return map;
    }

    public TicketUploadEvent(HashMap<Long, Integer> map) {
        this.map = map;
    }
}
