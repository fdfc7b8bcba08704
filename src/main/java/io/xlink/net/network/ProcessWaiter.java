/*
 * A thread that blocks in Process.waitFor and stores the exit code in exitCode. The field stays
 * null if the thread is interrupted first, and execWithTimeout reads it after join.
 */
package io.xlink.net.network;

final class ProcessWaiter extends Thread {
	
	private final Process process;
	Integer exitCode;
	
	ProcessWaiter(Process process) {
		this.process = process;
	}
	
	@Override
	public final void run() {
		try {
			exitCode = Integer.valueOf(process.waitFor());
		} catch (InterruptedException ignore) {
			return;
		}
	}
	
}
