/*
 * Exercises the network helpers on the loopback address: picking free TCP and UDP ports, binding
 * sockets to ephemeral ports, and computing a broadcast address from an address and a mask. It
 * also covers moving channel registrations from one selector to another. Sockets and channels
 * opened here are closed in finally blocks, so a failed assertion does not leave ports bound.
 */
package org.pellero.lang.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;

import org.junit.Test;

public class NetsTest {

	private static final String LOOPBACK = "127.0.0.1";

	@Test
	public void findsPortsAndBindsSockets() throws Exception {
		// A port just reported free is expected to still be free when checked straight after.
		assertTrue(Nets.isAvaliableForTcp(LOOPBACK, Nets.availableTcpPort(LOOPBACK)));
		assertTrue(Nets.isAvaliableForUdp(LOOPBACK, Nets.availableUdpPort(LOOPBACK)));
		InetAddress loopback = InetAddress.getByName(LOOPBACK);
		ServerSocket server = Nets.createEphemeralServerSocket(loopback);
		DatagramSocket udp = Nets.createEphemeralUdpSocket(loopback);
		try {
			assertTrue(server.isBound());
			assertEquals(loopback, server.getInetAddress());
			// The server now holds its port, so the same port reports as taken.
			assertFalse(Nets.isAvaliableForTcp(LOOPBACK, server.getLocalPort()));
			assertTrue(udp.getLocalPort() > 0);
			assertEquals(loopback, udp.getLocalAddress());
		} finally {
			Nets.close(server);
			Nets.close(udp);
		}
	}

	@Test
	public void broadcastSetsTheHostBits() {
		byte[] addr = { (byte) 192, (byte) 168, 1, 10 };
		// Every host bit the mask leaves at zero is set: the last byte 10 with mask byte 0 becomes
		// 255, giving 192.168.1.255.
		assertArrayEquals(new byte[] { (byte) 192, (byte) 168, 1, (byte) 255 },
				Nets.getBroadcast(addr, new byte[] { (byte) 255, (byte) 255, (byte) 255, 0 }));
		try {
			// A four-byte address with a two-byte mask is rejected.
			Nets.getBroadcast(addr, new byte[] { (byte) 255, 0 });
			fail("lengths differ");
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void switchSelectorMovesKeys() throws Exception {
		Selector from = Selector.open();
		Selector to = Selector.open();
		ServerSocketChannel ch = ServerSocketChannel.open();
		try {
			ch.bind(new InetSocketAddress(LOOPBACK, 0));
			ch.configureBlocking(false);
			ch.register(from, SelectionKey.OP_ACCEPT, "att");
			// The key is registered again on the target with its interest set and attachment, and
			// the source selector is closed.
			Nets.switchSelector(from, to);
			assertFalse(from.isOpen());
			SelectionKey key = ch.keyFor(to);
			assertEquals(SelectionKey.OP_ACCEPT, key.interestOps());
			assertEquals("att", key.attachment());
			// Nets.cancel closes the channel as well as cancelling the key, so the close in
			// finally has no effect on the already closed channel.
			Nets.cancel(key);
			assertFalse(ch.isOpen());
		} finally {
			ch.close();
			to.close();
		}
	}
}
