// Stand-in for the player library (not served here in the version the app calls): an adaptive track selection and its Factory.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection
{
	public static class Factory
	{
		public Factory(DefaultBandwidthMeter bandwidthMeter)
		{
		}
	}
}
