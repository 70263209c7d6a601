/*
 * Finds the device's LAN IPv4 address. It walks the network interfaces, skips those that are down
 * or loopback, and returns the first non-loopback IPv4 address. No match or any exception gives
 * 127.0.0.1.
 */
package cn.misatix.file.manager.wifi.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetUtils {
    /**
     * 本机在局域网中的IPv4地址，没有时返回 127.0.0.1
     */
    public static String getLocalIPAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The order is the one getNetworkInterfaces returns, so with several active
                // interfaces the first one listed wins.
                if (!ni.isUp() || ni.isLoopback()) continue;
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }
}
