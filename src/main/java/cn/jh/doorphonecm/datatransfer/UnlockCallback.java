package cn.jh.doorphonecm.datatransfer;

/**
 * Receives notice that an unlock succeeded.
 */
public interface UnlockCallback {
	public void unlockSuccess();
}
