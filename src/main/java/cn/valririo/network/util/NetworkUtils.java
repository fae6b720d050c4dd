/*
 * Builds a printable MAC address from the device's network interfaces and returns an empty string
 * on any failure instead of throwing.
 */
package cn.valririo.network.util;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {

    /**
     * @return the MAC address of the first interface that has one, as "AA:BB:CC:DD:EE:FF"; ""
     * when none can be read
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Interfaces are checked in the order they are listed, and the first one that is not
            // loopback and has a hardware address wins.
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.isLoopback()) {
                    continue;
                }
                byte[] mac = networkInterface.getHardwareAddress();
                // Interfaces with no readable hardware address are skipped instead of producing an
                // empty string.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X prints a negative byte as unsigned, so (byte)0xAB becomes "AB" and not
                    // a sign-extended value.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no readable interface
        }
        return "";
    }
}
