// Stand-in for the player library (not served here in the version the app calls): makes the player.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory
{
	public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector)
	{
		return new SimpleExoPlayer();
	}
}
