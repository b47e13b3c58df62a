/*
 * Runs the whole app once against the local MovieSite and reports what it shows. Host.start serves
 * the titles file and points UrlBuilder at it, Host.launch runs MainActivity, and waitFor drives
 * the main looper until the carousel has an adapter and the list has rows. It then turns the
 * pager, waits two seconds for images, prints each row's name and stars, draws the window into a
 * PNG and stops the site.
 */
package angry.developer.kinogo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import body.application.kinogo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start, an example and not a test: starts the stand-in site, points the app at it,
 * runs MainActivity, prints what its carousel and list show and saves a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Host.start();
		System.out.println("Site stand-in at " + UrlBuilder.baseUrl);
		MainActivity activity = Host.launch(MainActivity.class, null).get();
		Host.waitFor(() -> MainActivity.recyclerView.getAdapter() != null && MainActivity.listView.getAdapter() != null
				&& MainActivity.listView.getAdapter().getCount() > 0);
		// Switches to the pager's second page before drawing; passing false skips the scroll
		// animation so the drawing below sees the new page at once.
		MainActivity.viewPager.setCurrentItem(1, false);
		// Images load on background threads with no condition to watch, so this only keeps pumping
		// the looper for a fixed 2000 ms.
		long imagesLoaded = System.currentTimeMillis() + 2000;
		Host.waitFor(() -> System.currentTimeMillis() > imagesLoaded);

		System.out.println("Carousel: " + MainActivity.recyclerView.getAdapter().getItemCount() + " titles");
		ListAdapter list = MainActivity.listView.getAdapter();
		for (int i = 0; i < list.getCount(); i++)
		{
			View row = list.getView(i, null, MainActivity.listView);
			System.out.println(((TextView) row.findViewById(R.id.itemName)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.itemStar)).getText());
		}

		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, which follows the w400dp-h800dp
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream creates no directories, so target/ must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
		Host.stop();
	}
}
