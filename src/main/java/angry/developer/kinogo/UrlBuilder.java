/*
 * Builds site URLs and records the chosen listing URL in MainActivity.defaultUrl. buildPageUrl
 * later reads that value together with MainActivity.pageNumber to add paging. The genre, tag and
 * search builders each overwrite defaultUrl, so one of them must run before buildPageUrl for the
 * paging to apply to that listing.
 */
package angry.developer.kinogo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class UrlBuilder {
    static String baseUrl = "https://kinogo.by";

    static String buildPageUrl() {
        String url;
        // Search URLs page through query parameters, with result_from = 10 × (page − 1) + 1; page
        // 3 gives 21, and page 1 gives 1 either way.
        if (MainActivity.defaultUrl.contains("index.php?story=")) {
            int cnt = 1;
            if (MainActivity.pageNumber != 1) {
                cnt = (10 * (MainActivity.pageNumber)) + 1 - 10;
            }
            url = MainActivity.defaultUrl + "&search_start=" + MainActivity.pageNumber + "&result_from=" + cnt + "&full_search=0";
        } else if (MainActivity.defaultUrl.equals(baseUrl)) {
            url = MainActivity.defaultUrl + "/page/" + MainActivity.pageNumber + "/";
        } else {
            url = MainActivity.defaultUrl + "page/" + MainActivity.pageNumber + "/";
        }
        return url;
    }

    static String buildGenreUrl(String genre) {
        String url;
        // Maps a menu name to a site path. Some paths are already percent-encoded and are used as
        // given. "Главная" and any unmatched name reset defaultUrl to the base URL and return it
        // without a path.
        switch (genre) {
            case "Биографии":
                url = "/film/biografiya/";
                break;
            case "Боевики":
                url = "/film/boeviki/";
                break;
            case "Вестерны":
                url = "/tags/вестерн/";
                break;
            case "Военные":
                url = "/film/voennye/";
                break;
            case "Детективы":
                url = "/film/detektivy/";
                break;
            case "Документальные":
                url = "/film/dokumentalnye/";
                break;
            case "Драмы":
                url = "/film/dramy/";
                break;
            case "Исторические":
                url = "/film/istoricheskie/";
                break;
            case "Комедии":
                url = "/film/komedii/";
                break;
            case "Криминал":
                url = "/film/kriminal/";
                break;
            case "Мелодрамы":
                url = "/film/melodramy/";
                break;
            case "Мультфильмы":
                url = "/mult/";
                break;
            case "Мюзиклы":
                url = "/film/myuzikly/";
                break;
            case "Приключения":
                url = "/film/priklyuchniya/";
                break;
            case "Семейные":
                url = "/tags/%F1%E5%EC%E5%E9%ED%FB%E9/";
                break;
            case "C\u043f\u043e\u0440\u0442\u0438\u0432\u043d\u044b\u0435":
                url = "/film/sportivnye/";
                break;
            case "Триллеры":
                url = "/film/trillery/";
                break;
            case "Ужасы":
                url = "/film/uzhasy/";
                break;
            case "Фантастика":
                url = "/film/fantastika/";
                break;
            case "Фэнтези":
                url = "/tags/%F4%FD%ED%F2%E5%E7%E8/";
                break;
            case "Главная":
                MainActivity.defaultUrl = baseUrl;
                return baseUrl;
            case "ТВ":
                url = "/tv/";
                break;
            case "Премьеры":
                url = "/film/premie/";
                break;
            case "Сериалы":
                url = "/serial/";
                break;
            case "Аниме":
                url = "/anime/";
                break;
            default:
                MainActivity.defaultUrl = baseUrl;
                return baseUrl;
        }
        String url1 = baseUrl + url;
        MainActivity.defaultUrl = url1;
        return url1;
    }

    static String buildTagUrl(String tag) {
        // The tag is inserted as given, with no encoding.
        String url = baseUrl + "/tags/" + tag + "/";
        MainActivity.defaultUrl = url;
        return url;
    }

    static String buildSearchUrl(String query) {
        String request = "";
        try {
            // The query is percent-encoded using the Windows-1251 charset; if that charset were
            // unsupported, request would stay empty.
            request = URLEncoder.encode(query, "Windows-1251");
        } catch (UnsupportedEncodingException ignored) {
        }
        // The "index.php?story=" part is what buildPageUrl detects in order to use search paging.
        String url = baseUrl + "/index.php?story=" + request + "&do=search&subaction=search";
        MainActivity.defaultUrl = url;
        return url;
    }
}
