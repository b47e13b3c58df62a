// Stand-in for the player library (not served here in the version the app calls): track selections.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray
{
}
