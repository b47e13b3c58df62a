// Stand-in for the player library (not served here in the version the app calls): a plain view that draws no video, so setPlayer keeps nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class PlayerView extends FrameLayout
{
	public PlayerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setPlayer(SimpleExoPlayer player)
	{
	}
}
