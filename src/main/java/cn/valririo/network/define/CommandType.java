/*
 * Maps each notify-link command to the integer written in the header's command field;
 * TcpPacket.pack sends getValue, so changing a number changes the wire protocol.
 */
package cn.valririo.network.define;

/**
 * Commands of the notify link. The numbers follow the host link's framing (6 heartbeat, 110 login,
 * 120 initial sync, 130 sync, 200 push); the two server-only notices come after the push.
 */
public enum CommandType {
    HEART_BEAT(6),
    MANUAL_AUTH(110),
    INIT_SYNC(120),
    SYNC(130),
    NEW_NOTIFY(200),
    ERROR_NOTIFY(201),
    POPUP_WINDOW_NOTIFY(202);

    private final int value;

    CommandType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
