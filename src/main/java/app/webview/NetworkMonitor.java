/*
 * Follows connectivity through ConnectivityManager callbacks and mirrors it into the activity's
 * online flag. The activity goes offline only when no recorded network remains available. Each
 * online/offline flip posts a UiActionTask to the UI thread (code 0 for restored, 1 for lost).
 * Each newly available network, and each network's first validation, triggers the activity's
 * launch event.
 */
package app.webview;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.sytalio.MainActivity;

import java.util.LinkedHashSet;

public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {

	public final MainActivity activity;
	public final LinkedHashSet availableNetworks = new LinkedHashSet();
	public final LinkedHashSet validatedNetworks = new LinkedHashSet();

	public NetworkMonitor(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAvailable(Network network) {
		MainActivity current = this.activity;
		super.onAvailable(network);
		this.availableNetworks.add(network);

		current.sendLaunchEvent();

		if (!current.online) {
			current.online = true;
			current.runOnUiThread(new UiActionTask(current, 0));
		}

	}

	@Override
	public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
		MainActivity current = this.activity;
		super.onCapabilitiesChanged(network, networkCapabilities);
		// Set.add returns false for a network that is already recorded, so repeated capability
		// updates for one validated network send the launch event only once until that network is
		// lost.
		if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) && this.validatedNetworks.add(network)) {
			current.sendLaunchEvent();
		}

	}

	@Override
	public void onLost(Network network) {
		MainActivity current = this.activity;
		super.onLost(network);
		this.availableNetworks.remove(network);
		this.validatedNetworks.remove(network);
		if (this.availableNetworks.isEmpty() && current.online) {
			current.online = false;
			current.runOnUiThread(new UiActionTask(current, 1));
		}

	}
}
