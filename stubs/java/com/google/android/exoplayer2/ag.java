// Stand-in for the player library (not served here in the version the app calls): the player. It hands on to
// android.media.MediaPlayer: a(source) prepares the source's URI asynchronously, a(boolean) is
// play-when-ready, and each listener hears a(playWhenReady, 3) when prepared and a(playWhenReady, 4)
// at the end. Times are in milliseconds.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ag
{
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final List<z.a_2> listeners = new ArrayList<>();
	private boolean playWhenReady;
	private boolean prepared;
	private int bufferedPercent;

	ag()
	{
		mediaPlayer.setOnPreparedListener(mp -> {
			prepared = true;
			a(playWhenReady);
			notifyListeners(3);
		});
		mediaPlayer.setOnCompletionListener(mp -> notifyListeners(4));
		mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
	}

	private void notifyListeners(int playbackState)
	{
		for (z.a_2 listener : new ArrayList<>(listeners))
		{
			listener.a(playWhenReady, playbackState);
		}
	}

	public void a(com.google.android.exoplayer2.h.e source)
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

	public void a(z.a_2 listener)
	{
		listeners.add(listener);
	}

	public void a(boolean playWhenReady)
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

	public boolean l()
	{
		return playWhenReady;
	}

	public void a(long positionMs)
	{
		if (prepared) mediaPlayer.seekTo((int) positionMs);
	}

	public long t()
	{
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public long s()
	{
		return prepared ? mediaPlayer.getDuration() : 0;
	}

	public long q()
	{
		return s() * bufferedPercent / 100;
	}

	public void c()
	{
		if (prepared) mediaPlayer.stop();
		prepared = false;
	}

	public void p()
	{
		listeners.clear();
		mediaPlayer.release();
	}
}
