// Stand-in for the door-phone vendor's FlowMeter utility: counts the bytes that pass one channel
// and, about once a second while data flows, reports the rate and the total to its reporter.
package cn.jh.utils;

public class FlowMeter {

    public interface ReportInterface {
        void reportSpeed(String text);
    }

    private static final long REPORT_INTERVAL_MS = 1000;

    private final String name;
    private final ReportInterface reporter;
    private long totalBytes;
    private long windowBytes;
    private long windowStart;

    public FlowMeter(String name, ReportInterface reporter) {
        this.name = name;
        this.reporter = reporter;
        windowStart = System.currentTimeMillis();
    }

    public synchronized void clear() {
        totalBytes = 0;
        windowBytes = 0;
        windowStart = System.currentTimeMillis();
    }

    public void dataFlow(int bytes) {
        String report = null;
        synchronized (this) {
            totalBytes += bytes;
            windowBytes += bytes;
            long now = System.currentTimeMillis();
            long elapsed = now - windowStart;
            if (elapsed >= REPORT_INTERVAL_MS) {
                report = name + ": " + (windowBytes * 1000 / elapsed) + " B/s, total " + totalBytes + " B";
                windowBytes = 0;
                windowStart = now;
            }
        }
        if (report != null && reporter != null) {
            reporter.reportSpeed(report);
        }
    }
}
