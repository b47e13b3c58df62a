package angry.developer.kinogo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Pauses the player it was given when audio becomes noisy or the headset is unplugged.
 */
class HeadsetReceiver extends BroadcastReceiver
{
	private final PlayerControls player;

	HeadsetReceiver(Context context, PlayerControls player)
	{
		this.player = player;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean unplugged = Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
				&& intent.getIntExtra("state", -1) == 0;
		if ((AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) || unplugged)
				&& player.isPlaying())
		{
			player.togglePlayPause();
		}
	}
}
