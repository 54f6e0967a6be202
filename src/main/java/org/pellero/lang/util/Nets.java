/*
 * Finds free local TCP and UDP ports, opens sockets on them, computes broadcast addresses, and
 * closes sockets, selection keys and selectors without throwing. Port probing picks random ports
 * and tests each one by binding a throwaway socket. It loops with no limit until a bind succeeds.
 * The create methods keep the bound socket instead of closing it. switchSelector moves the
 * registration of every open channel from one selector to another and then closes the first.
 */
package org.pellero.lang.util;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Random;
import java.util.Set;

public final class Nets {
	
	public static int availableTcpPort(String address){
		while (true) {
			int port = getRandomPort();
			if(isAvaliableForTcp(address, port)){
				return port;
			}
		}
	}
	
	public static int availableUdpPort(String address){
		while (true) {
			int port = getRandomPort();
			if(isAvaliableForUdp(address, port)){
				return port;
			}
		}
	}
	
	public static boolean isAvaliableForTcp(String address, int port){
		
		
		// A null address means the wildcard address. A port outside 0 to 65535 makes
		// InetSocketAddress throw IllegalArgumentException before the try, so that case is not
		// reported as false.
		InetSocketAddress ia = address == null ? new InetSocketAddress(port) : new InetSocketAddress(address, port);
		
		ServerSocket s = null;
		
		try{
			s = new ServerSocket();
			// SO_REUSEADDR only takes effect if it is set before bind, so a port whose earlier
			// connection lingers in TIME_WAIT still binds here.
			s.setReuseAddress(true);
			s.bind(ia);
			return true;
		}catch (IOException e) {
			return false;
		}
		finally{
			close(s);
		}
	}
	
	public static boolean isAvaliableForUdp(String address, int port){
		
		
		InetSocketAddress ia = address == null ? new InetSocketAddress(port) : new InetSocketAddress(address, port);
		
		DatagramSocket s = null;
		
		try{
			// unbound socket, so that bind below can be tried
			s = new DatagramSocket(null);
			s.setReuseAddress(true);
			s.bind(ia);
			return true;
		}catch (IOException e) {
			return false;
		}
		finally{
			close(s);
		}
	}
	
	private static int getRandomPort(){
		Random rd = new Random();
		// nextInt(65535) yields 0 to 65534, so the result lies in 1 to 65535 and never asks for
		// port 0.
		return rd.nextInt(65535) + 1;
	}
	
	
	public static byte[] getBroadcast(byte[] addr, byte[] mask){
		if(addr == null || mask == null || addr.length != mask.length){
			throw new IllegalArgumentException("Invalid ip address");
		}
		
		byte[] ret = new byte[addr.length];
		
		for(int i=0;i<addr.length;i++){
			ret[i] = addr[i];
			// mask[i] is sign-extended to an int and the XOR inverts it, so the host bits of the
			// mask become ones; the compound assignment narrows the result back to a byte. An
			// address byte 0x0A with mask byte 0x00 gives 0xFF, while a mask byte 0xFF leaves the
			// address byte unchanged.
			ret[i] |= 0xffffffff ^ mask[i];
		}
		
		return ret;
	}
	
	
	public static ServerSocket createEphemeralServerSocket(InetAddress address) throws SocketException{
		while (true) {
			int port = getRandomPort();
			InetSocketAddress ia = address == null ? new InetSocketAddress(port) : new InetSocketAddress(address, port);
			ServerSocket s = null;
			try{
				s = new ServerSocket();
				s.setReuseAddress(true);
				s.bind(ia);
				// The bound socket goes to the caller, who owns it and must close it.
				return s;
			}catch (IOException e) {
				// A failed attempt closes its socket and loops to another random port.
				close(s);
			}	
		}
	}
	
	public static DatagramSocket createEphemeralUdpSocket(InetAddress address) throws SocketException{
		// Port 0 lets the system choose any free port; only if that fails does the loop go on to
		// ports 1, 2 and upward.
		int localPort = 0;
		 // Create a new socket using the next free one
        while (true) 
        {
            try 
            {
                DatagramSocket tmp;
                if (address == null) 
                    tmp = new DatagramSocket(localPort);
                else
                    tmp = new DatagramSocket(localPort,address);
                return tmp;
            }
            catch(SocketException socket_ex) 
            {
            	localPort++;
            }
        }
	}
	
	public static void close(Socket s){
		if(s != null){
			try {
				s.close();
			} catch (IOException e) {
				//ignore
			}
		}
	}
	
	public static void close(ServerSocket s){
		if(s != null){
			try {
				s.close();
			} catch (IOException e) {
				//ignore
			}
		}
	}
	
	public static void close(DatagramSocket s){
		if(s != null){
			s.close();
		}
	}
	
	/**
	 * 停止这个selectionkey，不会抛出异常
	 * 
	 * @param key 可能为空的selectionkey
	 */
	public static void cancel(SelectionKey key){
		if(key != null){
			key.cancel();
			try {
				key.channel().close();
			} catch (IOException e) {
				//ignore
			}
		}
	}
	
	
	/**
	 * 将某个selector的key转换到另一个selector中去
	 * 将from上的所有key注册到to中去，并且关闭from
	 * 
	 * @param from
	 * @param to
	 * @throws IOException
	 */
	public static void switchSelector(Selector from, Selector to) throws IOException{
		Set<SelectionKey> keys = from.keys();

		for (SelectionKey key : keys) {
			if(key.channel().isOpen()){
				// The new registration keeps the interest set and attachment. Channels that are
				// already closed are skipped, and a registration failure propagates before from is
				// closed.
				key.channel().register(to, key.interestOps(), key.attachment());
			}
		}
		
		try {
			// Closing from cancels its keys, so each channel then stays registered only with to.
			from.close();
		} catch (Exception e) {
			//ignore
		}
	}
	
}
