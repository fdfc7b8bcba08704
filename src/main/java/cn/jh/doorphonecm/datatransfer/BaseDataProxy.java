/*
 * Bridges UDP and TCP traffic for subclasses. startUdpListen binds a datagram socket and starts a
 * receiver that queues each datagram on mOutgoingQueue. connectTcpServer opens the TCP link, sends
 * a connect message and starts a reader that queues each TCP chunk on mIncommingQueue. Two
 * transfer loops drain those queues and pass each packet to the abstract process methods. All
 * loops run on one cached pool and share the socket fields, and the meters, when set, count bytes
 * on each path.
 */
package cn.jh.doorphonecm.datatransfer;

import android.util.Log;

import cn.jh.doorphonecm.packer.TcpPacketReader;
import cn.jh.doorphonecm.packer.TcpPacketWriter;
import cn.jh.doorphonecm.tools.XLog;
import cn.jh.utils.FlowMeter;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseDataProxy {
	private String TAG = "BaseDataProxy";
	/**
	 * Static, so it is shared by all instances; it only logs each reported speed string under the
	 * tag Speed.
	 */
	protected static FlowMeter.ReportInterface reporter = new FlowMeter.ReportInterface() {
		@Override
		public void reportSpeed(String str) {
			Log.i("Speed",str);
		}
	};
	protected TcpPacketReader mPacketReader;
	protected TcpPacketWriter mTcpPacketWriter;
	protected DatagramSocket mDatagramSocket;
	protected Socket mTcpSocket;
	/**
	 * Channel passed to getConnectMsg to build the first message sent on each new TCP connection.
	 */
	protected String mChannel = "C";

	/**
	 * Size of each receive buffer; a datagram longer than this is cut to this length by
	 * DatagramSocket.receive.
	 */
	protected final int mByteSize = 4096;

	protected LinkedBlockingQueue<DatagramPacket> mOutgoingQueue = new LinkedBlockingQueue<>();

	protected LinkedBlockingQueue<DatagramPacket> mIncommingQueue = new LinkedBlockingQueue<>();

	protected int mLocalPort;
	protected int mRemotePort;
	protected String mRemoteIp;
	protected int mListenPort;
	protected String mLocalIp;

	protected ExecutorService mExecutorService;

	/**
	 * A null meter turns counting off; every use below checks for null first.
	 */
	protected FlowMeter meterForUdpSend = null;
	protected FlowMeter meterForUdpRece = null;
	protected FlowMeter meterForTcpSend = null;
	protected FlowMeter meterForTcpRece = null;

	public BaseDataProxy(int listenPort, int localPort, int remotePort,
						 String remoteIp, String localIp) {
		XLog.i(TAG, "localIp = " + localIp + ", remoteIp = " + remoteIp + ", listenPort=" + listenPort + ",sipPort=" + localPort+",remotePort="+remotePort);
		mLocalPort = localPort;
		mListenPort = listenPort;
		mRemotePort = remotePort;
		mRemoteIp = remoteIp;
		mLocalIp = localIp;
		// A cached pool, because the UDP receiver, both transfer loops and each TCP reader hold a
		// thread for as long as they run.
		mExecutorService = Executors.newCachedThreadPool();
	}

	// Hook for subclasses, called when the TCP connection fails or ends
	protected void tcpConnectError() {
	}

	public void setLocalPort(int localPort) {
		mLocalPort = localPort;
	}

	public void setRemote(String ip, int port) {
		mRemoteIp = ip;
		mRemotePort = port;
	}

	public void startUdpListen() throws IOException {
		// Binding happens on the calling thread, so a port already in use throws here before any
		// thread starts.
		mDatagramSocket = new DatagramSocket(mListenPort);
		mExecutorService.execute(new UdpReciverThread());
		startTransferThread();
	}

	public void startTransferThread() {
		mExecutorService.execute(new OutgoingTransferThread());
		mExecutorService.execute(new IncommingTransferThread());
	}

	public void stopUdpListen() {
		if ((mDatagramSocket != null) && (!mDatagramSocket.isClosed())) {
			mDatagramSocket.close();
			mDatagramSocket = null;
		}
	}

	public void connectTcpServer() throws IOException {
		// Does nothing while a socket object exists, even a closed one;
		// checkAndrReconnectTcpServer covers that case.
		if (mTcpSocket == null) {
			mTcpSocket = new Socket(mRemoteIp, mRemotePort);
			mTcpPacketWriter = new TcpPacketWriter(mTcpSocket.getOutputStream());
			mPacketReader = new TcpPacketReader(mTcpSocket.getInputStream());
			final String sendstr=DataProxyManager.getInstance().getConnectMsg(mChannel);
			// The connect message goes straight to the socket stream as raw bytes, not through the
			// packet writer, and before the reader thread starts.
			mTcpSocket.getOutputStream().write(sendstr.getBytes(), 0, sendstr.getBytes().length);
			mExecutorService.execute(new TcpReceiverThread(mTcpSocket));
			// The UDP meters are reset only when both are present, so their counts start over with
			// each new connection.
			if (meterForUdpSend != null && meterForUdpRece != null) {
				meterForUdpSend.clear();
				meterForUdpRece.clear();
			}
		}
	}

	public void checkAndrReconnectTcpServer() throws IOException {
		XLog.i(TAG, "connectTcpServer " + mRemoteIp + " : " + mRemotePort + "  mListenPort:" + mListenPort);
		// Reconnects when there is no socket, when it never connected, or when it has been closed.
		if (mTcpSocket == null || !mTcpSocket.isConnected() || mTcpSocket.isClosed()) {
			mTcpSocket = new Socket(mRemoteIp, mRemotePort);
			mTcpPacketWriter = new TcpPacketWriter(mTcpSocket.getOutputStream());
			mPacketReader = new TcpPacketReader(mTcpSocket.getInputStream());
			final String sendstr=DataProxyManager.getInstance().getConnectMsg(mChannel);
			mTcpSocket.getOutputStream().write(sendstr.getBytes(), 0, sendstr.getBytes().length);
			mExecutorService.execute(new TcpReceiverThread(mTcpSocket));
			if (meterForUdpSend != null && meterForUdpRece != null) {
				meterForUdpSend.clear();
				meterForUdpRece.clear();
			}
		}
	}

	public void disConnectTcpServer() throws IOException {
		if ((mTcpSocket != null) && (!mTcpSocket.isClosed())) {
			mTcpSocket.close();
			mTcpSocket = null;
			XLog.i(TAG, "mTcpSocket close");
		}
	}

	protected int tcpRead(InputStream inputStream,
			TcpPacketReader packetReader, byte[] buffer)
			throws IOException {
		int len = packetReader.read(buffer);
		// Only positive lengths are counted, so an end-of-stream or empty read adds nothing.
		if (meterForTcpRece != null && len > 0)
			meterForTcpRece.dataFlow(len);
		return len;
	}

	protected void tcpWrite(byte[] buffer, int length)
			throws IOException {
		// Writes are dropped without error while no TCP socket exists.
		if (mTcpSocket != null) {
			mTcpPacketWriter.write(buffer, 0, length);
			if (meterForTcpSend != null && length > 0)
				meterForTcpSend.dataFlow(length);
		}
	}

	protected void outgoingTakeDataAndProcess() {
		try {
			// take blocks until a packet arrives; any failure is printed and swallowed, so the
			// calling loop moves on to the next packet.
			outgoingProcessTransferDatagram(mOutgoingQueue.take());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected  void incommingTakeDataAndProcess(){
		try {
			incommingProcessTransferDatagram(mIncommingQueue.take());
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected abstract void outgoingProcessTransferDatagram(
			DatagramPacket packet) throws IOException;

	protected abstract void incommingProcessTransferDatagram(
			DatagramPacket packet) throws IOException;

	private class UdpReciverThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				// 每次接收时都必须新建一个缓冲区，因为数据包会被放入队列中异步处理
				byte[] recvbuff = new byte[mByteSize];

				DatagramPacket udppacket = new DatagramPacket(recvbuff,
						recvbuff.length);
				try {
					// 阻塞接收Datagram数据
					mDatagramSocket.receive(udppacket);
					// The queue has no set capacity, so add does not block this receive loop.
					mOutgoingQueue.add(udppacket);
					if (meterForUdpRece != null) {
						meterForUdpRece.dataFlow(udppacket.getLength());
					}
				} catch (IOException e) {
					// Closing the socket in stopUdpListen makes receive throw, which is how this
					// loop ends.
					e.printStackTrace();
					XLog.i(TAG, "UdpReciverThread end");
					break;
				}
			}
		}
	}

	private class OutgoingTransferThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				outgoingTakeDataAndProcess();
			}
		}
	}

	private class IncommingTransferThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				incommingTakeDataAndProcess();
			}
		}
	}

	private class TcpReceiverThread implements Runnable {
		private InputStream inputStream;

		public TcpReceiverThread(Socket socket) throws IOException {
			inputStream = socket.getInputStream();
		}

		@Override
		public void run() {
			boolean bol = true;
			while (bol) {
				// A fresh buffer is needed for each read, because the packet that wraps it is
				// queued and read later on another thread.
				byte[] buffer = new byte[mByteSize];
				int len;
				try {
					len = tcpRead(inputStream, mPacketReader, buffer);
					if (len > 0) {
						DatagramPacket packet = new DatagramPacket(buffer, 0, len);
						packet.setPort(mRemotePort);
						mIncommingQueue.add(packet);
					}else {
						tcpConnectError();
						bol = false;
					}
				} catch (IOException e) {
					tcpConnectError();
					e.printStackTrace();
					bol = false;
				}
			}

			try {
				// However the loop ends, the socket is closed and the field cleared, so a later
				// connect can open a new one.
				disConnectTcpServer();
			} catch (IOException e3) {
				e3.printStackTrace();
			}
			XLog.i(TAG, "TcpReceiverThread end  "+mListenPort);
		}
	}
}
