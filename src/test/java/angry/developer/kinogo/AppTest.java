/*
 * Base for the app's Robolectric tests. Before each test it starts the MovieSite from the titles
 * file and resets Open's quality and fullScreen; after each test it stops the site. Its helpers
 * launch MainActivity or a title's Open screen and wait for their content, build page and video
 * URLs on the site, read the list's rendered titles, and click views or dialog buttons, draining
 * the looper after each click.
 */
package angry.developer.kinogo;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import body.application.kinogo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Runs the app against the site stand-in, started in the test's own process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	@Before
	public void startSite() throws Exception
	{
		Host.start();
		// Open.quality and Open.fullScreen are static, so without this reset they would carry over
		// from the previous test.
		Open.quality = 2;
		Open.fullScreen = false;
	}

	@After
	public void stopSite()
	{
		Host.stop();
	}

	static MainActivity main()
	{
		MainActivity activity = Host.launch(MainActivity.class, null).get();
		Host.waitFor(() -> listTitles().size() > 0 && MainActivity.recyclerView.getChildCount() > 0);
		return activity;
	}

	static ActivityController<Open> open(String id)
	{
		main();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Open.class).putExtra("url", page(id));
		ActivityController<Open> open = Host.launch(Open.class, intent);
		// A non-empty name text marks the title page as fetched and shown.
		Host.waitFor(() -> Open.nameText.getText().length() > 0);
		return open;
	}

	static String page(String id)
	{
		return UrlBuilder.baseUrl + "/" + id + "-title.html";
	}

	static String video(String name)
	{
		return UrlBuilder.baseUrl + "/video/" + name + ".mp4";
	}

	static List<String> listTitles()
	{
		List<String> titles = new ArrayList<>();
		// Before any MainActivity has run, listView is null and this returns an empty list instead
		// of throwing.
		ListAdapter adapter = MainActivity.listView == null ? null : MainActivity.listView.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
		{
			titles.add(((TextView) adapter.getView(i, null, MainActivity.listView).findViewById(R.id.itemName)).getText().toString());
		}
		return titles;
	}

	static void waitForList(String... titles)
	{
		Host.waitFor(() -> listTitles().equals(java.util.Arrays.asList(titles)));
	}

	/** Clicks the view under root whose text or content description is the label. */
	static void click(View root, String label)
	{
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// found.get(0) throws when no view matches the label, which fails the test.
		found.get(0).performClick();
		// A condition that is already true skips the wait loop, so this only drains the main
		// looper once and lets the click's posted work run.
		Host.waitFor(() -> true);
	}

	static AlertDialog dialog()
	{
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void press(int button)
	{
		dialog().getButton(button).performClick();
		Host.waitFor(() -> true);
	}

	/** Clicks a button that plays the link in the app's player, and waits until it is ready. */
	static void play(View button, String link)
	{
		Host.addMedia(link, 60000);
		button.performClick();
		// The loading image turning GONE marks the player as prepared.
		Host.waitFor(() -> Open.playerFrame.findViewById(R.id.imageLoading).getVisibility() == View.GONE);
	}
}
