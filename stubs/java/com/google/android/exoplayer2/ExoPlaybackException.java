// Stand-in for the player library (not served here in the version the app calls): a playback error.
package com.google.android.exoplayer2;

public class ExoPlaybackException
{
}
