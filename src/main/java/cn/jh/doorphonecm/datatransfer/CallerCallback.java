/*
 * Listener that receives the BidgeCreateResult of a bridge creation.
 */
package cn.jh.doorphonecm.datatransfer;

public  interface CallerCallback {
	public void bridgeCreateResult(BidgeCreateResult result);
}
