/*
 * Requests a banner and an interstitial ad for an activity, and finishes that activity when the
 * device's hosts file has an uncommented line mentioning admob. The constructor prepares the
 * interstitial, runs the hosts check, then calls loadBanner, which requests both ads and records
 * progress in static flags. showInterstitial displays the interstitial only once it has loaded.
 */
package angry.developer.kinogo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

class AdController
{

	private final InterstitialAd interstitialAd;
	private final AdView bannerView;
	/**
	 * Static, so every controller shares them: initialized turns true after loadBanner issues both
	 * requests, while adLoaded and adFailed record the banner's outcome.
	 */
	private static boolean initialized;
	private static boolean adLoaded;
	private static boolean adFailed;

	AdController(Context context, Activity activity, AdView banner)
	{
		bannerView = banner;
		// The interstitial requests another ad each time it is closed.
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed()
			{
				interstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		// finish() does not end the constructor, so loadBanner still runs afterwards.
		if (isAdBlocked()) activity.finish();
		loadBanner();
	}

	private void loadBanner()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerView.loadAd(adRequest);
		bannerView.setAdListener(new AdListener()
		{
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				super.onAdFailedToLoad(errorCode);
				adFailed = true;
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				bannerView.setVisibility(View.VISIBLE);
				adLoaded = true;
			}
		});

		interstitialAd.loadAd(new AdRequest.Builder().build());
		initialized = true;
	}

	void showInterstitial()
	{
		if (interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
	}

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
