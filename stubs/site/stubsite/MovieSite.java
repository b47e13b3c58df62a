// Stand-in for the movie site, which these machines can't reach: a small server on the JDK's HTTP
// server that serves the titles of stubs/site/titles.tsv as pages shaped as the app's parsers read
// them (listings of 10 a page, search, tags, title pages, placeholder images).
package stubsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Serves a fake movie site over the JDK's HTTP server. It loads tab-separated title rows, skipping
 * lines that start with # or are blank, and listens on a free loopback port. One handler routes
 * each request by its decoded path: image paths, title pages named by id, search through index.php
 * (whose story parameter is decoded as Windows-1251), tag listings, and section or home listings.
 * Listings are paged ten titles at a time through a trailing page/N/ segment.
 */
public class MovieSite
{
	public static final int PAGE_SIZE = 10;
	private static final Pattern PAGED = Pattern.compile("^(.*/)page/(\\d+)/$");
	private static final Pattern TITLE = Pattern.compile("^/(\\d+)[^/]*\\.html$");

	static class Title
	{
		String id, kind, name, year, country, genre, rating, description;
		List<String> sections, tags;

		boolean serial()
		{
			return kind.equals("serial");
		}

		String data()
		{
			return " Год выпуска: " + year + " Страна: " + country + " Жанр: " + genre + " Качество: HDRip"
					+ " Перевод: Профессиональный" + " Продолжительность: " + (serial() ? "45 мин. серия" : "01:40")
					+ " Премьера (РФ): " + year;
		}
	}

	private final HttpServer server;
	private final List<Title> titles = new ArrayList<>();

