/*
 * Runs the main screen: a two-page ViewPager holding the menu layout and the list layout, plus
 * click handlers that the layouts call by name. Navigation clicks become URLs through UrlBuilder
 * and are handed to ItemLoader, after which the view pager switches to the list page and an
 * interstitial is requested. Results land in the static lists and views, which are package-private
 * so other classes in the package can reach them. Four boolean settings are shared as static
 * fields, persisted in SharedPreferences and applied to the window. onCreate must run first,
 * because openCategory and OnClickItem dereference viewPager and adController, which only onCreate
 * assigns.
 */
package angry.developer.kinogo;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import body.application.kinogo.R;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Silences the lint warning about keeping views and an activity-bound controller in static fields.
 */
@SuppressLint("StaticFieldLeak")
public class MainActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Parallel lists, recreated empty in onCreate every time the activity is created, so earlier
     * contents are dropped.
     */
    static ArrayList<String> titles;
    static ArrayList<String> urls;
    static ArrayList<String> stars;
    static ArrayList<String> descriptions;
    static ArrayList<String> images;

    /**
     * Reset to 1 by openCategory each time a new category starts loading.
     */
    static int pageNumber = 1;
    static AdController adController;
    static ViewPager viewPager;
    static RecyclerView recyclerView;
    static ListView listView;
    static String defaultUrl = UrlBuilder.baseUrl;
    static boolean loading;

    /**
     * Holds the last navigation dialog so that OnClickCategory can close it; a category click
     * therefore needs that dialog to have been created first.
     */
    private android.support.v7.app.AlertDialog dialog;

    //settings
    public static boolean keepScreenOn;
    public static boolean autoRotate;
    public static boolean openVideoInApp;
    public static boolean saveLastPosition;

    /**
     * Dispatches on the view's content description: the six genre-like labels open a category at
     * once, the category label shows a button list, and the three input labels show a text field.
     * Any other label returns without showing a dialog.
     */
    public void OnClickNavigateButton(View view) {
        String buttonText = view.getContentDescription().toString();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.DialogBlack);
        View dialogView = null;

        switch (buttonText) {
            case "Главная":
            case "Мультфильмы":
            case "Аниме":
            case "Премьеры":
            case "ТВ":
            case "Сериалы":
                openCategory(UrlBuilder.buildGenreUrl(buttonText));
                return;
        }

        // A final copy is needed because the positive-button lambda below captures it.
        final String category = buttonText;

        switch (category) {
            case "Категории":
                dialogView = LayoutInflater.from(this).inflate(R.layout.category_list, null);
                break;
            case "Поиск":
            case "По году":
            case "По странам":
                dialogView = LayoutInflater.from(this).inflate(R.layout.layout_tag, null);
                final EditText inputField = dialogView.findViewById(R.id.editText);

                inputField.setTextColor(getResources().getColor(R.color.colorTextBold));

                // Defaults to plain text with a film-name hint; the year option switches to a
                // numeric keyboard and the country option only changes the hint.
                int inputType = InputType.TYPE_CLASS_TEXT;
                String hintText = "Введите название фильма";

                if (category.equals("По году")) {
                    hintText = "Введите год (1991*)";
                    inputType = InputType.TYPE_CLASS_NUMBER;
                }
                else if (category.equals("По странам"))
                    hintText = "Введите страну (Беларусь*)";

                inputField.setInputType(inputType);
                inputField.setHint(hintText);

                builder.setPositiveButton("Найти", (dialog, which) -> searchFor(inputField, category, dialog, which));
                break;
            default:
                return;
        }
        TextView title = new TextView(this);
        title.setText(buttonText);
        title.setTextSize(17);
        title.setPadding(30, 20, 20, 0);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(getResources().getColor(R.color.colorTextBold));
        builder.setCustomTitle(title);

        builder
                .setNegativeButton("Отмена", (dialog, which) -> cancelDialog(dialog, which))
                .setIcon(R.mipmap.ic_launcher)
                .setView(dialogView);
        // Kept in the field rather than a local so OnClickCategory can cancel it later.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Checkboxes are preset from the current static flags, and nothing changes until the positive
     * button runs applyOptions.
     */
    public void OnClickOptions(View view) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View optionsView = LayoutInflater.from(this).inflate(R.layout.options, null);

        CheckBox optScreenTimeOut = optionsView.findViewById(R.id.optScreenTimeOut);
        optScreenTimeOut.setChecked(keepScreenOn);

        CheckBox optAutorotateApp = optionsView.findViewById(R.id.optAutorotateApp);
        optAutorotateApp.setChecked(autoRotate);

        CheckBox optOpenVideoInApp = optionsView.findViewById(R.id.optOpenVideoInApp);
        optOpenVideoInApp.setChecked(openVideoInApp);

        CheckBox optSaveLastPosition = optionsView.findViewById(R.id.optSaveLastPosition);
        optSaveLastPosition.setChecked(saveLastPosition);

        builder.setTitle("Настройки").setPositiveButton("Сохранить", (dialog, which) -> applyOptions(optScreenTimeOut, optAutorotateApp, optOpenVideoInApp, optSaveLastPosition, dialog, which));
        builder.setView(optionsView);

        android.support.v7.app.AlertDialog dialog = builder.create();
        Window w = dialog.getWindow();
        w.setBackgroundDrawableResource(android.R.color.black);
        dialog.show();
    }

    /**
     * Reads all four boxes, persists them and reapplies window flags, so the new state takes
     * effect at once; the dialog arguments are unused.
     */
    private void applyOptions(CheckBox optionScreenTimeOut, CheckBox optionAutoRotate, CheckBox optionOpenVideoInApp, CheckBox optionSaveLast, DialogInterface dialogInterface, int i) {
        keepScreenOn = optionScreenTimeOut.isChecked();
        autoRotate = optionAutoRotate.isChecked();
        openVideoInApp = optionOpenVideoInApp.isChecked();
        saveLastPosition = optionSaveLast.isChecked();

        saveSettings();
        applyWindowFlags();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Empty input does nothing beyond closing the dialog. The search label builds a search URL,
     * while both the year and country labels go through buildTagUrl.
     */
    private void searchFor(EditText editText, String searchType, DialogInterface dialogInterface, int i) {
        String name = editText.getText().toString();
        if (name.equals(""))
            return;

        openCategory(searchType.equals("Поиск")
                ? UrlBuilder.buildSearchUrl(name)
                : UrlBuilder.buildTagUrl(name));
    }

    /**
     * The clicked button's text doubles as the genre name, after which the category dialog is
     * closed.
     */
    public void OnClickCategory(View view) {
        Button button = (Button) view;
        String category = button.getText().toString();
        openCategory(UrlBuilder.buildGenreUrl(category));
        dialog.cancel();
    }

    public void OnClickVK(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/example_user"));
        startActivity(i);
    }

    public void OnClickInstagram(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_user"));
        startActivity(i);
    }

    public void OnClickYoutube(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCexampleChannelId000000"));
        startActivity(i);
    }

    /**
     * The target URL is read from the itemURL text view inside the clicked item and passed to Open
     * under the "url" extra.
     */
    public void OnClickItem(View view) {
        TextView textView = view.findViewById(R.id.itemURL);
        String url = textView.getText().toString();
        Intent i = new Intent(this, Open.class);
        i.putExtra("url", url);
        startActivity(i);
        adController.showInterstitial();
    }

    /**
     * Page index 1 is layout_list, the second entry given to the adapter in onCreate, so results
     * appear on the list page while loading starts.
     */
    public void openCategory(String category) {
        pageNumber = 1;
        viewPager.setCurrentItem(1);
        new ItemLoader(false).execute(new String[]{category});
        adController.showInterstitial();
    }

    /**
     * Same launch as OnClickItem, but the URL comes from the image's content description and no
     * interstitial is shown.
     */
    public void OnClickRecomand(View view) {
        View image = view.findViewById(R.id.imageView);
        String url = image.getContentDescription().toString();
        Intent i = new Intent(this, Open.class);
        i.putExtra("url", url);
        startActivity(i);
    }

    /**
     * Keys must match the ones read in loadSettings, or saved values would be ignored.
     */
    public void saveSettings() {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor prefs = getSharedPreferences("preference", MODE_PRIVATE).edit();
        prefs.putBoolean("optScreenTimeOut", keepScreenOn);
        prefs.putBoolean("optAutorotateApp", autoRotate);
        prefs.putBoolean("optOpenVideoInApp", openVideoInApp);
        prefs.putBoolean("optSaveLastPosition", saveLastPosition);
        prefs.apply();
    }

    /**
     * On first launch the defaults apply: screen kept on, rotation locked, videos opened in app,
     * last position saved.
     */
    public void loadSettings() {
        SharedPreferences prefs = getSharedPreferences("preference", MODE_PRIVATE);
        keepScreenOn = prefs.getBoolean("optScreenTimeOut", true);
        autoRotate = prefs.getBoolean("optAutorotateApp", false);
        openVideoInApp = prefs.getBoolean("optOpenVideoInApp", true);
        saveLastPosition = prefs.getBoolean("optSaveLastPosition", true);
    }

    /**
     * Sensor orientation when auto-rotate is on, otherwise portrait; the keep-screen-on flag is
     * added or cleared to match the setting both ways.
     */
    public void applyWindowFlags() {
        int orientation = autoRotate
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        setRequestedOrientation(orientation);

        if(keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Settings are loaded before the window flags are applied, so the saved orientation and
        // screen flag take effect from the first frame.
        loadSettings();
        applyWindowFlags();

        adController = new AdController(this, this, (AdView) findViewById(R.id.adView));

        // Fresh lists replace any left over from an earlier activity instance.
        urls = new ArrayList<>();
        titles = new ArrayList<>();
        images = new ArrayList<>();
        stars = new ArrayList<>();
        descriptions = new ArrayList<>();

        viewPager = findViewById(R.id.viewPager);
        recyclerView = findViewById(R.id.recyclerView);

        // A limit of 2 keeps both pages attached, so the list page is ready when openCategory
        // switches to it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new LayoutPagerAdapter(this, new int[] { R.layout.layout_menu, R.layout.layout_list }));

        // Both tasks start from the base URL: one fills the menu side, the other loads the first
        // page of items.
        new ItemListTask().execute(new String[]{UrlBuilder.baseUrl});
        new ItemLoader(false).execute(new String[]{UrlBuilder.baseUrl});
    }
}
