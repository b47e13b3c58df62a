/*
 * Fetches the site's base page off the UI thread, then collects each item's page link and image
 * address from the first "portfolio_items" element. It shows those images as a horizontal list in
 * MainActivity's shared recycler view. doInBackground fetches the document and onPostExecute
 * parses it on the UI thread. Both lists are created in fetchDocument, so parseItems relies on
 * that having run first. A failed fetch gives null, and then nothing is shown.
 */
package angry.developer.kinogo;

import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;

import java.util.ArrayList;

import org.jsoup.Jsoup;

public class ItemListTask extends AsyncTask {

    private String baseUrl = UrlBuilder.baseUrl;
    private ArrayList<String> imageUrls;
    private ArrayList<String> pageUrls;

    private void showItems(String[] images, String[] pages) {
        MainActivity.recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        ImageAdapter adapter = new ImageAdapter(images, pages);

        MainActivity.recyclerView.setAdapter(adapter);
        MainActivity.recyclerView.invalidate();
        cancel(true);
    }

    /**
     * Any exception from the request is swallowed and null is returned, which parseItems treats as
     * nothing to show.
     */
    protected org.jsoup.nodes.Document fetchDocument(String... urls) {
        imageUrls = new ArrayList<>();
        pageUrls = new ArrayList<>();
        org.jsoup.nodes.Document pageDocument = null;
        try {
            pageDocument = Jsoup.connect(baseUrl).get();
        } catch (Exception ignored) {
        }
        return pageDocument;
    }

    protected void parseItems(org.jsoup.nodes.Document pageDocument) {
        super.onPostExecute(pageDocument);
        if(pageDocument != null) {
            // get(0) throws if the page has no "portfolio_items" element. Each child must hold a
            // link whose first child is the image. The href is kept as-is, while src is prefixed
            // with baseUrl so a relative image path becomes absolute.
            for (org.jsoup.nodes.Element item : pageDocument.getElementsByClass("portfolio_items").get(0).children()) {
                pageUrls.add(item.child(0).child(0).attr("href"));
                imageUrls.add(baseUrl + item.child(0).child(0).child(0).attr("src"));
            }

            int cnt = imageUrls.size();
            String[] imgs = new String[cnt];
            imgs = imageUrls.toArray(imgs);

            cnt = pageUrls.size();
            String[] pages = new String[cnt];
            pages = pageUrls.toArray(pages);
            // The page URLs go to the adapter as its descriptions, so each image view carries its
            // page link as content description.
            showItems(imgs, pages);
        }
    }

    @Override
    protected Object doInBackground(Object[] s) {
        return fetchDocument((String[])s);
    }

    @Override
    protected void onPostExecute(Object result) {
        parseItems((org.jsoup.nodes.Document)result);
    }
}