	public MovieSite(String dataFile) throws IOException
	{
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8))
		{
			if (line.startsWith("#") || line.trim().isEmpty()) continue;
			String[] f = line.split("\t");
			Title t = new Title();
			t.id = f[0]; t.kind = f[1]; t.name = f[2]; t.year = f[3]; t.country = f[4]; t.genre = f[5];
			t.rating = f[6]; t.sections = Arrays.asList(f[7].split(",")); t.tags = Arrays.asList(f[8].split(","));
			t.description = f[9];
			titles.add(t);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address the app's UrlBuilder.baseUrl is set to. */
	public String baseUrl()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = decode(exchange.getRequestURI().getRawPath());
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		byte[] body;
		String type = "text/html; charset=utf-8";
		Matcher title = TITLE.matcher(path);
		Matcher paged = PAGED.matcher(path);
		int page = paged.matches() ? Integer.parseInt(paged.group(2)) : 1;
		String listing = paged.matches() ? paged.group(1) : path;
		if (path.endsWith(".png") || path.endsWith(".jpg"))
		{
			body = placeholder(path);
			type = "image/png";
		}
		else if (title.matches())
		{
			body = titlePage(base, find(title.group(1))).getBytes(StandardCharsets.UTF_8);
		}
		else if (path.equals("/index.php"))
		{
			String story = "", start = "1";
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&"))
			{
				String[] kv = pair.split("=", 2);
				if (kv[0].equals("story") && kv.length > 1) story = URLDecoder.decode(kv[1], "Windows-1251");
				if (kv[0].equals("search_start") && kv.length > 1) start = kv[1];
			}
			String query = story.toLowerCase(Locale.ROOT);
			body = listingPage(base, select(t -> !query.isEmpty() && t.name.toLowerCase(Locale.ROOT).contains(query)),
					Integer.parseInt(start), false).getBytes(StandardCharsets.UTF_8);
		}
		else if (listing.startsWith("/tags/"))
		{
			String word = listing.substring(6, listing.length() - 1).toLowerCase(Locale.ROOT);
			body = listingPage(base, select(t -> t.year.equals(word) || t.country.toLowerCase(Locale.ROOT).equals(word)
					|| t.tags.contains(word)), page, false).getBytes(StandardCharsets.UTF_8);
		}
		else
		{
			boolean home = listing.equals("/");
			body = listingPage(base, select(t -> home || t.sections.contains(listing)), page, home)
					.getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	/** Percent escapes are read as UTF-8, or as Windows-1251 where they are not UTF-8. */
	private static String decode(String raw) throws IOException
	{
		String utf8 = URLDecoder.decode(raw, "UTF-8");
		return utf8.contains("\uFFFD") ? URLDecoder.decode(raw, "Windows-1251") : utf8;
	}

	private Title find(String id)
	{
		return titles.stream().filter(t -> t.id.equals(id)).findFirst().orElse(titles.get(0));
	}

	private List<Title> select(java.util.function.Predicate<Title> filter)
	{
		return titles.stream().filter(filter).collect(Collectors.toList());
	}

	private static String href(String base, Title t)
	{
		return base + "/" + t.id + "-title.html";
	}

	private String listingPage(String base, List<Title> all, int page, boolean carousel)
	{
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
		if (carousel)
		{
			html.append("<div class=\"portfolio_items\">");
			for (Title t : titles.subList(0, 8))
			{
				html.append("<div><div><a href=\"").append(href(base, t)).append("\"><img src=\"/img/")
						.append(t.id).append(".png\"></a></div></div>");
			}
			html.append("</div>");
		}
		html.append("<div id=\"dle-content\">");
		for (Title t : all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE)))
		{
			html.append("<div class=\"shortstory\"><h2 class=\"zagolovki\"><a href=\"").append(href(base, t)).append("\">")
					.append(t.name).append("</a></h2><div class=\"shortimg\"><div><a href=\"").append(href(base, t))
					.append("\"><img src=\"/img/").append(t.id).append(".png\"></a></div>").append(t.description)
					.append(t.data()).append("</div><div class=\"current-rating\">").append(t.rating).append("</div></div>");
		}
		return html.append("</div></body></html>").toString();
	}

	/** A season of three episodes; the last one has two qualities, the others four. */
	static String playlist(String base, Title t)
	{
		List<String> seasons = new ArrayList<>();
		for (int s = 1; s <= 2; s++)
		{
			List<String> episodes = new ArrayList<>();
			for (int e = 1; e <= 3; e++)
			{
				List<String> links = new ArrayList<>();
				for (String q : (e == 3 ? Arrays.asList("240", "360") : Arrays.asList("240", "360", "480", "720")))
				{
					links.add(base + "/video/" + t.id + "-s" + s + "e" + e + "-" + q + ".mp4");
				}
				episodes.add("\"title\":\"" + e + " серия\",[file]" + String.join(" or ", links));
			}
			seasons.add("\"title\":\"" + s + " сезон\",\"folder\":[{" + String.join("},{", episodes));
		}
		return String.join("}]},{", seasons);
	}

	private String titlePage(String base, Title t)
	{
		List<String> children = new ArrayList<>();
		children.add("<div class=\"shortstorytitle\"><h1>" + t.name + "</h1></div>");
		children.add("<div class=\"fullimg\"><div><a href=\"/img/poster/" + t.id + ".png\"><img src=\"/img/poster/"
				+ t.id + ".png\"></a>" + t.description + t.data()
				+ (t.serial() ? " График выхода серий: по пятницам" : "") + "</div></div>");
		children.add("<div class=\"current-rating\">" + t.rating + "</div>");
		StringBuilder related = new StringBuilder("<ul class=\"ul_related\">");
		for (Title other : titles)
		{
			if (other != t && !Collections.disjoint(other.sections, t.sections))
			{
				related.append("<li><a href=\"/").append(other.id).append("-title.html\"><img src=\"/img/")
						.append(other.id).append(".png\"></a></li>");
			}
		}
		children.add(related.append("</ul>").toString());
		if (t.serial())
		{
			children.add("<div class=\"box visible\"><div></div><div></div><div></div><div></div><div>"
					+ playlist(base, t) + "</div></div>");
		}
		else
		{
			children.add("<div class=\"screens\">" + screen(base, t, 1) + screen(base, t, 2) + screen(base, t, 3) + "</div>");
			while (children.size() < 13) children.add("<div></div>");
			StringBuilder qualities = new StringBuilder("<div><span>Скачать:</span>");
			for (String q : Arrays.asList("240", "360", "480", "720"))
			{
				qualities.append("<a href=\"").append(base).append("/video/").append(t.id).append("-").append(q)
						.append(".mp4\">").append(q).append("</a>");
			}
			children.add(qualities.append("</div>").toString());
		}
		return "<html><head><meta charset=\"utf-8\"></head><body><div id=\"dle-content\">" + String.join("", children)
				+ "</div></body></html>";
	}

	private static String screen(String base, Title t, int n)
	{
		return "<a href=\"" + base + "/img/screen/" + t.id + "-" + n + ".png\"></a>";
	}

	/**
	 * Every image path, including .jpg ones, gets the same kind of picture: a 120 by 170 PNG
	 * filled with one colour chosen from the path's hash. The real site serves each title's own
	 * pictures instead.
	 */
	private static byte[] placeholder(String path) throws IOException
	{
		BufferedImage image = new BufferedImage(120, 170, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < 170; y++)
		{
			for (int x = 0; x < 120; x++)
			{
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
