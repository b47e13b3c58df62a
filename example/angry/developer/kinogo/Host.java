package angry.developer.kinogo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubsite.MovieSite;

/**
 * The app's host under Robolectric, for the start and the tests: the stand-in site and the setting
 * that points the app at it, Picasso's provider, media the player can open, and waiting for loads.
 */
class Host
{
	static MovieSite site;

	static void start() throws IOException
	{
		site = new MovieSite("stubs/site/titles.tsv");
		UrlBuilder.baseUrl = site.baseUrl();
		MainActivity.defaultUrl = UrlBuilder.baseUrl;
		MainActivity.pageNumber = 1;
		// Robolectric starts no manifest provider: Picasso.get() needs this one created first.
		RuntimeEnvironment.getApplication().getContentResolver()
				.acquireContentProviderClient("body.application.kinogo.com.squareup.picasso").close();
	}

	static void stop()
	{
		site.stop();
	}

	/**
	 * Starts an activity. Its background loads are held until its first layout is done, as a real
	 * network would hold them, so that the pager's pages exist when the list arrives.
	 */
	static <T extends Activity> ActivityController<T> launch(Class<T> activityClass, Intent intent)
	{
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<T> activity = Robolectric.buildActivity(activityClass, intent).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ShadowPausedAsyncTask.reset();
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
		return activity;
	}

	/** Runs the main looper until the condition holds; background loads run on their own threads. */
	static void waitFor(BooleanSupplier condition)
	{
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the player open a URL: MediaPlayer under Robolectric takes only known data sources. */
	static void addMedia(String url, int durationMs)
	{
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
	}
}
