/*
 * Adapts five parallel string arrays, one list row per index, to rows inflated from R.layout.item.
 * getView either reuses a recycled row's ItemHolder from its tag or inflates a new row and caches
 * its views in one. It then fills the image, link, title, description and stars for the position.
 * The row count comes from titles, so every other array must be at least as long.
 */
package angry.developer.kinogo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import body.application.kinogo.R;

import com.squareup.picasso.Picasso;

public class ItemAdapter extends BaseAdapter
{
    private String[] titles;
    private String[] urls;
    private String[] stars;
    private String[] descriptions;
    private String[] images;
	private Context context;

    ItemAdapter(Context context, String[] titles, String[] urls, String[] stars, String[] descriptions, String[] images)
	{
		this.titles = titles;
		this.urls = urls;
		this.stars = stars;
		this.descriptions = descriptions;
		this.images = images;
		this.context = context;
	}

	@Override
    public int getCount()
    {
        return titles.length;
    }

    @Override
    public Object getItem(int i)
    {
        // No item object is exposed, and every row reports id 0.
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

	@SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
		ItemHolder itemHolder;

        // A null convertView means no row is available to recycle.
        if (convertView == null)
        {
			itemHolder = new ItemHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			assert inflater != null;
			view = inflater.inflate(R.layout.item, null);

			itemHolder.image = (ImageView)view.findViewById(R.id.itemImg);
			itemHolder.title = (TextView)view.findViewById(R.id.itemName);
			itemHolder.description = (TextView)view.findViewById(R.id.itemOpis);
			itemHolder.star = (TextView)view.findViewById(R.id.itemStar);
			itemHolder.url = (TextView)view.findViewById(R.id.itemURL);
			view.setTag(itemHolder);
        }
        else
		{
			itemHolder = (ItemHolder) view.getTag();
        }

        // An empty image address shows the launcher icon instead of a Picasso load; a null entry
        // would throw here.
        if (images[position].equals(""))
        {
			itemHolder.image.setImageResource(R.mipmap.ic_launcher);
        }
        else
		{
			Picasso.get().load(images[position]).into(itemHolder.image);
        }
        itemHolder.url.setText(urls[position]);


        itemHolder.title.setText(titles[position]);
        itemHolder.description.setText(descriptions[position]);
        itemHolder.star.setText(stars[position]);
		return view;
    }
}
