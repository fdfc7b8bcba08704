/*
 * Process-wide static state: a video flag that starts true and a door-number string that starts
 * empty.
 */
package cn.jh.doorphonecm.aidl;

public class RemoteData {
	public static boolean isVideoState = true;
	public static String doorNumStr = "";
}
