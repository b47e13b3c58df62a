/*
 * Shows one image per position in a RecyclerView. Each row inflates the recomand_item layout,
 * Picasso loads the URL at that position into the row's ImageView, and the string at the same
 * index becomes the view's content description. The two arrays are paired by index, and the item
 * count comes from the descriptions array, so the URL array must be at least as long.
 */
package angry.developer.kinogo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import body.application.kinogo.R;

import com.squareup.picasso.Picasso;

public class ImageAdapter extends RecyclerView.Adapter {
    private String[] imageUrls;
    private String[] descriptions;

    ImageAdapter(String[] urlImages, String[] descr) {
        imageUrls = urlImages;
        descriptions = descr;
    }

    class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            //image
            image = (ImageView)itemView.findViewById(R.id.imageView);
        }
    }

    @Override // RecyclerView.Adapter
    public int getItemCount() {
        return descriptions.length;
    }

    @Override // RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override // RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder always builds its holders through
        // createHolder, which returns an ImageHolder.
        bindImage((ImageHolder)holder, i);
    }

    public void bindImage(ImageHolder holder, int position) {
        Picasso.get().load(imageUrls[position]).into(holder.image);
        holder.image.setContentDescription(descriptions[position]);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself; the parent
        // is passed only so the layout params resolve.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recomand_item, parent, false);
        return new ImageHolder(v);
    }
}
