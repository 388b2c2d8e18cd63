/*
 * Goes through the network interfaces, picks the one named wlan0 that has a hardware address, and
 * formats that address. The context parameter is not read.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "" when there is none to read.
     */
    public static String getMacAddress(Context context) {
        try {
            // A failure to list interfaces or read an address is caught below and gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // The name is matched ignoring case; an interface with no readable address is
                // skipped.
                if ("wlan0".equalsIgnoreCase(nif.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // The mask maps the byte to 0..255, e.g. -16 becomes 240, printed "f0";
                        // %02x pads 10 to "0a", so each byte is two digits.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }
}
