// Stand-in for the player library (not served here in the version the app calls): a timeline.
package com.google.android.exoplayer2;

public class Timeline
{
}
