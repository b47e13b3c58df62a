// Stand-in for the player library (not served here in the version the app calls): the player. It hands on to
// android.media.MediaPlayer: prepare(source) prepares the source's URI asynchronously, and each listener
// hears onPlayerStateChanged(playWhenReady, STATE_READY) when prepared and (playWhenReady, STATE_ENDED)
// at the end. Times are in milliseconds.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer
{
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final List<Player.EventListener> listeners = new ArrayList<>();
	private boolean playWhenReady;
	private boolean prepared;
	private int bufferedPercent;

	SimpleExoPlayer()
	{
		mediaPlayer.setOnPreparedListener(mp -> {
			prepared = true;
			setPlayWhenReady(playWhenReady);
			notifyListeners(Player.STATE_READY);
		});
		mediaPlayer.setOnCompletionListener(mp -> notifyListeners(Player.STATE_ENDED));
		mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
	}

	private void notifyListeners(int playbackState)
	{
		for (Player.EventListener listener : new ArrayList<>(listeners))
		{
			listener.onPlayerStateChanged(playWhenReady, playbackState);
		}
	}

	public void prepare(ExtractorMediaSource source)
	{
		try
		{
			mediaPlayer.setDataSource(source.uri.toString());
			mediaPlayer.prepareAsync();
		}
		catch (IOException ignored)
		{
			// The source can't be opened: the player stays idle and never reports ready.
		}
	}

	public void addListener(Player.EventListener listener)
	{
		listeners.add(listener);
	}

	public void setPlayWhenReady(boolean playWhenReady)
	{
		this.playWhenReady = playWhenReady;
		if (!prepared) return;
		if (playWhenReady)
		{
			mediaPlayer.start();
		}
		else if (mediaPlayer.isPlaying())
		{
			mediaPlayer.pause();
		}
	}

	public boolean getPlayWhenReady()
	{
		return playWhenReady;
	}

	public void seekTo(long positionMs)
	{
		if (prepared) mediaPlayer.seekTo((int) positionMs);
	}

	public long getCurrentPosition()
	{
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public long getDuration()
	{
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public long getBufferedPosition()
	{
		return getDuration() * bufferedPercent / 100;
	}

	public void stop()
	{
		if (prepared) mediaPlayer.stop();
		prepared = false;
	}

	public void release()
	{
		listeners.clear();
		mediaPlayer.release();
	}
}
