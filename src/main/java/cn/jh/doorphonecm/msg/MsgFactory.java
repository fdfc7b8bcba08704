/*
 * Builds SIP message strings from fixed templates. Each method appends CRLF-terminated header
 * lines and a closing blank line, then swaps placeholder tokens for the caller's values with
 * String.replace. That call changes every occurrence and throws NullPointerException on a null
 * replacement, so a null returned by a SipEventParser getter cannot be passed straight in. Headers
 * without a matching parameter are fixed text, such as the Call-ID and From tag in get200OkMsg and
 * getAck. getUnlock takes no input and numbers each message from a static counter instead.
 */
package cn.jh.doorphonecm.msg;

public class MsgFactory {

	/**
	 * These are placeholder tokens. A substituted value that itself contains a token replaced
	 * later in the same method is rewritten too.
	 */
	private static final String CSEQ = "AAAA";
	private static final String BRANCH = "BBBB";
	private static final String TOTAG = "CCCC";
	private static final String FROMTAG = "DDDD";
	private static final String CALLID = "CALLID";
	private static final String ENTER = "\r\n";
	/**
	 * Shared counter for getUnlock. Each call advances it by one, and it is never reset.
	 */
	private static int Cseq = 30006;
	
	/**
	 * 为呼出的BYE信息
	 */
	public static String getByeMsg(String cseq, String callId, String toTag, String fromTag){

		StringBuffer buffer = new StringBuffer();
		buffer.append("BYE sip:127.0.0.1:5060 SIP/2.0" + ENTER);
		buffer.append("Via: SIP/2.0/UDP 127.0.0.1:5061;branch=z9hG4bK1421764145380118" + ENTER);
		buffer.append("To: <sip:127.0.0.1>;tag=" + TOTAG + ENTER);
		buffer.append("From: \"Lala6\" <sip:010388886@203.0.113.123>;tag=" + FROMTAG + ENTER);
		buffer.append("CSeq: " + CSEQ + " BYE" + ENTER);
		buffer.append("Call-ID: " + CALLID + "@127.0.0.1");
		buffer.append(ENTER);
		buffer.append("Max-Forwards: 70");
		buffer.append(ENTER);
		buffer.append("User-Agent: JHSYS");
		buffer.append(ENTER);
		buffer.append("Content-Length: 0");
		buffer.append(ENTER);
		buffer.append(ENTER);

		String msg = buffer.toString();
		// Order matters here. Values substituted first are scanned by the later replace calls, so
		// a toTag containing DDDD would have that part replaced by fromTag.
		msg = msg.replace(TOTAG, toTag);
		msg = msg.replace(CALLID, callId);
		msg = msg.replace(FROMTAG, fromTag);
		msg = msg.replace(CSEQ, cseq);

		return msg;
	}
	
	/**
	 * 为OK回应响应码，type 为 1 时用 "200 Ok"，为 2 时用 "200 OK"
	 */	
	public static String get200OkMsg(String cseq, String branch, String toTag, int type){
		
		StringBuffer buffer = new StringBuffer();
		
		// type chooses only the casing of the reason phrase. Those are the two spellings
		// SipEventParser tells apart as OK and LinphoneOK.
		switch (type) {
		case 1:
			buffer.append("SIP/2.0 200 Ok" + ENTER);
			break;
		case 2:
			buffer.append("SIP/2.0 200 OK" + ENTER);
			break;
		}
		
		buffer.append("Via: SIP/2.0/UDP 127.0.0.1:5060;received=127.0.0.1;branch=" + BRANCH + ENTER);
		buffer.append("Call-ID: 1320643466@127.0.0.1" + ENTER);
		buffer.append("From: \"Lala6\" <sip:010388886@203.0.113.123>;tag=1480094309" + ENTER);
		buffer.append("To: <sip:127.0.0.1>;tag=" + TOTAG + ENTER);
		// The CSeq method is fixed as BYE. Only the number comes from cseq.
		buffer.append("CSeq: " + CSEQ + " BYE" + ENTER);
		buffer.append("Content-Length: 0" + ENTER);
		buffer.append(ENTER);

		String msg = buffer.toString();
		msg = msg.replace(CSEQ, cseq);
		msg = msg.replace(BRANCH, branch);
		msg = msg.replace(TOTAG, toTag);
		
		return msg;		
	}

	/**
	 * 为ACK请求
	 */
	public static String getAck(String cseq, String branch, String toTag){
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("ACK sip:127.0.0.1 SIP/2.0" + ENTER);
		// Via uses port 5061 here, as in getByeMsg and getCancel. The responses use 5060 with a
		// received parameter.
		buffer.append("Via: SIP/2.0/UDP 127.0.0.1:5061;branch=" + BRANCH + ENTER);
		buffer.append("To: <sip:127.0.0.1>;tag=" + TOTAG + ENTER);
		buffer.append("From: \"Lala6\" <sip:010388886@203.0.113.123>;tag=1480094309" + ENTER);
		buffer.append("CSeq: " + CSEQ + " ACK" + ENTER);
		buffer.append("Call-ID: 1320643466@127.0.0.1" + ENTER);
		buffer.append("Content-Length: 0" + ENTER);
		buffer.append(ENTER);
		
		String msg = buffer.toString();
		msg = msg.replace(CSEQ, cseq);
		msg = msg.replace(BRANCH, branch);
		msg = msg.replace(TOTAG, toTag);
		
		return msg;		
	}
	
