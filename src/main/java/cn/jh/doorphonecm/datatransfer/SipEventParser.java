/*
 * Pulls pieces out of raw SIP message text with regular expressions: the event a message carries,
 * the CSeq number and method, the Via branch, the From and To tags, the caller number and the
 * Call-ID. Each getter compiles its pattern, takes the first match and returns one capture group.
 * On no match it returns null, except getCSeqCause, which returns an empty string.
 */
package cn.jh.doorphonecm.datatransfer;

import cn.jh.doorphonecm.tools.XLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SipEventParser {

	private String mPatternString;
	
	private String TAG = "SipEventParser";

	public SipEventParser(){
		// Built once from SipEvent in declaration order, for example
		// "(INVITE)|(Trying)|...|(Allow:)".
		mPatternString = getPatternString();
		XLog.i(TAG, "mPatternString = " + mPatternString);
	}
	
	public String sipEventParser(String ids) {

		String retStr = null;
		Pattern pattern = Pattern.compile(mPatternString);
		Matcher matcher = pattern.matcher(ids);
		// find returns the leftmost match in the text. When two events start at the same position,
		// the one declared first in SipEvent wins.
		if (matcher.find()) {
			retStr = matcher.group();
		}
		return retStr;
	}

	public String getPatternString() {

		StringBuffer buffer = new StringBuffer();
		SipEvent[] events = SipEvent.values();
		for (int i = 0; i < events.length; i++) {
			if (i != 0) {
				buffer.append("|");
			}
			buffer.append("(" + events[i].getDescript() + ")");
		}
		return buffer.toString();
	}
	
	public String getCSeq(String cseq){//CSeq: 33390 INVITE
		
		String retStr = null;
		// The dot consumes the single separator after the colon. The digits may be empty, which
		// returns "" rather than null.
		Pattern pattern = Pattern.compile("(CSeq:.)(\\d*)");
		Matcher matcher = pattern.matcher(cseq);
		if (matcher.find()) {
			retStr = matcher.group(2);
		}
		return retStr;
	}

	public String getCSeqCause(String cseqReu){
		
		String result = "";
		// For "CSeq: 33390 INVITE", group 2 is "33390 " and group 3 is "INVITE".
		Pattern pattern = Pattern.compile("(CSeq:.)(\\d*.)([A-Z]*)");
		Matcher matcher = pattern.matcher(cseqReu);
		if(matcher.find()){
			result = matcher.group(3);
		}
		return result;
		
	}
	
	public String getBranch(String branch){//Via: SIP/2.0/UDP 127.0.0.1:5060;received=127.0.0.1;branch=z9hG4bK613811766
		
		String retStr = null;
		// The character class also admits '|' and stops at ';' or whitespace, so a parameter after
		// the branch is not taken.
		Pattern pattern = Pattern.compile("(branch=)([\\w|\\-|\\.]*)");
		Matcher matcher = pattern.matcher(branch);
		if(matcher.find()){
			retStr = matcher.group(2);
		}
		return retStr;
		
	}
	
	public String getFromTag(String fromNumber){//From: <sip:88888888@127.0.0.1:5060;user=phone>;tag=33390
		
		String retStr = null;
		// .* is greedy and does not cross a line break, so the last tag= on the From line is used.
		// getToTag behaves the same way for the To line.
		Pattern pattern = Pattern.compile("(From:.*tag=)([\\w|\\-|\\.]*)");
		Matcher matcher = pattern.matcher(fromNumber);
		if(matcher.find()){
			retStr = matcher.group(2);
		}
		return retStr;
		
	}
	
	public String getToTag(String toTag){//To: <sip:127.0.0.1>;tag=JHS480094; 传入200Ok消息
		
		String retStr = null;
		Pattern pattern = Pattern.compile("(To:.*tag=)([\\w|\\-|\\.]*)");
		Matcher matcher = pattern.matcher(toTag);
		if(matcher.find()){
			retStr = matcher.group(2);
		}
		return retStr;
	}
	
	public String getInviteFromNumber(String inviteNumber){//From: "Lala6" <sip:010388886@127.0.0.1>;tag=1480094309
		
		String retStr = null;
		// Matches only with digits before @, a four-part dotted numeric host and a later '>' on
		// the same line. Group 1 is the digit user part.
		Pattern pattern = Pattern.compile("From:.*\\<sip:([0-9]+)@([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+).*\\>");
		Matcher matcher = pattern.matcher(inviteNumber);
		if(matcher.find()){
			retStr = matcher.group(1);
		}
		return retStr;
		
	}
	
	public String getCallId(String callId){
		
		String retStr = null;
		// Takes only the leading digits and stops at '@'. A Call-ID that starts with a non-digit
		// yields an empty string.
		Pattern pattern = Pattern.compile("(Call-ID: )(\\d*)");
		Matcher matcher = pattern.matcher(callId);
		if(matcher.find()){
			retStr = matcher.group(2);
		}
		return retStr;
		
	}
	/**
	 * 描述 SIP 协议中的事件，用正则表达式匹配，要注意事件内容对正则表达式的影响
	 */
	public enum SipEvent {

		INVITE("INVITE"),
		Trying("Trying"),
		Ringing("Ringing"),
		CANCEL("CANCEL"),
		Decline("Decline"),
		/**
		 * OK and LinphoneOK differ only in case. Matching is case-sensitive, so each spelling is
		 * matched by its own entry.
		 */
		OK("200 OK"),		
		LinphoneOK("200 Ok"),
		ACK("ACK"),
		BYE("BYE"),
		Busy("Busy"),
		Request487("487 Request Terminated"),
		/**
		 * These are header names, so a message whose leftmost recognised token is a CSeq or Allow
		 * header still yields a non-null result.
		 */
		NONE2("CSeq:"),
		NONE3("Allow:");

		private final String descript;

		private SipEvent(String des) {
			descript = des;
		}

		public String getDescript() {
			return descript;
		}
	}

	/**
	 * 描述会话流程的执行状态
	 */
	public enum SipState {
		/**
		 * 待机状态
		 */
		STAND_BY,
		/**
		 * 正在呼出阶段
		 */		
		CALL_OUT_WAITING,
		/**
		 * 振铃中
		 */		
		RINGING_BACK,
		/**
		 * 呼入阶段
		 */
		CALL_IN,
		/**
		 * 通话阶段
		 */
		TALKING,
		/**
		 * 结束
		 */
		ENDING
	}

}
