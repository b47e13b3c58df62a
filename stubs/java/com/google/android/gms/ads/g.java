// Stand-in for the ads service's interstitial: nothing ever loads, so a() is always false and
// b() has nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class g
{
	private String adUnitId;
	private a_2 listener;

	public g(Context context)
	{
	}

	public void a(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void a(a_2 listener)
	{
		this.listener = listener;
	}

	public void a(c_2 request)
	{
	}

	public boolean a()
	{
		return false;
	}

	public void b()
	{
	}
}
