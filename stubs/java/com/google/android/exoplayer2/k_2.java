// Stand-in for the player library (not served here in the version the app calls): makes the player.
package com.google.android.exoplayer2;

import android.content.Context;

public class k_2
{
	public static ag a(Context context, com.google.android.exoplayer2.j.h trackSelector)
	{
		return new ag();
	}
}
