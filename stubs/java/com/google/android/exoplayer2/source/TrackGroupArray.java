// Stand-in for the player library (not served here in the version the app calls): track groups.
package com.google.android.exoplayer2.source;

public class TrackGroupArray
{
}
