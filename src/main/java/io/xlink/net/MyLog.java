/*
 * Static logger: each call goes to Logcat when MYLOG_SWITCH is on, and is also appended to the
 * file given to init when MYLOG_WRITE_TO_FILE is on.
 */
package io.xlink.net;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 智慧家庭模块日志：MYLOG_SWITCH 控制输出，MYLOG_WRITE_TO_FILE 时同时写入 init 指定的文件
 */
public class MyLog {

	public static boolean MYLOG_SWITCH = true;
	public static boolean MYLOG_WRITE_TO_FILE = false;
	private static String logFile;

	public static void init(String path) {
		logFile = path;
	}

	public static void delFile() {
		if (logFile != null) {
			new File(logFile).delete();
		}
	}

	public static void e(String tag, String msg) {
		log('e', tag, msg);
	}

	public static void d(String tag, String msg) {
		log('d', tag, msg);
	}

	public static void i(String tag, String msg) {
		log('i', tag, msg);
	}

	public static void v(String tag, String msg) {
		log('v', tag, msg);
	}

	public static void w(String tag, String msg) {
		log('w', tag, msg);
	}

	private static void log(char level, String tag, String msg) {
		if (!MYLOG_SWITCH) {
			return;
		}
		// Any level other than e, d, i or w maps to VERBOSE, and 'v' does too; String.valueOf
		// turns a null message into the text null.
		Log.println(level == 'e' ? Log.ERROR : level == 'd' ? Log.DEBUG : level == 'i' ? Log.INFO : level == 'w' ? Log.WARN : Log.VERBOSE, tag,
				String.valueOf(msg));
		if (MYLOG_WRITE_TO_FILE && logFile != null) {
			// The file is opened in append mode on every call and closed at once; a failed write
			// is printed, and only the file copy of that message is lost.
			try (FileWriter out = new FileWriter(logFile, true)) {
				out.write(level + "/" + tag + ": " + msg + "\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
