/*
 * Notify server endpoint; unlike ServerAddress, it does not override equals, so it is compared by
 * identity.
 */
package cn.valririo.network.tcp;

/**
 * A notify server.
 */
public class ServerInfo {
    public String Address;
    public int Port;

    @Override
    public String toString() {
        return Address + ":" + Port;
    }
}
