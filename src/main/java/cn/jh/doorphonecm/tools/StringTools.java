/*
 * Reads and rewrites SIP messages and their SDP bodies held as strings: pulling out ports, IP
 * addresses and key values, and swapping header lines or values. Most rewrites compile a pattern,
 * find the first match and replace only that one, returning the input unchanged when nothing
 * matches. Rewrites change the body size without touching Content-Length; adjustContentLength
 * recomputes it, as generateUnlockMsg does. In classes such as [\s|\w|\d] the '|' is a literal
 * character and \s also matches line breaks.
 */
package cn.jh.doorphonecm.tools;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringTools {

    private static final String ENTER = "\r\n";

    /**
     * 改行で分離
     *
     * @param data
     * @return
     */
    public static String[] splitLines(String data) {
        // Accepts CRLF or bare LF line ends; String.split drops trailing empty strings, so a
        // closing blank line yields no element.
        return data.split("\r\n|\n");
    }

    private static String ipToRegex(String ip) {
        return ip.replace(".", "\\.");
    }

    /**
     * データ中からIPアドレスを置換
     *
     * @param data
     * @param ip
     * @param newIp
     * @return
     */
    public static String replaceIp(String data, String ip, String newIp) {
        return data.replaceAll("\\b"+ipToRegex(ip)+"\\b", newIp);
    }

    /**
     * 映像のport番号を取得
     *
     * @param data
     * @return
     */
    public static int retrieveVideoPort(String data) {
        // Returns the first m=video port, or 0 when there is no such line; an over-long digit run
        // makes parseInt throw NumberFormatException.
        Pattern pattern = Pattern.compile("m=video\\s+([0-9]+)\\b");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        }
        return 0;
    }

    /**
     * port番号を取得
     *
     * @param data
     * @return
     */
    public static int retrieveAudioPort(String data) {
        // Same as retrieveVideoPort, for the first m=audio line.
        Pattern pattern = Pattern.compile("m=audio\\s+([0-9]+)\\b");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return Integer.parseInt(matcher.group(1));
        }
        return 0;
    }

    /**
     * Contactのアドレス部分を取得
     *
     * @param data
     * @return
     */
    public static String retrieveContactIP(String data) {
        // The greedy .* before the group backtracks from the line end, so with several dotted
        // quads between '<' and '>' on one line the last one is returned; null when none.
        Pattern pattern = Pattern.compile("Contact:\\s*\\<.*\\b([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+)\\b.*\\>");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Toのアドレス部分を取得
     *
     * @param data
     * @return
     */
    public static String retrieveToIP(String data) {
        // Same rule as retrieveContactIP, applied to To: headers.
        Pattern pattern = Pattern.compile("To:\\s*\\<.*\\b([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+)\\b.*\\>");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Fromのアドレス部分を取得
     *
     * @param data
     * @return
     */
    public static String retrieveFromIP(String data) {
        Pattern pattern = Pattern.compile("From:\\s*\\<.*\\b([0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+)\\b.*\\>");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * support更换为outbound
     *
     * @param data
     * @return
     */
    public static String changSupported(String data) {
        // Because \s includes line breaks, the match runs to the last newline reachable through
        // whitespace, word characters, '|' and commas, so following lines made only of those
        // characters, such as a blank line, are replaced too.
        Pattern pattern = Pattern.compile("Supported:[\\s|\\w|\\d|,]*\\n");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "Supported: outbound\r\n";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    /**
     * userAgent低版本替换掉
     *
     * @param data
     * @return
     */
    public static String changUserAgent(String data) {
        // Matches only values of words, spaces and commas; a value containing '/', '.' or
        // parentheses does not match and data comes back unchanged.
        Pattern pattern = Pattern.compile("User-Agent:[\\s|\\w|\\d|,]*\\n");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "User-Agent: LinphoneAndroid/2302 (belle-sip/1.3.3)\r\n";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    /**
     * userAgent低版本替换掉
     *
     * @param data
     * @return
     */
    public static String changUserAgent2(String data) {
        // Adds '.', '(', ')', '/' and '-' to the class so version-style values match as well.
        Pattern pattern = Pattern.compile("User-Agent:[\\s|\\w|\\d|,|.|(|)|/|-]*\\n");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "User-Agent: /2.2.5-78-gbb65694 (belle-sip/1.4.0)\r\n";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    /**
     * sip add received
     *
     * @param data
     * @return
     */
    public static String addReceived(String data) {
        Pattern pattern = Pattern.compile("Via: SIP/2.0/UDP 127.0.0.1:5061;");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "Via: SIP/2.0/UDP 127.0.0.1:5061;received=127.0.0.1;";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    /**
     * contact change
     *
     * @param data
     * @return
     */
    public static String changContact(String data) {
        Pattern pattern = Pattern.compile("Contact: <sip:[\\s|\\w|\\d]*@127.0.0.1");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = matcher.group(0);
            replace = replace.replace("127.0.0.1", "127.0.0.1:5060");
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String changOK2Big(String data) {
        // Case-sensitive, first occurrence only; changOK2Small is its inverse.
        Pattern pattern = Pattern.compile("200 Ok");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "200 OK";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String changOK2Small(String data) {
        Pattern pattern = Pattern.compile("200 OK");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "200 Ok";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String deleteMVideoBank(String data) {
        // Assumes the match ends in CRLF: the last three characters are cut and CRLF re-added, so
        // m=video 9078 RTP/AVP 99 followed by a space and CRLF loses only the space; a match
        // ending in a bare LF loses the two characters before it.
        Pattern pattern = Pattern.compile("m=video[\\s|\\d|\\w|/]*\\n");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = matcher.group(0);
            replace = replace.substring(0, replace.length()-3);
            return matcher.replaceFirst(replace+"\r\n");
        }
        return data;
    }

    public static String deleteMVideoNextRow(String data) {
        StringBuffer buffer = new StringBuffer(data);
        // Deletes the single line after the first m=video match, up to and including its LF, or to
        // the end of data when no LF follows; indexOf lands on the match start because the match
        // is the first text of that form.
        Pattern pattern = Pattern.compile("m=video[\\s|\\d|\\w|/]*\\n");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = matcher.group(0);
            int index = data.indexOf(replace);
            int end = data.indexOf("\n", index+replace.length());
            buffer.delete(index+replace.length(), end < 0 ? data.length() : end+1);
            return buffer.toString();
        }
        return data;
    }

    public static String replaceContanst(String data) {
        // [\d|\D] matches any character including newlines and the * is greedy, so everything from
        // the first Contact: to the last Content-Type collapses into one fixed Contact header.
        Pattern pattern = Pattern.compile("Contact:[\\d|\\D]*Content-Type");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "Contact: <sip:127.0.0.1:5060>\r\nContent-Type";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String replaceVia(String data) {
        StringBuffer buffer = new StringBuffer(data);
        // Covers the first Via: through the last From:. Form-feed bytes (12) become carriage
        // returns (13), then each LF not already preceded by CR gets one. getBytes and new String
        // use the platform default charset.
        Pattern pattern = Pattern.compile("Via:[\\d|\\D]*From:");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = matcher.group(0);
            byte[] bytes = replace.getBytes();
            int len = bytes.length;
            for (int i = 0; i < len; i++) {
                if (bytes[i] == 12) {
                    bytes[i] = 13;
                }
            }
            replace = new String(bytes);
            replace = replace.replaceAll("\r?\n", "\r\n");
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String deleteUserAgent(String data) {
        // Removes from the first User-Agent: up to the last Supported:, keeping only the
        // Supported: name, so any headers in between go as well.
        Pattern pattern = Pattern.compile("User-Agent:[\\d|\\D]*Supported:");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "Supported:";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String replaceSoupport(String data) {
        Pattern pattern = Pattern.compile("Supported: outbound");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "Supported: replaces, 100rel, timer, norefersub";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String replaceAllow(String data) {
        // Exact literal swap; any other spacing or order of the Allow list leaves data unchanged.
        Pattern pattern = Pattern.compile("Allow: INVITE, ACK, CANCEL, OPTIONS, BYE, REFER, NOTIFY, MESSAGE, SUBSCRIBE, INFO, UPDATE");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "Allow: PRACK, INVITE, ACK, BYE, CANCEL, UPDATE, SUBSCRIBE, NOTIFY, REFER, MESSAGE, OPTIONS";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String changeVoide(String data) {
        // Port 0 in an SDP media line marks the stream as disabled; this gives it a port and
        // payload type 98 with an H264 rtpmap line.
        Pattern pattern = Pattern.compile("m=video 0 RTP/AVP 0");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "m=video 40002 RTP/AVP 98\r\na=rtpmap:98 H264/90000";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String changs(String data) {
        // Matches the first s=- anywhere in the text, not only at a line start.
        Pattern pattern = Pattern.compile("s=-");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "s=Talk";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String adjustContentLength(String data) {
        Pattern pattern = Pattern.compile("Content-Length:\\s*([0-9]+)\\b");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            // Computed from the unmodified data: the characters after the matched number, less 4.
            // With 150 characters and the number ending at index 100 the header becomes
            // Content-Length: 46, which is the body size when CRLF CRLF directly follows the
            // number. It counts chars, not encoded bytes.
            String replace = "Content-Length: " + (data.length()-matcher.end()-4);
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    public static String addContentLenght(String data) {
        Pattern pattern = Pattern.compile("User-Agent");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            // Inserted before the first User-Agent text, wherever it appears.
            String replace = "Content-Length: 0\r\nUser-Agent";
            return matcher.replaceFirst(replace);
        }
        return data;
    }

    /**
     * 音声・映像のport番号を変更
     *
     * @param data
     * @return
     */
    public static String changeAVPort(String data, int aport, int vport) {
        // Each media line is rewritten only if present and the two changes are independent:
        // m=audio 7078 becomes m=audio followed by aport even when there is no video line.
        Pattern pattern = Pattern.compile("m=audio\\s+([0-9]+)\\b");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "m=audio " + aport;
            data =  matcher.replaceFirst(replace);
        }

        pattern = Pattern.compile("m=video\\s+([0-9]+)\\b");
        matcher = pattern.matcher(data);
        if (matcher.find()) {
            String replace = "m=video " + vport;
            data =  matcher.replaceFirst(replace);
        }

        return data;
    }

    public static String generate200OK(String data){
        // Keeps the request's lines from the second one up to, but not including, the first
        // Contact: line, puts the status line first and ends with Content-Length: 0 and a blank
        // line; with no Contact: line every line, body included, is copied.
        String orig[] = splitLines(data);
        orig[0]="SIP/2.0 200 OK";
        String result = "";
        for(String str : orig){
        	if(str.startsWith("Contact:"))break;
        	result+=str+"\r\n";
        }
        result+="Content-Length: 0\r\n\r\n";
        return result;
    }
    
    public static String retrieveKeeperKey(String data){
    	// (.+)\b is greedy and stops at the last word boundary on the line, so LockKeeper=ab12;
    	// yields ab12; null when absent.
    	Pattern pattern = Pattern.compile("LockKeeper=(.+)\\b");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }
    
    public static String retrieveUnlockKey(String data){
    	// Same rule as retrieveKeeperKey, for UnlockKey=.
    	Pattern pattern = Pattern.compile("UnlockKey=(.+)\\b");
        Matcher matcher = pattern.matcher(data);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static String generateUnlockMsg(String data){
    	// The UnlockKey= run up to its line's last word boundary becomes the unlock message, then
    	// Content-Length is recomputed; without UnlockKey= only the length header is recalculated.
    	return adjustContentLength(data.replaceFirst("UnlockKey=(.+)\\b",
    			"<MESSAGE><HEADER MsgType=\"MSG_UNLOCK\"/></MESSAGE>"));
    }
    
    public static  Map<String, String> extractParams(String data){
    	// Splits on LF only. Each line contributes its first word=word pair, and values stop at
    	// the first non-word character, so rate=1.5 gives 1. Later duplicate keys overwrite
    	// earlier ones, and null is returned instead of an empty map.
    	Map<String, String> result = new HashMap<String, String>(4);
    	String[] tokens = data.split("\n");
    	for(String tok:tokens){
    		Pattern pattern = Pattern.compile("\\s*(\\w+)\\s*=\\s*(\\w+)\\s*");
    		Matcher matcher = pattern.matcher(tok);
            if (matcher.find()) {
            	result.put(matcher.group(1), matcher.group(2));
            }
    	}
    	if(result.isEmpty())result=null;
    	return result;
    }
}
