/*
 * Value type for a scanned host whose identity is its id alone, so collections keep one entry per
 * id whatever its ip or version.
 */
package io.xlink.net;

/**
 * 扫描到的网关主机：主机 id、IP 与版本。同一主机（同一 id）可能由 UDP 和 TCP 两种扫描各报一次，
 * 故 equals 只比较 id。
 */
public class Host {

	private final String id;
	private final String ip;
	/**
	 * Empty until setVersion is called, so it is never null by default.
	 */
	private String version = "";

	public Host(String id, String ip) {
		this.id = id;
		this.ip = ip;
	}

	public String getId() {
		return id;
	}

	public String getIp() {
		return ip;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Host && id.equals(((Host) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}
}
