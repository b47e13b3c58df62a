// Stand-in for the player library (not served here in the version the app calls): an adaptive track selection and its factory a_3.
package com.google.android.exoplayer2.j;

public class a_2
{
	public static class a_3
	{
		public a_3(com.google.android.exoplayer2.k.l bandwidthMeter)
		{
		}
	}
}
