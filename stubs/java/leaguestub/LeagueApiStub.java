package leaguestub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for the league's mobile API (the server behind MyDataManager.BASE_URL), which can't be
 * had here. A small HTTP server on loopback that computes every answer from the one data file
 * beside it, league.json: it filters by the team, league or gallery in the path and pages with
 * cursor and count. Images are one plain placeholder PNG; the tweets and each news article are
 * plain HTML pages made from the data. URLs in the answers point at this server's own address.
 * Unknown paths and ids answer 404. Run it on its own with main (see README).
 */
public class LeagueApiStub {
    private final HttpServer server;
    private final JsonObject data;
    private final byte[] placeholder;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    public LeagueApiStub(int port) throws IOException {
        try (InputStream in = LeagueApiStub.class.getResourceAsStream("league.json");
             InputStream png = LeagueApiStub.class.getResourceAsStream("placeholder.png")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            placeholder = png.readAllBytes();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        LeagueApiStub stub = new LeagueApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("League API stand-in at " + stub.baseUrl());
    }

    /** The address to put in MyDataManager.BASE_URL, ending in a slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The paths asked for so far, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        requests.add(path);
        Object answer;
        try {
            answer = answer(path.split("/"));
        } catch (RuntimeException e) { // a number that doesn't parse
            answer = null;
        }
        byte[] body;
        String type;
        if (answer == null) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = "image/png";
        } else if (answer instanceof String) {
            body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            body = new Gson().toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A JsonElement, an HTML String, the PNG bytes, or null for 404. */
    private Object answer(String[] p) {
        String base = baseUrl();
        switch (p[0] + "/" + p.length) {
            case "allTeams/1": {
                JsonArray teams = new JsonArray();
                for (JsonElement team : array("teams")) teams.add(teamDetails(team.getAsJsonObject()));
                return teams;
            }
            case "teamDetails/2": {
                JsonObject team = team(Integer.parseInt(p[1]));
                if (team == null) return null;
                JsonArray players = new JsonArray();
                for (JsonElement row : team.getAsJsonArray("players")) {
                    JsonArray r = row.getAsJsonArray();
                    JsonObject player = new JsonObject();
                    player.add("name", r.get(0));
                    player.add("number", r.get(1));
                    player.add("positions", r.get(2));
                    player.add("height", r.get(3));
                    player.add("weight", r.get(4));
                    player.add("age", r.get(5));
                    player.add("seasons_count", r.get(6));
                    players.add(player);
                }
                JsonObject myTeam = new JsonObject();
                myTeam.add("details", teamDetails(team));
                myTeam.add("players", players);
                JsonArray answer = new JsonArray();
                answer.add(myTeam);
                return answer;
            }
            case "allNews/4":
            case "teamNews/4": {
                int teamId = Integer.parseInt(p[1]);
                if (team(teamId) == null) return null;
                // League news carry team 0; a team's news carry its id.
                int wanted = p[0].equals("allNews") ? 0 : teamId;
                JsonArray news = new JsonArray();
                for (JsonElement row : array("news")) {
                    JsonArray r = row.getAsJsonArray();
                    if (r.get(1).getAsInt() != wanted) continue;
                    int id = r.get(0).getAsInt();
                    JsonObject item = new JsonObject();
                    item.add("title", r.get(3));
                    item.add("date", r.get(2));
                    item.add("description", r.get(4));
                    item.addProperty("image_small", base + "image/news/" + id + "/small");
                    item.addProperty("image_big", base + "image/news/" + id + "/big");
                    item.addProperty("content_url", base + "article/" + id);
                    news.add(item);
                }
                return page(news, p);
            }
            case "nextTeamMatches/4": {
                int teamId = Integer.parseInt(p[1]);
                if (team(teamId) == null) return null;
                JsonArray matches = new JsonArray();
                for (JsonElement row : array("matches")) {
                    JsonArray r = row.getAsJsonArray();
                    if (r.size() == 4 && (r.get(2).getAsInt() == teamId || r.get(3).getAsInt() == teamId))
                        matches.add(match(r));
                }
                return page(matches, p);
            }
            case "nextMatches/4":
            case "prevMatches/4": {
                int league = Integer.parseInt(p[1]);
                if (league < 0 || league > 2) return null;
                // Coming matches have no quarters yet; played and running ones have them, newest first.
                boolean coming = p[0].equals("nextMatches");
                JsonArray matches = new JsonArray();
                for (JsonElement row : array("matches")) {
                    JsonArray r = row.getAsJsonArray();
                    if (leagueOf(r.get(2).getAsInt()) == league && (r.size() == 4) == coming)
                        matches.add(match(r));
                }
                if (!coming) {
                    JsonArray newestFirst = new JsonArray();
                    for (int i = matches.size() - 1; i >= 0; i--) newestFirst.add(matches.get(i));
                    matches = newestFirst;
                }
                return page(matches, p);
            }
            case "scoreTable/1": {
                JsonArray tables = new JsonArray();
                for (JsonElement group : array("table")) {
                    JsonArray rows = new JsonArray();
                    for (JsonElement row : group.getAsJsonArray()) {
                        JsonArray r = row.getAsJsonArray();
                        int matches = r.get(1).getAsInt(), wins = r.get(2).getAsInt();
                        int pointsFor = r.get(5).getAsInt(), pointsAgainst = r.get(6).getAsInt();
                        JsonObject score = new JsonObject();
                        score.add("druzynaNr", r.get(0));
                        score.addProperty("druzyna", nameOf(r.get(0).getAsInt()));
                        score.addProperty("ls", matches);
                        score.addProperty("zw", wins);
                        score.add("por", r.get(3));
                        score.add("pa", r.get(4));
                        score.addProperty("pzd", pointsFor);
                        score.addProperty("pst", pointsAgainst);
                        score.addProperty("+/-", pointsFor - pointsAgainst);
                        score.addProperty("pkt", 2 * wins);
                        score.addProperty("%zw", matches == 0 ? 0 : Math.round(1000.0 * wins / matches) / 10.0);
                        rows.add(score);
                    }
                    tables.add(rows);
                }
                return tables;
            }
            case "teamGalleries/4": {
                int teamId = Integer.parseInt(p[1]);
                if (team(teamId) == null) return null;
                JsonArray galleries = new JsonArray();
                for (JsonElement row : array("galleries")) {
                    JsonArray r = row.getAsJsonArray();
                    if (r.get(1).getAsInt() != teamId) continue;
                    JsonObject gallery = new JsonObject();
                    gallery.add("id", r.get(0));
                    gallery.add("title", r.get(2));
                    gallery.add("author", r.get(3));
                    gallery.addProperty("cover", base + "image/gallery/" + r.get(0).getAsInt() + "/cover");
                    galleries.add(gallery);
                }
                return page(galleries, p);
            }
            case "galleryImages/4": {
                JsonArray gallery = gallery(Integer.parseInt(p[1]));
                if (gallery == null) return null;
                JsonArray images = new JsonArray();
                for (int i = 0; i < gallery.get(4).getAsInt(); i++) {
                    String url = base + "image/gallery/" + p[1] + "/" + i;
                    JsonObject image = new JsonObject();
                    image.addProperty("big", url + "/big");
                    image.addProperty("small", url + "/small");
                    images.add(image);
                }
                return page(images, p);
            }
            case "teamAvatar/2":
                return team(Integer.parseInt(p[1])) == null ? null : placeholder;
            case "bannerShop/1":
            case "bannerFb/1":
            case "image/4":
            case "image/5":
                return placeholder;
            case "twitts/2": {
                int league = Integer.parseInt(p[1]);
                StringBuilder html = new StringBuilder("<html><body><h3>Tweety</h3>");
                for (JsonElement row : array("tweets")) {
                    JsonArray r = row.getAsJsonArray();
                    if (r.get(0).getAsInt() == league)
                        html.append("<p><b>").append(r.get(1).getAsString()).append("</b> ").append(r.get(2).getAsString()).append("</p>");
                }
                return html.append("</body></html>").toString();
            }
            case "article/2": {
                for (JsonElement row : array("news")) {
                    JsonArray r = row.getAsJsonArray();
                    if (r.get(0).getAsString().equals(p[1]))
                        return "<html><body><h2>" + r.get(3).getAsString() + "</h2><p>" + r.get(2).getAsString()
                                + "</p><p>" + r.get(4).getAsString() + "</p></body></html>";
                }
                return null;
            }
            default:
                return null;
        }
    }

    /** Items cursor to cursor+count-1 of the path's last two numbers; past the end, an empty array. */
    private static JsonArray page(JsonArray items, String[] p) {
        int cursor = Integer.parseInt(p[p.length - 2]), count = Integer.parseInt(p[p.length - 1]);
        JsonArray page = new JsonArray();
        for (int i = Math.max(cursor, 0); i < items.size() && i < cursor + count; i++) page.add(items.get(i));
        return page;
    }

    private JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    private JsonObject team(int id) {
        for (JsonElement team : array("teams"))
            if (team.getAsJsonObject().get("id").getAsInt() == id) return team.getAsJsonObject();
        return null;
    }

    private JsonArray gallery(int id) {
        for (JsonElement gallery : array("galleries"))
            if (gallery.getAsJsonArray().get(0).getAsInt() == id) return gallery.getAsJsonArray();
        return null;
    }

    /** The app's league number: a stored 7 counts as 0, and a guest team has none. */
    private int leagueOf(int teamId) {
        JsonObject team = team(teamId);
        if (team == null) return -1;
        int league = team.get("league").getAsInt();
        return league == 7 ? 0 : league;
    }

    private String nameOf(int teamId) {
        JsonObject team = team(teamId);
        return team != null ? team.get("name").getAsString() : data.getAsJsonObject("guests").get("" + teamId).getAsString();
    }

    private static JsonObject teamDetails(JsonObject team) {
        JsonObject details = team.deepCopy();
        details.remove("players");
        return details;
    }

    /**
     * A data row is [id, date, idA, idB] with the quarters [a1..a4] and [b1..b4] once it has
     * started; -1 marks a quarter not yet played, and a running match has no totals yet.
     */
    private JsonObject match(JsonArray r) {
        JsonObject match = new JsonObject();
        match.add("id", r.get(0));
        match.add("date", r.get(1));
        for (int side = 0; side < 2; side++) {
            String s = side == 0 ? "A" : "B";
            int teamId = r.get(2 + side).getAsInt();
            match.addProperty("id" + s, teamId);
            match.addProperty("name" + s, nameOf(teamId));
            if (r.size() == 4) continue;
            JsonArray quarters = r.get(4 + side).getAsJsonArray();
            int total = 0;
            boolean running = false;
            for (int q = 0; q < 4; q++) {
                int score = quarters.get(q).getAsInt();
                match.addProperty("score" + s + (q + 1), score);
                if (score < 0) running = true; else total += score;
            }
            match.addProperty("score" + s, running ? 0 : total);
        }
        return match;
    }
}
