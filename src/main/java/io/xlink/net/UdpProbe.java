package io.xlink.net;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class UdpProbe implements Runnable {
	/**
	 * Reset to false at the start of run, and set by HostScanner's finally and by this class's own
	 * finally.
	 */
	public static boolean stopped;
	private DatagramSocket socket;

	/**
	 * Replies longer than 200 bytes are truncated to the buffer.
	 */
	private static DatagramPacket newPacket() {
		return new DatagramPacket(new byte[200], 200);
	}

	public final void run() {
		try {
			stopped = false;
			this.socket = new DatagramSocket(null);
			this.socket.setBroadcast(true);
			this.socket.setSoTimeout(2000);

			DatagramPacket packet = newPacket();
			String broadcast = "255.255.255.255";
			InetAddress address = InetAddress.getByName(broadcast);
			packet.setAddress(address);
			packet.setPort(6985);

			byte[] data = "xlink_probe".getBytes("UTF-8");
			packet.setData(data);
			packet.setLength(data.length);

			this.socket.send(packet);
			while (!stopped) {
				packet = newPacket();
				// Blocks for up to 2 s. A timeout throws SocketTimeoutException, an IOException,
				// which leaves the loop through the outer catch, so the probe ends after 2 s of
				// silence even if stopped is still false.
				this.socket.receive(packet);
				if (packet != null && packet.getAddress() != null
						&& packet.getLength() != 0) {
					try {
						// getHostName may do a reverse lookup, so the Host address can be a name
						// rather than a numeric address.
						String pHostAddress = packet.getAddress()
								.getHostName();
						String string = new String(packet.getData(), 0,
								packet.getLength(), "UTF-8");
						String[] splitString = string.split("-");
						
						if(splitString.length == 3){
							String pKey = splitString[1];
							Log.e("", "udp scan device :" + pKey + " ip:"
									+ pHostAddress);
							Host host = new Host(pKey, pHostAddress);
							host.setVersion(splitString[2]);
							HostScanner.addHost(host);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		} catch (SocketException e1) {
			e1.printStackTrace();
		} catch (UnknownHostException e2) {
			e2.printStackTrace();
		} catch (UnsupportedEncodingException e3) {
			e3.printStackTrace();
		} catch (IOException e4) {
			e4.printStackTrace();
		} finally {
			stopped = true;
			if (this.socket != null) {
				this.socket.close();
			}

		}

	}

}
