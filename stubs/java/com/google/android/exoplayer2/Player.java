// Stand-in for the player library (not served here in the version the app calls): the player's states and
// its EventListener; onPlayerStateChanged reports STATE_READY and STATE_ENDED.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player
{
	int STATE_READY = 3;
	int STATE_ENDED = 4;

	interface EventListener
	{
		void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

		void onSeekProcessed();

		void onTimelineChanged(Timeline timeline, Object manifest, int reason);

		void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

		void onLoadingChanged(boolean isLoading);

		void onRepeatModeChanged(int repeatMode);

		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);

		void onPlayerError(ExoPlaybackException error);

		void onPositionDiscontinuity(int reason);
	}
}
