/*
 * Supplies the ViewPager's pages by inflating one layout per entry in layoutIds, so the page count
 * is the array length and each page's key object is its inflated view. Inflating the list layout
 * also stores its ListView in MainActivity's static field. It attaches a scroll listener that
 * builds the next page URL through UrlBuilder and runs an ItemLoader once the last title is
 * visible.
 */
package angry.developer.kinogo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import body.application.kinogo.R;

public class LayoutPagerAdapter extends PagerAdapter {

    Context context;
    int[] layoutIds;

    LayoutPagerAdapter(Context context, int[] layoutIds) {
        this.context = context;
        this.layoutIds = layoutIds;
    }

    @Override
    public int getCount() {
        return layoutIds.length;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // This works because instantiateItem returns the view itself as the page key.
        return v == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and added to the container below; the cast expects each
        // layout's root to be a ViewGroup.
        ViewGroup view = (ViewGroup) LayoutInflater.
                from(context).inflate(layoutIds[position], container, false);

        if(layoutIds[position] == R.layout.layout_menu)
        {

        }else if(layoutIds[position] == R.layout.layout_list)
        {
            MainActivity.listView = (ListView) view.findViewById(R.id.listView);
            MainActivity.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScroll(AbsListView view,
                                     int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // More items load only while MainActivity.loading is true and the last row of
                    // titles is visible. Each load advances pageNumber by one.
                    if (!MainActivity.loading)
                        return;

                    // The check runs only on scroll-state changes; with 20 titles loaded, reaching
                    // position 19 triggers the load.
                    if (MainActivity.listView.getLastVisiblePosition() == MainActivity.titles.size() - 1 ) {
                        MainActivity.pageNumber++;
                        String url = UrlBuilder.buildPageUrl();
                        new ItemLoader(true).execute(new String[]{url});
                    }
                }
            });
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
