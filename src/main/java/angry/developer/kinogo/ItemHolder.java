/*
 * Holds one list row's image and text views, stored as the row's tag.
 */
package angry.developer.kinogo;

import android.widget.ImageView;
import android.widget.TextView;

class ItemHolder
{
	ImageView image;
	TextView url, title, description, star;
}
