/*
 * Stand-in for the web sites the app reads, which can't be reached here: the stats site's
 * leaderboard and player profiles, and the stream directory. It builds each page from the request
 * and from data.tsv beside it. Start it from the project's root with
 *   java stubs/site/StandInSite.java [port]
 * and point the app at the address it prints with -Dpubgstats.site=ADDRESS (see HtmlFetcher).
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInSite {

	private static final String DIR = "stubs/site/";

	private final List<String[]> rows = new ArrayList<>();

	private StandInSite() throws IOException {
		for (String line : Files.readAllLines(Paths.get(DIR + "data.tsv")))
			if (!line.startsWith("#"))
				rows.add(line.split("\t"));
	}

	/** Starts the site on 127.0.0.1 and the port (0: any free one); returns its address. */
	public static String start(int port) throws IOException {
		StandInSite site = new StandInSite();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", site::serve);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		System.out.println("Stand-in site at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		String[] parts = path.split("/");
		byte[] body;
		String type = "text/html; charset=utf-8";
		if (path.equals("/avatar.png")) {
			body = Files.readAllBytes(Paths.get(DIR + "avatar.png"));
			type = "image/png";
		} else if (path.equals("/") && query.contains("lb=1")) {
			body = leaderboard().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/profile/pc/") && parts.length <= 5) {
			String mode = parts.length == 5 ? parts[4] : "all";
			String region = query.replaceAll(".*region=([^&]*).*", "$1");
			String avatar = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatar.png";
			body = profile(parts[3], mode, region, avatar).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/directory/game/")) {
			body = streams().getBytes(StandardCharsets.UTF_8);
		} else {
			body = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The sums of matches, wins and kills over the player's stats rows of that mode and region. */
	private int[] stats(String player, String mode, String region) {
		int[] sums = null;
		for (String[] row : rows)
			if (row[0].equals("stats") && row[1].equals(player) && (mode.equals("all") || row[2].equals(mode))
					&& (region.equals("agg") || row[3].equals(region))) {
				if (sums == null)
					sums = new int[3];
				for (int i = 0; i < 3; i++)
					sums[i] += Integer.parseInt(row[4 + i]);
			}
		return sums;
	}

	private List<String[]> rows(String kind) {
		List<String[]> found = new ArrayList<>();
		for (String[] row : rows)
			if (row[0].equals(kind))
				found.add(row);
		return found;
	}

	private String leaderboard() {
		Map<String, int[]> ranked = new LinkedHashMap<>();
		for (String[] player : rows("player"))
			ranked.put(player[1], stats(player[1], "all", "agg"));
		StringBuilder table = new StringBuilder();
		int rank = 0;
		for (Map.Entry<String, int[]> entry : sortByKills(ranked))
			table.append(String.format("<tr><td>%d</td><td><a href=\"/profile/pc/%s\">%2$s</a></td><td>%d</td><td>%d</td></tr>",
					++rank, entry.getKey(), entry.getValue()[2], entry.getValue()[1]));
		return "<html><head><title>Leaderboard</title></head><body><div class=\"container\"><div class=\"row\">"
				+ "<div class=\"col-md-8\">News</div><div class=\"col-md-4\"><div class=\"card\">"
				+ "<div class=\"card-heading\" style=\"background-color:#242527;text-align:center;\">"
				+ "<a href=\"/leaderboards/pc/Kills?region=agg\">Most kills</a><a class=\"pull-right\" href=\"/faq\">?</a></div>"
				+ "<div id=\"box_1\">Advertisement</div><table class=\"table table-condensed table-striped\">"
				+ "<thead><tr><th>#</th><th>Player</th><th>Kills</th><th>Wins</th></tr></thead><tbody>" + table
				+ "</tbody></table><a class=\"btn btn-primary\" href=\"/leaderboards/pc/Kills\">All</a>"
				+ "<ul class=\"pagination\"><li>1</li><li>2</li></ul></div></div>"
				+ "<div class=\"clearfix\"></div></div></div></body></html>";
	}

	private static List<Map.Entry<String, int[]>> sortByKills(Map<String, int[]> players) {
		List<Map.Entry<String, int[]>> sorted = new ArrayList<>(players.entrySet());
		sorted.removeIf(entry -> entry.getValue() == null);
		sorted.sort((a, b) -> b.getValue()[2] - a.getValue()[2]);
		return sorted;
	}

	private String profile(String name, String mode, String region, String avatar) {
		String steam = "-";
		for (String[] player : rows("player"))
			if (player[1].equals(name))
				steam = player[2];
		int[] stats = stats(name, mode, region);
		String card = "<div>There are no stats available for this account</div>";
		if (stats != null) {
			StringBuilder options = new StringBuilder();
			String regionName = region;
			for (String[] row : rows("region")) {
				options.append(String.format("<option value=\"%s\">%s</option>", row[1], row[2]));
				if (row[1].equals(region))
					regionName = row[2];
			}
			card = "<div class=\"content-container\"><div class=\"card\"><div class=\"card-tools\">Share</div>"
					+ "<div class=\"card-body\"><div class=\"mdl-selectfield\"><select>" + options + "</select></div>"
					+ "<div class=\"row visible-xs\">Menu</div>"
					+ String.format("<h3>%s, mode %s, %s</h3>", name, mode, regionName)
					+ String.format("<p class=\"stat\">Matches <b>%d</b></p><p class=\"stat\">Wins <b>%d</b></p>"
					+ "<p class=\"stat\">Kills <b>%d</b></p>", stats[0], stats[1], stats[2]) + "</div></div></div>";
		}
		String steamLink = steam.equals("-") ? "" : "<ul id=\"info-header-nav-list\"><li class=\"icon\">"
				+ "<a href=\"https://steamcommunity.com/search/users/#text=" + steam + "\">Steam</a></li></ul>";
		return "<html><head><title>" + name + "</title></head><body><header>Stats</header><div id=\"top-ad\">Ad</div>"
				+ "<div class=\"container\"><div class=\"profile-header\"><img class=\"profile-avatar\" src=\"" + avatar + "\">"
				+ "<span class=\"profile-name\">" + name + "</span>" + steamLink + "</div>"
				+ "<div class=\"trn-profile\"><div class=\"profile-menu\">Overview</div>" + card + "</div>"
				+ "<div class=\"side-ad\">Ad</div></div><div class=\"container\">Footer</div>"
				+ "<iframe src=\"about:blank\"></iframe><div class=\"ad-tag\">Ad</div></body></html>";
	}

	private String streams() {
		StringBuilder page = new StringBuilder("<html><head><title>Streams</title></head><body>");
		for (String[] stream : rows("stream"))
			page.append(String.format("<div class=\"qa-stream-preview\"><a href=\"https://www.twitch.tv/%s\">%s</a></div>",
					stream[1], stream[2]));
		return page.append("</body></html>").toString();
	}
}
