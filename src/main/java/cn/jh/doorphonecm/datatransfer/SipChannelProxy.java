/*
 * Relays SIP signalling between a local SIP endpoint reached over UDP and a remote door station
 * reached over TCP, rewriting each message and tracking the call state as it passes. A packet from
 * the local side goes through outgoingProcessTransferDatagram: interceptSipEvent may drop it, and
 * otherwise its ports, IP and Content-Length are rewritten before tcpWrite. A packet from the
 * remote side goes through incommingProcessTransferDatagram, is rewritten for the local endpoint
 * and is sent with mDatagramSocket to mLocalPort. interceptSipEvent is the only place that
 * advances mSipState and mCallDirection and records the session CSeq, branch, tags and Call-ID;
 * the timer tasks and tcpConnectError read these to build BYE, CANCEL, DECLINE or 200 OK messages.
 * prepareSipSession and connectTcpServer share mObject and needWait to hold the outgoing thread
 * while the TCP link is down.
 */
package cn.jh.doorphonecm.datatransfer;

import android.util.Log;

import cn.jh.doorphonecm.datatransfer.SipEventParser.SipEvent;
import cn.jh.doorphonecm.datatransfer.SipEventParser.SipState;
import cn.jh.doorphonecm.msg.MsgFactory;
import cn.jh.doorphonecm.tools.StringTools;
import cn.jh.doorphonecm.tools.UPDTimeTask;
import cn.jh.doorphonecm.tools.XLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * sip通道，代理本地sip端口和远端门口机sip服务器之间的数据传输，数据传输有两条线路：
 *   <li>tcp获取的数据进行处理后通过udp转发到本地sip服务；</li>
 *   <li>udp获取本地sip服务的数据进行处理后通过tcp转发到远端；</li>
 *  音频和视频各对应一条流媒体通道。
 */
public class SipChannelProxy extends BaseDataProxy {

	private static final String TAG = "";
	/**
	 * Values passed as the way argument of interceptSipEvent; only the local-BYE branch uses it,
	 * handing it on to UPDTimeTask and get200OkMsg.
	 */
	public static final int incoming = 1;
	public static final int outcoming = 2;
	/**
	 * Last event classified by interceptSipEvent, starting at Request487, the same fallback used
	 * for unrecognised messages.
	 */
	private SipEvent mPreSipEvent = SipEvent.Request487 ;
	/**
	 * Call state machine, starting at ENDING: INVITE moves it to CALL_OUT_WAITING or CALL_IN,
	 * Ringing moves CALL_OUT_WAITING to RINGING_BACK, OK moves it to TALKING, and CANCEL, Decline,
	 * BYE or a remote ACK during CALL_IN return it to ENDING.
	 */
	private SipState mSipState  = SipState.ENDING;
	// 记录当前会话的cSeq
	private String mCurSessionCseq = "";
	// 记录当前会话的branch
	private String mCurSeesionBranch = "";
	//被叫, 对端
	private String mToTag = "";
	//主叫，本地
	private String mFromTag = "";
	/**
	 * The To and From tags and the Call-ID are captured together from the Ringing that matches the
	 * session CSeq, and they are reused in every synthesized BYE, CANCEL and DECLINE.
	 */
	private String mCallId = "";   // 在Ringing时保存

	/**
	 * Set only when an INVITE is seen; tcpConnectError uses it to choose how to tear down a call.
	 */
	private CallDirection mCallDirection = CallDirection.NONE ;
	private SipEventParser mSipEventParser ;

	private MediaChannelProxy mAudioDataTranfer;                // 主要用来 设置通话(要进行开始音频发送)
	private MediaChannelProxy mVideoDataTranfer;                // 用来设置视频流媒体的本地端口

	private SipEventCallback mSipEventCallback ;
	
