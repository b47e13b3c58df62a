/*
 * Listens for call state changes when the device has telephony, and pauses or resumes the player
 * shared through Open.player. The static telephonyManager and hasTelephony fields let Open stop
 * the listening later.
 */
package angry.developer.kinogo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Pauses playback while the phone rings or a call is active, and toggles it back once the line is
 * idle, if the call paused it.
 */
class CallStateListener extends PhoneStateListener
{

	static TelephonyManager telephonyManager;
	static boolean hasTelephony = false;
	/**
	 * Marks that this listener made the pause, so idle restarts only playback that a call stopped,
	 * not playback the user paused.
	 */
	private boolean pausedByCall;

	CallStateListener(Context context)
	{
		hasTelephony = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
		if (hasTelephony)
		{
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			assert telephonyManager != null;
			telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		super.onCallStateChanged(state, incomingNumber);
		switch (state)
		{
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
			{
				if (Open.player != null && Open.player.isPlaying())
				{
					Open.player.togglePlayPause();
					pausedByCall = true;
				}
				break;
			}
			case TelephonyManager.CALL_STATE_IDLE:
			{
				if (pausedByCall && Open.player != null && !Open.player.isPlaying())
				{
					Open.player.togglePlayPause();
				}
				// Cleared on every idle, so each later call starts fresh.
				pausedByCall = false;
				break;
			}
		}
	}
}
