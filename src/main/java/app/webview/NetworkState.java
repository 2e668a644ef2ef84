/*
 * Mutable connection and update flags serialized for the page; checking, installing and
 * downloading are reported together as a single "checking" value.
 */
package app.webview;

public final class NetworkState {
	public boolean offline;
	public boolean checking;
	public boolean installing;
	public boolean downloading;
	public boolean failed;

	public final String toJson() {
		Object[] values = new Object[]{this.checking || this.installing || this.downloading, this.offline, this.failed};
		return String.format("{\"checking\":%b,\"offline\":%b,\"failed\":%b}", values);
	}
}
