// Stand-in for the player library (not served here in the version the app calls): a track selector.
package com.google.android.exoplayer2.trackselection;

public class TrackSelector
{
}
