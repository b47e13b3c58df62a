// Stand-in for the player library (not served here in the version the app calls): the default track selector.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector
{
	public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory)
	{
	}
}
