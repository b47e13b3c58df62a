package angry.developer.kinogo;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.jsoup.Jsoup;

/**
 * Fetches a listing page in the background and rebuilds MainActivity's list in onPostExecute.
 */
public class ItemLoader extends AsyncTask
{

	private ArrayList<String> titles, stars, images, urls, descriptions;
	private boolean scroll;
	private int scrollPosition = 0;

	ItemLoader(boolean isScrollEnabled)
	{
		scroll = isScrollEnabled;
		titles = new ArrayList<>();
		stars = new ArrayList<>();
		images = new ArrayList<>();
		urls = new ArrayList<>();
		descriptions = new ArrayList<>();

		// With scrolling on, new items are appended to MainActivity's existing lists and the first
		// visible row is restored afterwards.
		if (isScrollEnabled)
		{
			scrollPosition = MainActivity.listView.getFirstVisiblePosition();
			this.titles = MainActivity.titles;
			this.urls = MainActivity.urls;
			this.stars = MainActivity.stars;
			this.descriptions = MainActivity.descriptions;
			this.images = MainActivity.images;
		}

	}

	/**
	 *  fetch html document by url
	 * @param params url
	 * @return html document
	 */
	protected org.jsoup.nodes.Document fetchDocument (String... params)
	{
		// Any fetch or parse failure yields null. parseItems then rebuilds the list from the items
		// already held.
		org.jsoup.nodes.Document doc = null;
		try
		{
			doc = Jsoup.connect(params[0]).get();
		}
		catch (Exception ignored) {}
		return doc;
	}

	/**
	 *  parse items from document
	 * @param doc output from fetchDocument
	 */
	protected void parseItems(org.jsoup.nodes.Document doc)
	{
		super.onPostExecute(doc);
		if (doc != null)
		{
			org.jsoup.select.Elements items = doc.getElementsByClass("shortstory");
			// loading is set to true only when more than 9 items came back.
			MainActivity.loading = items.size() > 9;
			String siteURL = UrlBuilder.baseUrl;

			for (org.jsoup.nodes.Element item : items)
			{
				titles.add(item.getElementsByClass("zagolovki").get(0).text());

				// The rating runs from 0 to 100 and becomes one to five stars: 45 gives three
				// stars, and 81 gives five.
				try  //stars
				{
					int starCount = Integer.parseInt(item.getElementsByClass("current-rating").get(0).text());
					String stars =
							starCount <= 20 ? "★" :
							starCount <= 40 ? "★★" :
							starCount <= 60 ? "★★★" :
							starCount <= 80 ? "★★★★" : "★★★★★";
					this.stars.add(stars);
				}
				catch (Exception ignored)
				{
					// An unparsable rating adds an empty entry, which keeps all five lists the
					// same length so their indexes stay aligned.
					stars.add("");
				}

				// The image comes from the overlay thumbnail when one is present, otherwise from
				// the short image block. Both are prefixed with the site base URL.
				try
				{
					images.add(siteURL + item.getElementsByClass("overlaytumb").get(0).child(0).child(0).attr("src"));
				}
				catch (Exception ignored)
				{
					images.add(siteURL + item.getElementsByClass("shortimg").get(0).children().first().child(0).child(0).attr("src"));
				}

				urls.add(item.getElementsByClass("zagolovki").get(0).children().first().attr("href"));
				String opis = item.getElementsByClass("shortimg").get(0).text();
				// The description starts at "Год выпуска:" (or is kept whole without it), and each of
				// the following field labels begins a new line.
				opis = opis.substring(Math.max(0, opis.indexOf("Год выпуска:")))
						.replace("Страна:", "\nСтрана:")
						.replace("Жанр:", "\nЖанр:")
						.replace("Качество:", "\nКачество:")
						.replace("Перевод:", "\nПеревод:")
						.replace("Продолжительность:", "\nПродолжительность:")
						.replace("Премьера (РФ):", "\nПремьера (РФ):");
				descriptions.add(opis);
			}

		}
		else if (scroll)
		{
			// The page that failed to load is asked for again at the next scroll to the end.
			MainActivity.pageNumber--;
		}

		updateAdapter();
	}

	/**
	 * set new adapter to listView
	 */
	private void updateAdapter()
	{
		String[] swapTitles = titles.toArray(new String[titles.size()]);
		String[] swapUrl = urls.toArray(new String[urls.size()]);
		String[] swapStar = stars.toArray(new String[stars.size()]);
		String[] swapOpis = descriptions.toArray(new String[descriptions.size()]);
		String[] swapImages = images.toArray(new String[images.size()]);

		MainActivity.titles = titles;
		MainActivity.urls = urls;
		MainActivity.stars = stars;
		MainActivity.descriptions = descriptions;
		MainActivity.images = images;

		MainActivity.listView.setAdapter(new ItemAdapter(MainActivity.viewPager.getContext(), swapTitles, swapUrl, swapStar, swapOpis, swapImages));
		MainActivity.listView.invalidateViews();
		if (scroll) MainActivity.listView.setSelection(scrollPosition);

		cancel(true);
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return fetchDocument((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		parseItems((org.jsoup.nodes.Document) result);
	}
}
