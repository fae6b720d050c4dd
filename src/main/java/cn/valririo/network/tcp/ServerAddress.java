/*
 * Host-link server endpoint compared by value, so two objects with the same address and port match
 * in lists, sets and map keys; toString prints address:port.
 */
package cn.valririo.network.tcp;

/**
 * A host link server; equal when address and port are equal.
 */
public class ServerAddress {
    public String Address;
    public int port;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServerAddress)) {
            return false;
        }
        ServerAddress that = (ServerAddress) o;
        return port == that.port && (Address == null ? that.Address == null : Address.equals(that.Address));
    }

    @Override
    public int hashCode() {
        // Agrees with equals, so equal objects always hash alike; a null Address counts as 0, so
        // null:80 hashes to 80.
        return 31 * (Address == null ? 0 : Address.hashCode()) + port;
    }

    @Override
    public String toString() {
        return Address + ":" + port;
    }
}
