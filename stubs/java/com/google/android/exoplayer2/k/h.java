// Stand-in for the player library (not served here in the version the app calls): a data source and its factory a_2.
package com.google.android.exoplayer2.k;

public interface h
{
	interface a_2
	{
	}
}
