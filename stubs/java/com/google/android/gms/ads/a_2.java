// Stand-in for the ads service's listener: a() closed, a(int) failed, b() loaded.
package com.google.android.gms.ads;

public abstract class a_2
{
	public void a()
	{
	}

	public void a(int errorCode)
	{
	}

	public void b()
	{
	}
}
