package angry.developer.kinogo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.c_2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Owns the banner and an interstitial. The hosts check runs before the banner is requested.
 */
class AdController
{

	private final com.google.android.gms.ads.g interstitialAd;
	private final AdView bannerView;
	private static boolean initialized;
	private static boolean adLoaded;
	private static boolean adFailed;

	AdController(Context context, Activity activity, AdView banner)
	{
		bannerView = banner;
		// The interstitial's listener requests another ad each time it fires.
		interstitialAd = new com.google.android.gms.ads.g(context);
		interstitialAd.a("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.a(new com.google.android.gms.ads.a_2()
		{
			@Override
			public void a() // The listener is connected to interstitialAd
			{
				interstitialAd.a(new c_2.a_2().a());
			}
		});

		// A detected block finishes the host activity, but the banner load below still runs.
		if (isAdBlocked()) activity.finish();
		loadBanner();
	}

	private void loadBanner()
	{
		c_2 adRequest = new c_2.a_2().a();
		bannerView.a(adRequest);
		bannerView.setAdListener(new com.google.android.gms.ads.a_2()
		{
			@Override
			public void a(int errorCode)
			{
				super.a(errorCode);
				adFailed = true;
			}

			@Override
			public void b()
			{
				super.b();
				bannerView.setVisibility(View.VISIBLE);
				adLoaded = true;
			}
		});

		interstitialAd.a(new c_2.a_2().a());
		initialized = true;
	}

	void showInterstitial()
	{
		if (interstitialAd.a())
		{
			interstitialAd.b();
		}
	}

	/**
	 * Scans /etc/hosts line by line. Any read error counts as not blocked.
	 */
	boolean isAdBlocked()
	{
		try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/etc/hosts"))))
		{
			String line;
			do
			{
				line = bufferedReader.readLine();
				if (line == null) break;
				if (line.contains("admob") && !line.matches("^ *#.*"))
				{
					return true;
				}
			} while (true);
		}
		catch (Exception ex)
		{
			return false;
		}

		return false;
	}
}
