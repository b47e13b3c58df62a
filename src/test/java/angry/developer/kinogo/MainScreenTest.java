/*
 * Checks the main screen end to end against the MovieSite: the carousel and first listing after
 * start; the section, genre, search, year and country buttons that replace the list; paging when
 * the list is scrolled to its end; the settings dialog and its stored values; the social links;
 * opening a title from a row or a carousel image; and that ads show nothing. Each test starts from
 * AppTest.main and compares listTitles with the titles the site serves for that listing.
 */
package angry.developer.kinogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import body.application.kinogo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends AppTest
{
	@Test
	public void startFillsCarouselAndListAndAppliesSettings()
	{
		MainActivity activity = main();
		assertEquals(2, MainActivity.viewPager.getAdapter().getCount());
		assertEquals(0, MainActivity.viewPager.getCurrentItem());
		// These counts and the first title come from the titles file the site serves.
		assertEquals(8, MainActivity.recyclerView.getAdapter().getItemCount());
		assertEquals(10, listTitles().size());
		assertEquals("Северный ветер", listTitles().get(0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void sectionButtonOpensItsListing()
	{
		main();
		click(MainActivity.viewPager, "Сериалы");
		waitForList("Дальний берег", "Код доступа", "Огни большой деревни");
		// Opening a listing also turns the pager to its second page.
		assertEquals(1, MainActivity.viewPager.getCurrentItem());
	}

	@Test
	public void genreButtonOpensItsListingAndClosesTheCategories()
	{
		main();
		click(MainActivity.viewPager, "Категории");
		AlertDialog categories = dialog();
		click(categories.getWindow().getDecorView(), "Комедии");
		waitForList("Тихая гавань", "Вечерний эфир", "Огни большой деревни");
		// Choosing a genre must also dismiss the categories dialog it was picked from.
		assertFalse(categories.isShowing());
	}

	@Test
	public void searchOpensItsListingAndAnEmptyFieldLoadsNothing()
	{
		main();
		search("Поиск", "ветер");
		waitForList("Северный ветер");
		String searched = MainActivity.defaultUrl;
		// An empty search must leave defaultUrl as it was and the list at its single row.
		search("Поиск", "");
		assertEquals(searched, MainActivity.defaultUrl);
		assertEquals(1, listTitles().size());
	}

	@Test
	public void yearAndCountryOpenTheTagListing()
	{
		main();
		search("По году", "1991");
		waitForList("Зимняя сказка");
		search("По странам", "Беларусь");
		// The country listing replaces the year listing instead of adding to it.
		waitForList("Долина королей", "Зимняя сказка");
	}

	private static void search(String button, String text)
	{
		click(MainActivity.viewPager, button);
		AlertDialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.editText)).setText(text);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void scrollingToTheLastRowAppendsTheNextPage()
	{
		main();
		int first = scrollToEnd();
		// The list starts with 10 rows and the site's next page adds 4, giving 14. The first
		// visible row must not change, so appending keeps the reader's place.
		Host.waitFor(() -> listTitles().size() == 14);
		assertEquals("Огни большой деревни", listTitles().get(13));
		assertEquals(first, MainActivity.listView.getFirstVisiblePosition());
	}

	@Test
	public void aNewListingPagesFromItsOwnSecondPage()
	{
		main();
		scrollToEnd();
		Host.waitFor(() -> listTitles().size() == 14);
		click(MainActivity.viewPager, "Премьеры");
		// A new listing starts again at 10 rows, and its next page brings one more row. So paging
		// begins at that listing's own second page, not where the home listing stopped.
		Host.waitFor(() -> listTitles().size() == 10);
		scrollToEnd();
		Host.waitFor(() -> listTitles().size() == 11);
		assertEquals("Код доступа", listTitles().get(10));
	}

	/** Shows the last row and reports the scroll's end, as a finger would. */
	static int scrollToEnd()
	{
		ListView list = MainActivity.listView;
		int last = list.getAdapter().getCount() - 1;
		list.setSelection(last);
		Host.waitFor(() -> list.getLastVisiblePosition() == last);
		// The list's scroll listener is read from ListView's private field and called with the
		// idle state, because setSelection sends no scroll-state change the way a finger does.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		return list.getFirstVisiblePosition();
	}

	@Test
	public void settingsAreSavedAppliedAndReadAtStart()
	{
		MainActivity activity = main();
		click(MainActivity.viewPager, "Настройки");
		AlertDialog options = dialog();
		((CheckBox) options.findViewById(R.id.optScreenTimeOut)).setChecked(false);
		((CheckBox) options.findViewById(R.id.optAutorotateApp)).setChecked(true);
		((CheckBox) options.findViewById(R.id.optOpenVideoInApp)).setChecked(false);
		((CheckBox) options.findViewById(R.id.optSaveLastPosition)).setChecked(false);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// With autorotate checked the requested orientation becomes SENSOR; the first test shows
		// portrait when it is off.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		// openVideoInApp is set back to true in memory, so the second main() can only find it
		// false again by reading the saved settings.
		MainActivity.openVideoInApp = true;
		MainActivity again = main();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, again.getRequestedOrientation());
		assertFalse(MainActivity.keepScreenOn || MainActivity.openVideoInApp || MainActivity.saveLastPosition);
	}

	@Test
	public void socialButtonsOpenTheirLinks()
	{
		MainActivity activity = main();
		for (String button : new String[] {"VK", "Instagram", "YouTube"})
		{
			click(MainActivity.viewPager, button);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			// Only the https scheme is checked, not the link itself.
			assertTrue(intent.getDataString().startsWith("https://"));
		}
	}

	@Test
	public void aRowOrACarouselImageOpensTheTitle()
	{
		MainActivity activity = main();
		MainActivity.listView.getChildAt(1).performClick();
		Intent row = shadowOf(activity).getNextStartedActivity();
		assertEquals(Open.class.getName(), row.getComponent().getClassName());
		assertEquals(page("2"), row.getStringExtra("url"));
		MainActivity.recyclerView.getChildAt(2).performClick();
		// Row 1 opens title 2 and carousel child 2 opens title 3; with this data each item opens
		// the page for its position plus one.
		assertEquals(page("3"), shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void adsLoadNothingAndShowNothing()
	{
		MainActivity activity = main();
		assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
		MainActivity.listView.getChildAt(0).performClick();
		assertEquals(Open.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// After the title opens, no further activity starts and no dialog appears.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
