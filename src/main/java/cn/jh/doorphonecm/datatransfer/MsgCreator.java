/*
 * Builds the control-channel text messages: key=value lines joined by newlines with no trailing
 * newline, which DataProxyManager parses back into fields. Example: getAckMsg("BridgeOK") gives
 * Status=ACK, a newline, then Cause=BridgeOK.
 */
package cn.jh.doorphonecm.datatransfer;

public class MsgCreator {

    // 服务器，转发本机 与 区口机建立联系
    public static String getConnectMsg(String regionCode, String sipNumber,
                                       String regionCode1) {
        String msgMain = "RegionCode=" + regionCode + "" + sipNumber;
        String msgExt = "\nChannel=" + regionCode1;

        return msgMain + msgExt;
    }

    // 创建呼叫某个区口机
    public static String getRequestBridgeMsg(String regionCode, String sipNumber) {
        // Both arguments are used as given; DataProxyManager passes its own region code as the
        // target region.
        String msgMain = "Command=RequestBridge";
        String msgExt = "\nTargetRegionCode=" + regionCode;
        String msgExt1 = "\nTargetSipNum=" + sipNumber;

        return msgMain + msgExt + msgExt1;
    }

    // 发送开门命令给服务中心。
    public static String getUnlokMsg(String regionCode, String sipNumber) {
        String msgMain = "Command=Extend";
        String msgExt = "\nSubCommand=unlock";
        String msgExt1 = "\nTargetRegionCode=" + regionCode;
        String msgExt2 = "\nTargetSipNum=" + sipNumber;

        return msgMain + msgExt + msgExt1 + msgExt2;
    }

    // 应答消息
    public static String getAckMsg(String cause) {
        String msgMain = "Status=ACK";
        String msgExt = "\nCause=" + cause;// 命令的原因

        return msgMain + msgExt;
    }

    // 心跳包
    public static String getHeartBeatMsg() {
        // A single line carrying only the command.
        String msgMain = "Command=HeartBeat";

        return msgMain;
    }
}
