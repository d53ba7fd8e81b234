/*
 * Converts an int IPv4 address between byte orders; for example, 0x0100A8C0 becomes 0xC0A80001,
 * which is 192.168.0.1.
 */
package net.ixletro.android.tasker;

public final class IpnConverter {

	// An IPv4 address from WifiInfo (little-endian) in network order: its bytes reversed.
	public static int convert(int ipn) {
		return Integer.reverseBytes(ipn);
	}
}