	public SipChannelProxy(int localPort, int remotePort, int listenPort, String localIp, String remoteIp) {
		super(localPort, remotePort, listenPort, localIp, remoteIp);
		mChannel = "";
		mSipEventParser = new SipEventParser();
	}

	/**
	 * (如果需要)设置sip事件回调处理
	 * @param sipEventCallback  sip事件回调
	 */
	public void setSipEventCallback (SipEventCallback sipEventCallback) {
		this.mSipEventCallback = sipEventCallback;
	}

	/**
	 * 配置 IMEI 对应的 IP
	 */
	public void setLocalIp(String localIp) {
		mLocalIp = localIp;
		Log.i(TAG, "---------" + mLocalIp);
	}

	// 转发给本地sip时写入的流媒体监听端口
	private int mListenAudioPort;
	/**
	 * These values replace the SDP media ports in remote messages that carry both an audio and a
	 * video port.
	 */
	private int mListenVideoPort;
	// 配置监听的媒体端口  音频是上行通道 和  视频是下行通道
	public void setMediaListenPort(int audio, int video) {
		mListenAudioPort = audio;
		mListenVideoPort = video;
	}

	/**
	 * 配置操作流媒体的代理
	 * @param audio  上行
	 * @param video  下行
	 */
	public void setMediaChannelProxy(MediaChannelProxy audio, MediaChannelProxy video) {
		mAudioDataTranfer = audio;
		mVideoDataTranfer = video;
	}

	/**
	 * 用于等待tcp连接建立的锁
	 */
	private Object mObject = new Object();
	/**
	 * After the base connect, a connected socket wakes any outgoing thread parked in
	 * outgoingTakeDataAndProcess and clears needWait so later passes do not block.
	 */
	@Override
	public void connectTcpServer() throws IOException {
		super.connectTcpServer();
		synchronized (mObject) {
			if (mTcpSocket != null && mTcpSocket.isConnected()) {
				mObject.notifyAll();
				needWait = false;
			}
		}
	}

