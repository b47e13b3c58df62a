// Stand-in for the player library (not served here in the version the app calls): the default track selector.
package com.google.android.exoplayer2.j;

public class c extends h
{
	public c(a_2.a_3 trackSelectionFactory)
	{
	}
}