	/**
	 * 为拒绝这个呼叫请求的回应
	 */
	
	public static String getDecline(String cseq, String branch, String callId, String toTag, String fromTag){
		
		StringBuffer buffer = new StringBuffer();
		// Status 603 rejects the call. The CSeq method is INVITE, and its number comes from cseq,
		// for example "33390" as returned by getCSeq.
		buffer.append("SIP/2.0 603 Decline" + ENTER);
		buffer.append("Via: SIP/2.0/UDP 127.0.0.1:5060;received=127.0.0.1;branch=" + BRANCH + ENTER);
		buffer.append("Call-ID: " + CALLID + "@127.0.0.1" + ENTER);
		buffer.append("From: \"Lala6\" <sip:88888888@203.0.113.123>;tag=" + FROMTAG + ENTER);
		buffer.append("To: <sip:127.0.0.1>;tag=" + TOTAG + ENTER);
		buffer.append("CSeq: " + CSEQ + " INVITE" + ENTER);
		buffer.append("Allow: PRACK, INVITE, ACK, BYE, CANCEL, UPDATE, SUBSCRIBE, NOTIFY, REFER, MESSAGE, OPTIONS" + ENTER);
		buffer.append("Content-Length: 0" + ENTER);
		buffer.append(ENTER);
		
		String msg = buffer.toString();
		msg = msg.replace(CSEQ, cseq);
		msg = msg.replace(BRANCH, branch);
		msg = msg.replace(CALLID, callId);
		msg = msg.replace(TOTAG, toTag);
		msg = msg.replace(FROMTAG, fromTag);
		
		return msg;		
	}
	/**
	 * 为取消这个呼叫请求
	 */
	public static final String getCancel(String cseq, String branch, String callId, String fromTag){
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("CANCEL sip:127.0.0.1 SIP/2.0" + ENTER);
		buffer.append("Via: SIP/2.0/UDP 127.0.0.1:5061;branch=" + BRANCH + ENTER);
		// Unlike the other requests, To carries no tag, so no toTag parameter is taken.
		buffer.append("To: <sip:127.0.0.1>" + ENTER);
		buffer.append("From: \"Lala6\" <sip:888888886@203.0.113.123>;tag=" + FROMTAG + ENTER);
		buffer.append("CSeq: " + CSEQ + " CANCEL" + ENTER);
		buffer.append("Call-ID: " + CALLID + "@127.0.0.1" + ENTER);
		buffer.append("Max-Forwards: 70" + ENTER);
		buffer.append("User-Agent: JHSYS" + ENTER);
		buffer.append("Content-Length: 0" + ENTER);
		buffer.append(ENTER);
		
		String msg = buffer.toString();
		msg = msg.replace(CSEQ, cseq);
		msg = msg.replace(BRANCH, branch);
		msg = msg.replace(CALLID, callId);
		msg = msg.replace(FROMTAG, fromTag);
		return msg;
	}
	
	public static final String getUnlock(){
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("MESSAGE sip:010388886@127.0.0.1 SIP/2.0" + ENTER);
		// Cseq is read unchanged in the branch, the From tag and the Call-ID suffix, then
		// post-incremented on the CSeq line, so all four share one number. The first call uses
		// 30006 and leaves the counter at 30007.
		buffer.append("Via: SIP/2.0/UDP 192.168.3.186:5060;rport;branch=asdf12dsf" + Cseq + ENTER);
		buffer.append("Max-Forwards: 70" + ENTER);
		buffer.append("From: <sip:192.168.3.186>;tag=gWt0RBdzh47J9gdUoPHAiJjfG" + Cseq + ENTER);
		buffer.append("To: <sip:010388886@192.168.3.244>" + ENTER);
		buffer.append("Call-ID: ptwRjHr1MD4K01b5471NddzMY" + Cseq + ENTER);
		buffer.append("CSeq: " + Cseq++ + " MESSAGE" + ENTER);
		buffer.append("Accept: text/plain, application/im-iscomposing+xml" + ENTER);
		buffer.append("Contact: <sip:192.168.3.186:5060;ob>" + ENTER);
		buffer.append("Content-Type: text/xml-pushinfo" + ENTER);
		// Content-Length is fixed text. 49 is the length of the XML line below without its
		// trailing CRLF.
		buffer.append("Content-Length: 49" + ENTER);
		buffer.append(ENTER);
		buffer.append("<MESSAGE><HEADER MsgType=\"MSG_UNLOCK\"/></MESSAGE>" + ENTER);
		buffer.append(ENTER);
		
		String msg = buffer.toString();
		return msg;
		
	}
}
