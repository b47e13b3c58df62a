/*
 * Keeps Open.player's play state in step with the network: each connectivity broadcast reads the
 * active network and toggles the player only when it is not already in the matching state.
 */
package angry.developer.kinogo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Registers itself for connectivity changes. Pauses playback while the network is down, and
 * toggles it back once connected.
 */
class ConnectivityReceiver extends BroadcastReceiver
{
	ConnectivityReceiver(Context context)
	{
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivityManager.getActiveNetworkInfo();
		boolean connected = network != null && network.isConnected();
		// Acting only on a mismatch makes repeated broadcasts harmless: a connected broadcast
		// while playing does nothing, and a missing network counts as disconnected.
		if (Open.player != null && Open.player.isPlaying() != connected)
		{
			Open.player.togglePlayPause();
		}
	}
}
