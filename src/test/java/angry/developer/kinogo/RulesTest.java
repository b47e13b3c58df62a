/*
 * Checks the app's rules by feeding edited pages straight to its parsers and URL builders. It
 * covers rating numbers turned into stars by ItemLoader.parseItems and
 * MovieDetailTask.showDetails, text with no year label, UrlBuilder's page, search and genre URLs,
 * and how a serial's seasons and qualities become playlists. It also checks that next and previous
 * wrap, the default settings, when the play position is saved, and that no download is queued
 * without an episode. Most tests open a title first, so that MainActivity's list and Open's views
 * exist for the parsers to fill.
 */
package angry.developer.kinogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import body.application.kinogo.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class RulesTest extends AppTest
{
	/**
	 * RATINGS[i] pairs with STARS[i]. Up to 20 gives one star and each further 20 adds one, so 21
	 * gives two, 41 three and 81 five. 0 still gives one star, and the non-number "x" gives none.
	 */
	static final String[] RATINGS = {"20", "21", "40", "41", "60", "61", "80", "81", "0", "x"};
	static final String[] STARS = {"★", "★★", "★★", "★★★", "★★★", "★★★★", "★★★★", "★★★★★", "★", ""};

	@Test
	public void ratingStepsToStarsInTheListAndOnTheTitle() throws Exception
	{
		open("1");
		Document home = Jsoup.connect(UrlBuilder.baseUrl).get();
		Elements ratings = home.getElementsByClass("current-rating");
		for (int i = 0; i < RATINGS.length; i++)
		{
			// Before parsing, the rating texts on the fetched home page are overwritten in order,
			// one per test value.
			ratings.get(i).text(RATINGS[i]);
		}
		new ItemLoader(false).parseItems(home);
		for (int i = 0; i < RATINGS.length; i++)
		{
			TextView star = MainActivity.listView.getAdapter().getView(i, null, MainActivity.listView).findViewById(R.id.itemStar);
			assertEquals(RATINGS[i], STARS[i], star.getText().toString());
		}

		Document title = Jsoup.connect(page("1")).get();
		// The title screen is checked for every value except the last one, "x".
		for (int i = 0; i < RATINGS.length - 1; i++)
		{
			title.getElementsByClass("current-rating").get(0).text(RATINGS[i]);
			new MovieDetailTask().showDetails(title);
			assertEquals(RATINGS[i], STARS[i], Open.starText.getText().toString());
		}
	}

	@Test
	public void aTextWithNoYearLabelIsShownWhole() throws Exception
	{
		open("1");
		String whole = "Смотритель маяка остаётся один на острове на всю зиму. \nСтрана: Россия";
		Document home = Jsoup.connect(UrlBuilder.baseUrl).get();
		Element row = home.getElementsByClass("shortimg").get(0);
		// Removes the year label from the first row; the row must then still show the text from
		// its start.
		row.html(row.html().replace(" Год выпуска: 2018", ""));
		new ItemLoader(false).parseItems(home);
		TextView text = MainActivity.listView.getAdapter().getView(0, null, MainActivity.listView).findViewById(R.id.itemOpis);
		assertTrue(text.getText().toString().startsWith(whole));

		Document title = Jsoup.connect(page("1")).get();
		Element info = title.getElementsByClass("fullimg").get(0).child(0);
		info.html(info.html().replace(" Год выпуска: 2018", ""));
		new MovieDetailTask().showDetails(title);
		assertTrue(Open.dataText.getText().toString().startsWith(whole));
	}

	@Test
	public void pageUrlOfHomeSearchAndOtherListings()
	{
		String base = UrlBuilder.baseUrl;
		MainActivity.pageNumber = 2;
		assertEquals(base + "/page/2/", UrlBuilder.buildPageUrl());
		String search = UrlBuilder.buildSearchUrl("ветер");
		assertEquals(base + "/index.php?story=%E2%E5%F2%E5%F0&do=search&subaction=search", search);
		MainActivity.pageNumber = 3;
		// Search pages add search_start, equal to the page number, and result_from, equal to (page
		// − 1) × 10 + 1. So page 3 gives 21 and page 1 gives 1.
		assertEquals(search + "&search_start=3&result_from=21&full_search=0", UrlBuilder.buildPageUrl());
		MainActivity.pageNumber = 1;
		assertEquals(search + "&search_start=1&result_from=1&full_search=0", UrlBuilder.buildPageUrl());
		// The return value is ignored here: the call also switches the listing that buildPageUrl
		// pages from, so page 2 becomes base/film/komedii/page/2/.
		UrlBuilder.buildGenreUrl("Комедии");
		MainActivity.pageNumber = 2;
		assertEquals(base + "/film/komedii/page/2/", UrlBuilder.buildPageUrl());
	}

	@Test
	public void everyCategoryButtonMapsToItsListingAndUnknownNamesFallBackHome()
	{
		String base = UrlBuilder.baseUrl;
		ViewGroup list = (ViewGroup) ((ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.category_list, null)).getChildAt(0);
		Set<String> urls = new HashSet<>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			String url = UrlBuilder.buildGenreUrl(((Button) list.getChildAt(i)).getText().toString());
			assertNotEquals(base, url);
			assertEquals(url, MainActivity.defaultUrl);
			urls.add(url);
		}
		// The category layout's buttons must give 20 distinct URLs, and none of them is the home
		// URL. Names with no mapping, such as the two below, return the base URL and also set
		// defaultUrl to it.
		assertEquals(20, urls.size());
		assertTrue(urls.contains(base + "/film/sportivnye/"));
		assertTrue(urls.contains(base + "/tags/%F1%E5%EC%E5%E9%ED%FB%E9/"));
		assertEquals(base, UrlBuilder.buildGenreUrl("Главная"));
		assertEquals(base, UrlBuilder.buildGenreUrl("Спортивные"));
		assertEquals(base, MainActivity.defaultUrl);
	}

	@Test
	public void seasonsSplitIntoEpisodesWithQualityListsOfTheirOwnLength()
	{
		open("11");
		assertEquals(2, Open.seasons.size());
		Season second = Open.seasons.get(1);
		assertEquals(Arrays.asList(video("11-s2e1-240"), video("11-s2e2-240"), video("11-s2e3-240")), second.firstLinks);
		assertEquals(Arrays.asList(video("11-s2e1-360"), video("11-s2e2-360"), video("11-s2e3-360")), second.secondLinks);
		// In season two the first two quality lists hold three episodes and the last two hold two,
		// so each quality list keeps its own length.
		assertEquals(Arrays.asList(video("11-s2e1-480"), video("11-s2e2-480")), second.thirdLinks);
		assertEquals(Arrays.asList(video("11-s2e1-720"), video("11-s2e2-720")), second.fourthLinks);
	}

	@Test
	public void theQualityChoosesThePlaylist()
	{
		open("11");
		int[] episodes = {3, 3, 2, 2};
		for (int quality = 0; quality < 4; quality++)
		{
			Open.quality = quality;
			// SeasonAdapter's episode count follows Open.quality: qualities 0 and 1 give 3
			// episodes, qualities 2 and 3 give 2.
			assertEquals(episodes[quality], new SeasonAdapter("серия", 0).getItemCount());
		}
		// A quality past the four lists still gives 2 episodes, the same count as the last list.
		Open.quality = 4;
		assertEquals(2, new SeasonAdapter("серия", 0).getItemCount());
	}

	@Test
	public void nextAndPreviousWrapAtTheEnds()
	{
		TitleScreenTest.season();
		// The first episode's media is registered too, so the player can open it after wrapping.
		Host.addMedia(video("11-s1e1-480"), 60000);
		play(Open.seriesView.getChildAt(1), video("11-s1e2-480"));
		// With two episodes, next from the second wraps to the first and previous wraps back. The
		// lastVideo preference records which episode is on the player.
		click(Open.playerFrame, ">|");
		assertEquals(video("11-s1e1-480"), lastItem().getString("lastVideo", ""));
		click(Open.playerFrame, "|<");
		assertEquals(video("11-s1e2-480"), lastItem().getString("lastVideo", ""));
	}

	static SharedPreferences lastItem()
	{
		// Returns the "preference" store, where the player keeps lastVideo and lastPosition.
		return RuntimeEnvironment.getApplication().getSharedPreferences("preference", Context.MODE_PRIVATE);
	}

	@Test
	public void settingsDefaultBeforeAnythingIsSaved()
	{
		MainActivity.keepScreenOn = false;
		MainActivity.autoRotate = true;
		MainActivity.openVideoInApp = false;
		MainActivity.saveLastPosition = false;
		main();
		// With nothing stored, start-up sets keepScreenOn, openVideoInApp and saveLastPosition
		// true and autoRotate false, overwriting the values set above.
		assertTrue(MainActivity.keepScreenOn && MainActivity.openVideoInApp && MainActivity.saveLastPosition);
		assertFalse(MainActivity.autoRotate);
	}

	@Test
	public void positionIsNotSavedInDownloadModeNorWithTheSettingOff()
	{
		TitleScreenTest.season();
		play(Open.seriesView.getChildAt(0), video("11-s1e1-480"));
		TitleScreenTest.idle(3);
		// The stored value is 0 rather than the default −1, so the key exists, but three seconds
		// of play did not move it.
		assertEquals(0, lastItem().getInt("lastPosition", -1));

		open("1");
		MainActivity.saveLastPosition = false;
		play(Open.btnQuality480, video("1-480"));
		TitleScreenTest.idle(3);
		assertEquals(0, lastItem().getInt("lastPosition", -1));
	}

	@Test
	public void aSerialWithNoEpisodeChosenQueuesNoDownload()
	{
		open("11");
		// Opening a serial chooses no episode, so the download button queues nothing.
		Open.downloadButton.performClick();
		DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(downloads).getRequestCount());
	}
}
