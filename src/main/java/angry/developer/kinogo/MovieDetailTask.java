/*
 * Loads a movie page from the first URL given to execute and, on the UI thread, fills the static
 * views held by Open. These are the data fields, description, title, poster, screenshots, related
 * titles, star rating, and either quality links or a season list. The presence of a "screens"
 * block sets Open.downloadMode, which later picks the branch. With screenshots, the four quality
 * buttons get links. Without them, episode links are parsed into Season objects and stored in
 * Open.seasons before a SeasonAdapter is built, because its constructor reads that list. A failed
 * fetch returns null and leaves every view untouched.
 */
package angry.developer.kinogo;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

public class MovieDetailTask extends AsyncTask {

    /**
     * Only urls[0] is used; any exception is swallowed and null returned.
     */
    protected org.jsoup.nodes.Document fetchDocument(String... urls) {
        org.jsoup.nodes.Document pageDocument = null;
        try {
            pageDocument = Jsoup.connect(urls[0]).get();
        } catch (Exception ignored) {
        }
        return pageDocument;
    }

    @SuppressLint("SetTextI18n")
    protected void showDetails(org.jsoup.nodes.Document pageDocument) {
        super.onPostExecute(pageDocument);
        if (pageDocument != null) {
            String baseUrl = UrlBuilder.baseUrl;

            // The "fullimg" block holds both the description and the data fields; the first field
            // label "Год выпуска:" is where they split, and without it all is data.
            String mainInfoHtml = pageDocument.getElementsByClass("fullimg").get(0).children().first().text();
            String dataText = mainInfoHtml.substring(Math.max(0, mainInfoHtml.indexOf("Год выпуска:")));

            // The check is "> 0", so a schedule that starts at index 0 of dataText is not cut;
            // otherwise everything from its first occurrence to the end is removed.
            if (dataText.indexOf("График выхода серий") > 0) {
                //crop part second
                String cropped = dataText.substring(dataText.indexOf("График выхода серий"));
                dataText = dataText.replace(cropped, "");
            }
            //get first part description
            String firstPartDescription = mainInfoHtml.replace(dataText, "");
            //if there are part second then crop them
            String description = firstPartDescription;
            // The same crop as above, applied to the description, in case the schedule sits before
            // the data fields.
            if (firstPartDescription.indexOf("График выхода серий") > 0) {
                String cropped = firstPartDescription.substring(firstPartDescription.indexOf("График выхода серий"));
                description = firstPartDescription.replace(cropped, "");
            }

            // A line break goes before each field label so the fields print one per line; for
            // example "Год выпуска: 2010 Страна: США" becomes "Год выпуска: 2010 \nСтрана: США".
            // The first label needs none because dataText starts with it.
            dataText = dataText.replace("Страна:", "\nСтрана:");
            dataText = dataText.replace("Жанр:", "\nЖанр:");
            dataText = dataText.replace("Качество:", "\nКачество:");
            dataText = dataText.replace("Перевод:", "\nПеревод:");
            dataText = dataText.replace("Продолжительность:", "\nПродолжительность:");
            dataText = dataText.replace("Премьера (РФ):", "\nПремьера (РФ):");


            Open.dataText.setText(dataText);
            Open.descriptionText.setText("    " + description);

            String movieName = pageDocument.getElementsByClass("shortstorytitle").get(0).children().first().text();
            Open.nameText.setText(movieName);

            // The poster link is the href of the first child inside the first element of the
            // "fullimg" block, made absolute with baseUrl.
            String posterUrl = baseUrl + pageDocument.getElementsByClass("fullimg").get(0).children().first().child(0).attr("href");
            Picasso.get().load(posterUrl).into(Open.posterImage);


            org.jsoup.select.Elements screens = pageDocument.getElementsByClass("screens");
            // When the block exists it must have at least three children, or child(1) or child(2)
            // throws; only their hrefs are loaded, as-is.
            if (screens.size() > 0) {
                org.jsoup.nodes.Element screensList = screens.get(0);
                //screens
                Picasso.get().load(screensList.child(0).attr("href")).into(Open.screen1);
                Picasso.get().load(screensList.child(1).attr("href")).into(Open.screen2);
                Picasso.get().load(screensList.child(2).attr("href")).into(Open.screen3);
                Open.screensLayout.setVisibility(View.VISIBLE);
                Open.downloadMode = false;
            } else {
                Open.downloadMode = true;
            }

            //recommended
            org.jsoup.select.Elements recommandList = pageDocument.getElementsByClass("ul_related");
            if (recommandList.size() > 0) {
                org.jsoup.nodes.Element related = recommandList.get(0);
                ArrayList<String> listUrlRecomand = new ArrayList<>();
                ArrayList<String> listImagesRecomand = new ArrayList<>();
                for (org.jsoup.nodes.Element item : related.children()) {
                    // Both the page link and the thumbnail source are prefixed with baseUrl; the
                    // two lists grow together, so index i of each refers to the same related
                    // title.
                    listUrlRecomand.add(baseUrl + item.child(0).attr("href"));
                    listImagesRecomand.add(baseUrl + item.child(0).child(0).attr("src"));
                }
                showRelated(listImagesRecomand.toArray(new String[listImagesRecomand.size()]), listUrlRecomand.toArray(new String[listUrlRecomand.size()]));
            }

            // The rating text must parse as an integer, or NumberFormatException is thrown. It is
            // bucketed in steps of 20, so 55 gives three stars and anything above 80 gives five.
            int starsNumber = Integer.parseInt(pageDocument.getElementsByClass("current-rating").get(0).text());
            String stars;
            if (starsNumber <= 20) {
                stars = "\u2605";
            } else if (starsNumber <= 40) {
                stars = "\u2605\u2605";
            } else if (starsNumber <= 60) {
                stars = "\u2605\u2605\u2605";
            } else if (starsNumber <= 80) {
                stars = "\u2605\u2605\u2605\u2605";
            } else {
                stars = "\u2605\u2605\u2605\u2605\u2605";
            }
            Open.starText.setText(stars);

            //seasons
            if (!Open.downloadMode) {
                //get links
                org.jsoup.nodes.Element qualitySeasonSrc = pageDocument.getElementById("dle-content").child(13);
                //set links
                Open.btnQuality240.setContentDescription(qualitySeasonSrc.child(1).attr("href"));
                // Children 1 to 4 of the fourteenth child (index 13) of "dle-content" give the
                // 240, 360, 480 and 720 links in that order, each stored as a button's content
                // description; child 0 is skipped.
                Open.btnQuality360.setContentDescription(qualitySeasonSrc.child(2).attr("href"));
                Open.btnQuality480.setContentDescription(qualitySeasonSrc.child(3).attr("href"));
                Open.btnQuality720.setContentDescription(qualitySeasonSrc.child(4).attr("href"));
                Open.qualityLayout.setVisibility(View.VISIBLE);
            } else {
                ArrayList<Season> seasons = new ArrayList<>();
                // The episode data is taken as raw HTML of the fifth child of the first "box
                // visible" element; splitting on "}]},{" yields one chunk per season.
                org.jsoup.nodes.Element arrayOfArrayOfSeries = pageDocument.getElementsByClass("box visible").get(0).child(4);
                String[] seriesStringList = arrayOfArrayOfSeries.html().split(Pattern.quote("}]},{"));
                int countSeason = 0;
                for (String sesonSeries : seriesStringList) {
                    Season season = new Season();
                    // Seasons are numbered from 1 in the order their chunks appear.
                    season.title = (countSeason + 1) + " сезон";

                    season.fourthLinks = new ArrayList<>();
                    season.thirdLinks = new ArrayList<>();
                    season.secondLinks = new ArrayList<>();
                    season.firstLinks = new ArrayList<>();

                    // Splitting a season chunk on "},{" yields one chunk per episode.
                    String[] seriesList = sesonSeries.split(Pattern.quote("},{"));
                    for (String links : seriesList) {
                        String[] partSeries = links.split(Pattern.quote(",["));
                        // The part after the last ",[" loses its first five characters and is
                        // split on " or " into alternative links. The nth alternative goes into
                        // the nth list, so "a or b" adds a to firstLinks and b to secondLinks.
                        String[] arrayOfLinks = partSeries[partSeries.length - 1].substring(5).split(" or ");
                        // Because of the nesting, an episode with fewer alternatives adds nothing
                        // to the later lists, so those lists can be shorter than firstLinks.
                        if (arrayOfLinks.length > 0) {
                            season.firstLinks.add(arrayOfLinks[0]);
                            if (arrayOfLinks.length > 1) {
                                season.secondLinks.add(arrayOfLinks[1]);
                                if (arrayOfLinks.length > 2) {
                                    season.thirdLinks.add(arrayOfLinks[2]);
                                    if (arrayOfLinks.length > 3) {
                                        season.fourthLinks.add(arrayOfLinks[3]);
                                    }
                                }
                            }
                        }
                    }
                    seasons.add(season);
                    countSeason++;
                }
                // Open.seasons must be set before showSeasons, since the SeasonAdapter constructor
                // reads its size.
                Open.seasons = seasons;
                showSeasons();
            }
            Open.downloadButton.setVisibility(View.VISIBLE);
        }
        // Runs whether or not a document arrived.
        cancel(true);
    }

    private void showRelated(String[] urlImage, String[] urlPage) {
        Open.recommendedList.setLayoutManager(new LinearLayoutManager(Open.recommendedList.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The page URLs are passed as descriptions, so each related image carries its page link as
        // content description.
        ImageAdapter adapter = new ImageAdapter(urlImage, urlPage);

        Open.recommendedList.setAdapter(adapter);
        Open.recommendedList.invalidate();
    }

    private void showSeasons() {
        Open.seasonList.setLayoutManager(new LinearLayoutManager(Open.seasonList.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // With the label "сезон" the adapter shows one button per season, and the season index 0
        // is not used.
        SeasonAdapter adapter = new SeasonAdapter("сезон", 0);

        Open.seasonList.setAdapter(adapter);
        Open.seasonList.invalidate();
        Open.seasonPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchDocument((String[])params);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onPostExecute(Object object) {
        showDetails((org.jsoup.nodes.Document)object);
    }
}
