/*
 * Finds hosts by sending a TCP connection attempt to port 6793 for each of up to 256 addresses,
 * built from the local IP and keyed by index strings "0" to "255", while a UdpProbe broadcast runs
 * alongside. Both paths feed addHost, which drops duplicates and reports each new host to the
 * listener on the main thread. A control loop keeps at most 6 PingTasks in flight, using the
 * shared activePings counter. Once every index has been dispatched and the counter reaches zero,
 * the loop stops the UdpProbe, reports the collected list or failure 13, and clears the static
 * state. A new scanner overwrites the static listener and host list.
 */
package io.xlink.net;

import android.util.Log;

import io.xlink.net.listener.XlinkScanListener;
import io.xlink.net.network.SdkHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final class HostScanner {
	/**
	 * Each PingTask increments this before dispatch and decrements it in its finally, both under
	 * the HostScanner.class lock. The cap of 6 and the loop's end condition both depend on every
	 * task reaching its finally.
	 */
	public static volatile int activePings;
	private Map<String, String> ipByIndex;
	protected static boolean running = true;
	/**
	 * Stays null until the first host is added, so at finish a null list means nothing was found
	 * and failure 13 is reported.
	 */
	private static ArrayList<Host> foundHosts;
	private static XlinkScanListener listener;
	ThreadPoolExecutor executor; 
	/**
	 * Called from PingTask threads and the UdpProbe thread. Duplicates are judged with Host's
	 * equals through contains, so a host found both by TCP and by UDP is reported once when the
	 * two Host objects compare equal.
	 */
	public static void addHost(Host h) {
		if(foundHosts == null)
			foundHosts = new ArrayList<Host>();
		if(!foundHosts.contains(h)){
			foundHosts.add(h);
			final Host host = h;
			XlinkAgent.postToMainThread(new Runnable(){
				@Override
				public void run() {
					listener.onQueryHost(host);
				}
			});
			
		}
	
	}

	/**
	 * Starts work at once. Without a local IP it reports failure 11 and finishes without starting
	 * the TCP loop.
	 */
	public HostScanner(XlinkScanListener listener) {
		this.running = true;
		executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		HostScanner.listener = listener;
		final String ip = JsonPacket.getLocalIp();
		if (ip == null || ip.equals("")) {
			XlinkAgent.scanning = false;
			listener.onFailure(11);
			listener.onFinish();
			return;
		}
		// Submitted first so that its receive loop is already listening while the TCP pings run;
		// the finally below ends it by setting stopped.
		executor.execute(new UdpProbe()); // start get UDP response before TCP
											// scan
		foundHosts = null;
		this.ipByIndex = JsonPacket.buildIpRange(ip);
		final HostScanner scanner = this;
		executor.execute(new Runnable() {
			public void run() {
				running = true;
				activePings = 0;
				int scanned = 0;
				try {
					while (scanner.running) {
						// ping at most 6 addresses at a time
						while (scanned < 256 && activePings < 6) {
							String ip = ipByIndex.get(String.valueOf(scanned));
							if (ip != null) {
								synchronized (HostScanner.class) {
									activePings++;
								}
								Log.d("ScanClinet", "ping ip " + ip);
								scanner.executor.execute(scanner.new PingTask(ip, 6793));
							}
							scanned++;
						}
						// The scan ends only when all 256 indices are visited and no task is
						// outstanding; continue re-tests the loop condition, which is now false.
						if (scanned > 255 && activePings <= 0) {
							scanner.running = false;
							continue;
						}
						Thread.sleep(100L);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					UdpProbe.stopped = true;
					XlinkAgent.scanning = false;
					XlinkAgent.postToMainThread(new Runnable(){
						@Override
						public void run() {
							if(foundHosts == null){
								HostScanner.listener.onFailure(13);
							}else{
								HostScanner.listener.onSucceed(foundHosts);
							}
							HostScanner.listener.onFinish();
							HostScanner.listener = null;
							foundHosts = null;
						}
					});
					
					scanner.executor.shutdown();
					scanner.executor = null;
				}
			}

		});
	}
	/**
	 * Expects four 4-byte fields, the last being a length, followed by a name of the form a-b-c.
	 * The name must split into exactly 3 parts on "-": b becomes the host name and c the version.
	 */
	final class PingTask implements Runnable {
		private String ip;
		private int port;
		private Socket socket = null;
		private ByteArrayOutputStream buffer = null;
		private InputStream input;

		public PingTask(String ip, int port) {
			this.ip = ip;
			this.port = 6793;
		}

		public final void run() {
			String ip = this.ip;
			int port = this.port;
			try {
				this.socket = new Socket();
				InetSocketAddress address = new InetSocketAddress(this.ip,
						this.port);
				this.socket.connect(address, 250);
				this.input = this.socket.getInputStream();

				byte[] data = new byte[4];
				byte[] seq1 = new byte[4];
				byte[] seq2 = new byte[4];
				byte[] connType = new byte[4];
				DataInputStream in = new DataInputStream(this.input);
				in.readFully(data);
				Log.e("", "ping " + ip+"成功");
				in.readFully(seq1);
				in.readFully(seq2);
				in.readFully(connType);

				// A zero or negative length means no name follows, so no host is added.
				int length = SdkHelper.bytesToInt(connType);
				if(length > 0){
					byte[] deviceNameBytes = this.readBytes(this.input, length);
					String deviceName = new String(deviceNameBytes);
					System.out.println(deviceName);
					String[] names  = deviceName.split("-");
					if(names.length == 3){
						String hostName = names[1];
						String hostAddress = ip;
						Log.d("Tcp_Client","扫描到主机：" + hostName + "   ip:" + hostAddress);
						Host host = new Host(hostName, hostAddress);
						host.setVersion(names[2]);
						addHost(host);
					}
				}

			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
			} finally {
				this.closeResources();
				// Must always run, even after a failed connect, or the control loop would wait
				// forever.
				synchronized (HostScanner.class) {
					activePings--;
				}
			}
		
		}

		/**
		 * Reads in chunks of at most 1024 bytes and stops early at end of stream, so the result
		 * can be shorter than length. For length 1500 it reads 1024 bytes, then 476.
		 */
		private byte[] readBytes(InputStream input, long length)throws IOException {
			this.buffer = new ByteArrayOutputStream();
			long total = 0;
			byte[] bytes = new byte[1024];
			while (total < length) {
				long remain = length - total;
				int read = 1024 < remain ? 1024 : (int) remain;
				read = input.read(bytes, 0, read);
				if (read < 0) {
					break;
				}
				total += read;
				this.buffer.write(bytes, 0, read);
			}
			return this.buffer.toByteArray();
		
		}

		/**
		 * Close failures are ignored so that one bad stream still lets the socket close.
		 */
		private void closeResources() {
			if (this.buffer != null) {
				try {
					this.buffer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				this.buffer = null;
			}

			if (this.input != null) {
				try {
					this.input.close();
				} catch (Throwable ignored) {
				}
				this.input = null;
			}

			try {
				this.socket.close();
				this.socket = null;
			} catch (Exception ignored) {
			}

		
		}
	}

}