	/**
	 * Set by prepareSipSession and cleared only by a successful connectTcpServer.
	 */
	private boolean needWait = false;  // 无需处理等待为false, 直到 mObject.notifyAll
 	/**
	 * 如果udp和tcp之间还未建立起数据的通道，则不进行数据的转发动作
	 */
	@Override
	protected void outgoingTakeDataAndProcess() {
		// The socket check and the wait run under the same monitor that connectTcpServer notifies
		// on, so its notifyAll cannot fall between the check and the wait.
		synchronized (mObject) {
			if (needWait == true) {
				if (mTcpSocket == null || !mTcpSocket.isConnected()) {
					try {
						// isWaited lets prepareSipSession tell whether this thread is already
						// parked.
						isWaited = true;
						mObject.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// An interrupt also ends the wait, and processing continues to the base class even
				// if the socket is still down.
				isWaited = false;
			}
		}
		super.outgoingTakeDataAndProcess();
	}

	private boolean isWaited;
	/**
	 * 为了轮询其他sip通道，当前sip需要中途释放时断开tcp连接；
	 * 发送线程正在等待时清空队列，否则向队列添加消息将其唤醒
	 */
	public void prepareSipSession() {
		// needWait is set before disconnecting so the next outgoing pass blocks until a new
		// connection is made.
		needWait = true;
		try {
			disConnectTcpServer();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A parked sender only needs its queues emptied; otherwise a packet is pushed to each
		// queue to release threads blocked on taking from them.
		if (isWaited) {
			mOutgoingQueue.clear();
			mIncommingQueue.clear();
		} else {
			DatagramPacket datagramPacket = new DatagramPacket("".getBytes(), 4);  // 向阻塞队列添加消息，唤醒阻塞队列
			mOutgoingQueue.add(datagramPacket);
			mIncommingQueue.add(datagramPacket);
		}
	}

	@Override
	protected void incommingTakeDataAndProcess() {
		super.incommingTakeDataAndProcess();
	}

	/**
	 * 进行SIP数据处理，从本地到远程
	 * @param datagramPacket 本地sip发出的数据
	 */
	@Override
	protected void outgoingProcessTransferDatagram(DatagramPacket datagramPacket) throws IOException {
		Log.e(TAG, "---------send data to local---" + "-----------");
		// State is updated here even for packets that are later ignored; a true result skips
		// forwarding entirely.
		if (interceptSipEvent(datagramPacket, outcoming)) {
			Log.e(TAG, "---------send data to local-------extra send--");
			return ;
		}
		String msg = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
		String sipEvent = mSipEventParser.sipEventParser(msg);
		// Only packets whose source port is mLocalPort are forwarded; any other packet has only
		// updated the state.
		if (datagramPacket.getPort() == mLocalPort) {
			int videoPort = StringTools.retrieveVideoPort(msg);
			int audioPort = StringTools.retrieveAudioPort(msg);
			// 获取流媒体传输端口（视频  音频）， 未接通前不进行该设置，防止串端口
			if (videoPort > 0 && audioPort > 0) {
				XLog.i(TAG, mLocalIp + "---------dolog Thread----" + videoPort + "----------" + audioPort);
				if (mAudioDataTranfer != null) mAudioDataTranfer.setLocalPort(audioPort);
				if (mVideoDataTranfer != null) mVideoDataTranfer.setLocalPort(videoPort);
			}
			// LinphoneOK 需要修改为门口机可识别的格式
			if (SipEvent.LinphoneOK.getDescript().equals(sipEvent)) {
				byte[] datas = modifySendOKToMTCSipDatagram(msg);
				msg = new String(datas, 0, datas.length);
				Log.i(TAG, "---------LinphoneOk ----" + "-----------");
			}
			Log.e(TAG, "---------send data to local---" + "-----------");
			// 如果远程sip未建立就不进行发送数据
			if (mTcpSocket != null && mTcpSocket.isConnected()) {
				byte[] datas = modifySendToRemoteDatagram(msg);
				Log.i(TAG,  "----------make length ---local to remote---" + new String(datas, 0, datas.length));
				Log.i(TAG, "---local to remote  is " + new String(datas, 0, datas.length));
				tcpWrite(datas, datas.length);
			} else {
				Log.i(TAG,  "---------connector Tcp--error ," + msg);
			}
		}
	}

	@Override
	protected void incommingProcessTransferDatagram(DatagramPacket datagramPacket) throws IOException {
		Log.e(TAG, "---------send data to remote---" + "-----------");
		if (interceptSipEvent(datagramPacket, incoming)) {
			Log.e(TAG, "---------send data to remote-------extra send --");
			return ;
		}
		String msg = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
		String sipEvent = mSipEventParser.sipEventParser(msg);
		// Only packets whose source port is mRemotePort are delivered to the local endpoint.
		if (datagramPacket.getPort() == mRemotePort) {
			byte[] datas1;
			int videoPort = StringTools.retrieveVideoPort(msg);
			int audioPort = StringTools.retrieveAudioPort(msg);
			// msg is reassigned to the rewritten text, so the INVITE and OK branches below work on
			// the version that already has the substituted ports.
			if (videoPort > 0 && audioPort > 0) {
				datas1 = modifySendToLocalSipDatagram(msg, mListenAudioPort, mListenVideoPort); // 修改流媒体端口读取与设置
				msg = new String(datas1);
				datagramPacket.setData(datas1);
				datagramPacket.setLength(datas1.length);
			} else if (SipEvent.BYE.getDescript().equals(sipEvent)) {  // 远程挂断，替换为本地记录的To tag
				String toTag = mSipEventParser.getToTag(msg);
				msg = msg.replace(toTag, mToTag) ;
				datagramPacket.setData(msg.getBytes());
				datagramPacket.setLength(msg.getBytes().length);
				XLog.i(TAG, toTag + "----" + mToTag + "-----------");
			}
			// This check is separate from the else-if above, so an INVITE with SDP gets both the
			// port rewrite and the m=video removal.
			if (SipEvent.INVITE.getDescript().equals(sipEvent)) {
				XLog.e(TAG, "---------SIP INVITE INCOMMING ---" + "-----------");
				String imei = mSipEventParser.getInviteFromNumber(msg);
				datas1 = modifySendToLocalSipDatagram(msg);
				datagramPacket.setData(datas1);
				datagramPacket.setLength(datas1.length);
				if (mVideoDataTranfer != null) {
					// The From number of the INVITE selects a stored media port; 0 means none is
					// stored, and the video proxy keeps its port.
					int  mediaPort = DataProxyManager.getInstance().getPreMediaPort(imei);
					if (mediaPort != 0) mVideoDataTranfer.setLocalPort(mediaPort);
				}
			}
			// Trying 和 Ringing 只设置 Content-Length
			if (SipEvent.Trying.getDescript().equals(sipEvent)
					|| SipEvent.Ringing.getDescript().equals(sipEvent)) {
				XLog.e(TAG,"---------set TRying ---" + "-----------");
				datas1 = modifySendTringOrRingToLocalSipDatagram(msg);
				datagramPacket.setData(datas1);
				datagramPacket.setLength(datas1.length);
			}
			if (SipEvent.OK.getDescript().equals(sipEvent)) {
				datas1 = modifySendOKToSipDatagram(msg);
				datagramPacket.setData(datas1);
				datagramPacket.setLength(datas1.length);
				XLog.e(TAG, "----bearer is OK----" + "-----------");
			}
			Log.e(TAG, "---------send data to remote---" + "-----------");
			// Every delivered packet is readdressed to mLocalPort, whatever its source.
			datagramPacket.setAddress(InetAddress.getByName(""));
			datagramPacket.setPort(mLocalPort);
			if (mDatagramSocket != null) {
				mDatagramSocket.send(datagramPacket);
			}
			Log.i(TAG, mLocalIp + "---------dolog Thread----");
			Log.i(TAG, new String(datagramPacket.getData(), 0, datagramPacket.getLength()));
		}
	}

	/**
	 * 记录本地sip和远程sip来回请求、回应，处理错误情况，如丢包，断网;
	 * datagramPacket 为需要匹配出sip动作的数据
	 *
	 * @return true: 本次请求帧不需要发送到远端或本地
	 */
	public boolean  interceptSipEvent(DatagramPacket datagramPacket, int way) {
		boolean isDrop = false;
		// 解析sip事件
		String msg = new String(datagramPacket.getData(), 0, datagramPacket.getLength());
		Log.i(TAG, "-------------------------------");
		Log.e(TAG,  "---sip-je---" + msg);
		SipEvent sipEvent = SipEvent.Request487;  // 以该枚举值作为初始值，防止当SIP信令中为非 设定枚举值时造成未处理起始值为空
		String sipDescript = mSipEventParser.sipEventParser(msg);
		// Each enum descriptor is compared with the parsed text; if none matches, the event stays
		// Request487.
		for (SipEvent event   : SipEvent.values()) {
			if (event.getDescript().equals(sipDescript)) sipEvent = event;
		}
		String cSeq = mSipEventParser.getCSeq(msg);
		String branch = mSipEventParser.getBranch(msg);
		String msgCSeq = mSipEventParser.getCSeqCause(msg);
		XLog.e(TAG, "" + sipEvent + " : " + cSeq + " : " + msgCSeq);
		// Messages with no CSeq are always dropped.
		if (cSeq == null) return true;

		// 对于来电或者呼出直接记录cSeq，其他情况需要和之前持有cSeq进行比对
		if (sipEvent == SipEvent.INVITE
				|| (sipEvent == SipEvent.BYE && mSipState == SipState.TALKING)) {
			mCurSessionCseq = cSeq;
			mCurSeesionBranch = branch;
		} else {
			if (!mCurSessionCseq.equals(cSeq)) return true;
			if (sipEvent == SipEvent.Ringing) {
				mToTag =  mSipEventParser.getToTag(msg);
				mFromTag =  mSipEventParser.getFromTag(msg);
				mCallId = mSipEventParser.getCallId(msg);
			}
		}

		Boolean b = false;
		// 数据来自本地sip端口
		if (datagramPacket.getPort() == mLocalPort) b = true;
		switch (sipEvent) {
			case INVITE:
				if (b){
					mSipState = SipState.CALL_OUT_WAITING;
					mCallDirection = CallDirection.CALL_OUT;
				} else {
					mSipState = SipState.CALL_IN;
					mCallDirection = CallDirection.CALL_IN;
					// 来电时不能开始发送音频
					if (mAudioDataTranfer != null) {
						mAudioDataTranfer.setCanSendAudiaData(false);
						XLog.i(TAG, "-----------Invite-send-data");
					}
				}
			break;
			case Ringing:
				// 呼出等待中收到Ringing则进入回铃状态
				if (mSipState == SipState.CALL_OUT_WAITING)  mSipState = SipState.RINGING_BACK;
				break;
			case CANCEL:
				if (mSipState == SipState.CALL_OUT_WAITING
						|| mSipState == SipState.RINGING_BACK
						|| mSipState == SipState.CALL_IN) {
					mSipState = SipState.ENDING;
					willCloseChannel();
				} else if (b == true && mSipState == SipState.ENDING) { // 挂断后本地再发出的cancel包进行拦截
					isDrop = true;
				}
				break;
			case Decline:
				if (mSipState == SipState.CALL_IN) {
					XLog.e(TAG, "----Decline is activate---" + "----------");
					mSipState = SipState.ENDING;
					willCloseChannel();
					if (b == true) {
						// 本地拒接时不做额外处理
					}
				}
				// Decline is dropped in every state and from either side; only during CALL_IN does
				// it also end the call.
				isDrop = true;
				break;
			case OK:
				if (mSipState == SipState.RINGING_BACK) { // 呼出条件下
					mSipState = SipState.TALKING;
				} else if (mSipState == SipState.CALL_IN) {
					if (b == true) {
						// 本地响应接听来电，则认为已连接
						if (SipEvent.INVITE.getDescript().contains(msgCSeq)) {
							mSipState = SipState.TALKING;
							XLog.e(TAG, "Incomming call  switch--TALKING--and revise resolution");
							// If no matching remote ACK stops this within 5000 ms, a BYE is sent
							// to the local endpoint with the next CSeq, e.g. session 20 gives BYE
							// CSeq 21.
							startCheckActionTimer(new TimerTask() {
								@Override
								public void run() {
									/**
									 * 超时仍未收到确认，主动向本地sip发送BYE
									 */
									long cSeqLong = Long.valueOf(mCurSessionCseq) + 1;
									sendUdpToLocalSip(MsgFactory.getByeMsg(String.valueOf(cSeqLong), mCallId, mToTag, mFromTag));
									XLog.e(TAG, "----time's up no bye to sip---" + "----------");
								}
							}, 5000);
						}
					}
				} else if (mSipState == SipState.ENDING) {
					// A remote OK after the call has ended cancels the pending BYE or 200 OK
					// timer.
					if (b == false) {
						stopCheckActionTimer();
						XLog.e(TAG, "---------Stop Check Action ---" + "-----------");
					}
				} else if (mSipState == SipState.TALKING) {
					// 进入通话状态后 可能涌入多个200ok，进行拦截
					XLog.e(TAG, "---------Already Taking Talong ---" + "-----------");
					// Duplicate 200 OKs arriving after the call is already TALKING are not
					// forwarded.
					isDrop = true;
				}
				break;
			// Same transitions as OK, except that answering a call here starts no ACK timer.
			case LinphoneOK:
				if (mSipState == SipState.RINGING_BACK) { // 呼出条件下
					mSipState = SipState.TALKING;
				} else if (mSipState == SipState.CALL_IN) {
					if (b == true) {
						// 本地响应接听来电，则认为已连接
						if (SipEvent.INVITE.getDescript().contains(msgCSeq)) {
							mSipState = SipState.TALKING;
							XLog.e(TAG, "Incomming call  switch--TALKING--and revise resolution");
						}
					}
				} else if (mSipState == SipState.ENDING) {
					if (b == false) {
						stopCheckActionTimer();
						XLog.e(TAG, "---------Stop Check Action ---" + "-----------");
					}
				} else if (mSipState == SipState.TALKING) {
					// 进入通话状态后 可能涌入多个200ok，进行拦截
					XLog.e(TAG, "---------Already Taking Talong ---" + "-----------");
					isDrop = true;
				}
				break;
			case ACK:
				if (mSipState == SipState.CALL_IN) {
					if (b == false) {
						// 来电未接听时收到远端ACK，发送CANCEL给本地sip并挂断
						XLog.e(TAG, "---Send CANCEL instead OF hidden BUG ");
						mSipState = SipState.ENDING;
						XLog.e(TAG, "---Send CANCEL instead OF hidden BUG ---" + "-----------");
						// CANCEL is sent at once, and the timer below follows it with a BYE after
						// the default 2000 ms.
						sendUdpToLocalSip(MsgFactory.getCancel(mCurSessionCseq, mCurSeesionBranch, mCallId, mFromTag));
						XLog.e(TAG, "---------Automatic Response CANCEL instead ---" + "-----------");
						// 超时后仍需发送bye
						startCheckActionTimer(new TimerTask() {
							@Override
							public void run() {
							long cSeqLong = Long.valueOf(mCurSessionCseq) + 1;
							sendUdpToLocalSip(MsgFactory.getByeMsg(String.valueOf(cSeqLong), mCallId, mToTag, mFromTag));
							XLog.e(TAG, "----time's up no bye to sip---" + "----------");
							}
						});
						willCloseChannel();
						isDrop = true;
					}
				} else if (mSipState == SipState.TALKING) {
					if (b == false) { // 远程回包，校验To tag
						String toTag =  mSipEventParser.getToTag(msg);
						XLog.e(TAG, "---------check ToTag ---" + toTag + ":" + mToTag + "-----------");
						// A remote ACK with the saved To tag enables audio sending and stops the
						// pending ACK timer; an ACK with any other tag is dropped.
						if (mToTag.equals(toTag)) {
							if (mAudioDataTranfer != null) {
								mAudioDataTranfer.setCanSendAudiaData(true);
								XLog.i(TAG, "-----------Invite-send-data");
							}
							stopCheckActionTimer();
							XLog.e(TAG, "---------Audio Success and Stop ACK Timer  ---" + "-----------");
						} else {
							XLog.e(TAG, "---------ACK ToTag are inconsistent ---" + "-----------");
							isDrop = true;
						}
					}
				}
				break;
			case BYE:
				if (mSipState == SipState.TALKING) {
					mSipState = SipState.ENDING;
					willCloseChannel();
					if (b == true) {
						XLog.e(TAG, "---------Automatic Response InFO instead ---" + "-----------");
						// 超时后主动向本地sip回复200 OK
						startCheckActionTimer(new UPDTimeTask(way) {
							@Override
							public void run() {
								// If the remote OK does not cancel this within 2000 ms, a 200 OK
								// is sent to the local endpoint for the BYE it sent.
								sendUdpToLocalSip(MsgFactory.get200OkMsg(mCurSessionCseq, mCurSeesionBranch, mToTag, way));
								XLog.e(TAG, "----setup No InFO Timer---" + "----------");
							}
						});
					}
				} else if (mSipState == SipState.ENDING && b == true) {
					// 已挂断后本地再发出的bye进行拦截
					isDrop = true;
				}
				break;
			// Unrecognised messages also land here; isDrop is already false, so they are
			// forwarded.
			case Request487:
				if (mSipState == SipState.ENDING) {
					isDrop = false;
				}
				break;
		}
		XLog.i(TAG, "----sip state----" + mSipState + ":" + isDrop + "----------");
		mPreSipEvent = sipEvent;
		return isDrop;
	}

	private Timer mCheckTimer = null;
	private void startCheckActionTimer(TimerTask timerTask) {
		// Default delay of 2000 ms used when no duration is given.
		int duration = 2*1000;     // 2s
		startCheckActionTimer(timerTask, duration);
	}
	private void startCheckActionTimer(TimerTask timerTask, int duration) {
		// Only one check can be pending; starting a new one cancels the previous one, and a fresh
		// Timer is needed because a cancelled java.util.Timer cannot schedule again.
		stopCheckActionTimer();
		mCheckTimer = new Timer();
		mCheckTimer.schedule(timerTask, duration);
	}
	/**
	 * 取消当前的超时检查
	 */
	private void stopCheckActionTimer() {
		if (mCheckTimer != null) {
			// cancel discards scheduled tasks but does not interrupt a task that is already
			// running.
			mCheckTimer.purge();
			mCheckTimer.cancel();
			mCheckTimer = null;
		}
	}

	/**
	 * Synthesized messages skip interceptSipEvent, so they never change the tracked state; send
	 * failures are only printed, and nothing is sent while mDatagramSocket is null.
	 */
	public void sendUdpToLocalSip(String localMsg) {
		Log.i(TAG, mLocalIp + "---------send data ---" + localMsg);
		DatagramPacket dPacket = new DatagramPacket(localMsg.getBytes(), localMsg.getBytes().length);
		try {
			dPacket.setAddress(InetAddress.getByName(""));
			dPacket.setPort(mLocalPort);
			if (mDatagramSocket != null){
				mDatagramSocket.send(dPacket);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * tcp连接异常时：回铃中则向本地sip发送decline；
	 * 来电或呼出通话中则在超时后主动挂断
	 */
	@Override
	protected void tcpConnectError() {
		XLog.e(TAG, "User Error----"  + mSipState);
		if (mSipState == SipState.RINGING_BACK) {
			sendUdpToLocalSip(MsgFactory.getDecline(mCurSessionCseq, mCurSeesionBranch, mCallId, mToTag, mFromTag));
		} else if (mCallDirection == CallDirection.CALL_IN) {
			// The task checks the state again when it fires, so a call that has moved to ENDING in
			// the meantime gets neither BYE nor CANCEL.
			if (mSipState != SipState.ENDING) {
				XLog.e(TAG, "---Send CANCEL instead OF hidden BUG ---" + "-----------");
				startCheckActionTimer(new TimerTask() {
					@Override
					public void run() {
						// 通话中发送bye，未接听时发送cancel
						if (mSipState == SipState.TALKING ) {
							long cSeqLong = Long.valueOf(mCurSessionCseq) + 1;
							sendUdpToLocalSip(MsgFactory.getByeMsg(String.valueOf(cSeqLong), mCallId, mToTag, mFromTag));
							XLog.e(TAG, "----time's up no bye to sip---" + "----------");
						} else if (mSipState == SipState.CALL_IN) {
							sendUdpToLocalSip(MsgFactory.getCancel(mCurSessionCseq, mCurSeesionBranch, mCallId, mFromTag));
							XLog.e(TAG, "---------reinvite time's up Response cancel transaction ---" + "-----------");
						}
					}
				});
			}
		} else if (mCallDirection == CallDirection.CALL_OUT) {
			// For an outgoing call, recovery runs only while TALKING; in earlier outgoing states
			// nothing is scheduled.
			if (mSipState == SipState.TALKING) {
				XLog.e(TAG, "---Send CANCEL instead OF hidden BUG ---" + "-----------");
				startCheckActionTimer(new TimerTask() {
					@Override
					public void run() {
						if (mSipState == SipState.TALKING) {
							long cSeqLong = Long.valueOf(mCurSessionCseq) + 1;
							// The tag arguments here are in the opposite order from the BYE built
							// for an incoming call.
							sendUdpToLocalSip(MsgFactory.getByeMsg(String.valueOf(cSeqLong), mCallId, mFromTag, mToTag));
							XLog.e(TAG, "----time's up no bye to sip---" + "----------");
						}
					}
				});
			}
		}
	}

	/**
	 * 通知通话结束
	 */
	private void willCloseChannel() {
		// With no callback set, the end of a call is tracked only in mSipState.
		if (mSipEventCallback != null) {
			mSipEventCallback.callEnd();
		}
	}

	/**
	 * 发送到远端前：交换本地端口与监听端口，替换本地ip，并调整Content-Length
	 */
	private byte[] modifySendToRemoteDatagram(String msg) {
		String lMsg = msg.replace(String.valueOf(mLocalPort), "");
		lMsg = lMsg.replace(String.valueOf(mListenPort), String.valueOf(mLocalPort));
		lMsg = lMsg.replace("", String.valueOf(mListenPort));
		lMsg = StringTools.replaceIp(lMsg, mLocalIp, "");
		// Content-Length is recomputed last, after the replacements that change the body length.
		lMsg = StringTools.adjustContentLength(lMsg);
		return lMsg.getBytes();
	}

	/**
	 * 发送给本地sip
	 * @param msg
	 * @param ap 替换的音频端口
	 * @param vp 替换的视频端口
     */
	private byte[] modifySendToLocalSipDatagram(String msg, int ap, int vp) {
		// Ports are replaced first so the recomputed Content-Length covers the new body.
		String retMsg = StringTools.changeAVPort(msg, ap, vp);
		retMsg = StringTools.adjustContentLength(retMsg);
		return retMsg.getBytes();
	}

	/**
	 * 对于INVITE 的转发，需要删除 m=video 相关内容
	 * @param msg
     */
	private byte[] modifySendToLocalSipDatagram(String msg) {
		String retMsg = StringTools.deleteMVideoBank(msg);
		retMsg = StringTools.adjustContentLength(retMsg);
		return retMsg.getBytes();
	}

	private byte[] modifySendTringOrRingToLocalSipDatagram(String msg) {
		// Trying and Ringing get a Content-Length added without recomputing any body.
		String retMsg = StringTools.addContentLenght(msg);
		return retMsg.getBytes();
	}
	/**
	 * 远端发来的200 OK 转换后发送给本地sip
	 */
	private byte[] modifySendOKToSipDatagram(String msg) {
		String retMsg = StringTools.changOK2Small(msg);
		retMsg = StringTools.adjustContentLength(retMsg);
		return retMsg.getBytes();
	}

	// 本地的LinphoneOK 转换为门口机使用的200 OK格式
	private byte[] modifySendOKToMTCSipDatagram(String msg) {
		String retMsg = StringTools.changOK2Big(msg);
		retMsg = StringTools.changContact(retMsg);
		retMsg = StringTools.addReceived(retMsg);
		retMsg = StringTools.replaceContanst(retMsg);
		// Content-Length is adjusted after all four rewrites, since each can change the text
		// length.
		retMsg = StringTools.adjustContentLength(retMsg);
		return retMsg.getBytes();
	}

	/**
	 * Starts as NONE; interceptSipEvent sets CALL_IN or CALL_OUT when it sees an INVITE, and
	 * tcpConnectError reads it.
	 */
	enum CallDirection {
		CALL_OUT,
		CALL_IN,
		NONE
	}

}
