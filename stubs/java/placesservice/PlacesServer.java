// Stand-in for the Google Places web service and the Static Maps image service
// (https://maps.googleapis.com/maps/api/...): nearby, text and next-page search, place details,
// add and delete place, autocomplete, place photos and static maps, answered from the sample data
// in stubs/places.json. It speaks plain HTTP/1.1 on a ServerSocket rather than through
// com.sun.net.httpserver, because the JDK's HttpServer rejects the raw '|' that the app sends in
// "types=food|cafe|..." (URISyntaxException, answered with 400); the real service accepts it.
package placesservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A small Places web service on 127.0.0.1 and a free port. Searches, additions and deletions work
 * on an in-memory copy of the sample data. {@code open_now} is computed at request time from a
 * place's periods in the local time of this JVM (the default time zone).
 */
public final class PlacesServer {

    private static final String BASE = "/maps/api";
    private static final int PAGE_SIZE = 20;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int WEEK = 7 * 24 * 60;

    private final ServerSocket socket;
    private final List<JsonObject> places = new ArrayList<>();
    private final Map<String, List<JsonObject>> pages = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int pageCount;
    private int addCount;

    private PlacesServer(File data) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement place : root.getAsJsonArray("places")) {
            JsonObject p = place.getAsJsonObject();
            if (p.has("hours")) {
                p.add("periods", periods(p.get("hours").getAsString()));
            }
            places.add(p);
        }
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts the server on the sample data stubs/places.json of the working directory. */
    public static PlacesServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        final PlacesServer server = new PlacesServer(new File("stubs/places.json"));
        daemon(new Runnable() {
            @Override
            public void run() {
                server.acceptLoop();
            }
        });
        return server;
    }

    /** "http://127.0.0.1:PORT/maps/api", the value for the setting finddining.places.url. */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + BASE;
    }

    /**
     * The requests received so far, oldest first: each is the path and query as sent
     * ("/maps/api/place/details/json?placeid=sg01&key="); for a POST a space and the body follow.
     */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "places-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Serves until the JVM exits: the socket is never closed. */
    private void acceptLoop() {
        while (true) {
            try {
                final Socket client = socket.accept();
                daemon(new Runnable() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                });
            } catch (IOException e) {
                // a failed accept leaves the server listening
            }
        }
    }

    /** Reads one request (request line, headers, Content-Length body), answers it and closes. */
    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            int length = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            new DataInputStream(in).readFully(body);
            String method = requestLine[0];
            String target = requestLine[1];
            String text = new String(body, StandardCharsets.UTF_8);
            requests.add(method.equals("POST") ? target + " " + text : target);
            int q = target.indexOf('?');
            Reply reply;
            try {
                reply = answer(q < 0 ? target : target.substring(0, q), query(q < 0 ? "" : target.substring(q + 1)), text);
            } catch (RuntimeException e) {
                reply = new Reply(500, "text/plain", e.toString());
            }
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + reply.code + (reply.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + reply.type
                    + "\r\nContent-Length: " + reply.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(reply.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /**
     * The key parameter is never checked, so any key or none gets an answer; the real service
     * refuses a request without a valid key.
     */
    private Reply answer(String path, Map<String, String> q, String body) throws IOException {
        switch (path) {
            case BASE + "/place/nearbysearch/json":
                return new Reply(nearby(q));
            case BASE + "/place/textsearch/json":
                return new Reply(text(q));
            case BASE + "/place/details/json":
                return new Reply(details(q));
            case BASE + "/place/add/json":
                return new Reply(add(JsonParser.parseString(body).getAsJsonObject()));
            case BASE + "/place/delete/json":
                return new Reply(delete(JsonParser.parseString(body).getAsJsonObject()));
            case BASE + "/place/autocomplete/json":
                return new Reply(autocomplete(q));
            case BASE + "/place/photo":
                if (!q.containsKey("photoreference") || !q.containsKey("maxwidth")) {
                    return new Reply(400, "text/plain", "INVALID_REQUEST");
                }
                // Unlike the real service, which returns the stored photo, this returns a plain
                // PNG in one colour taken from the reference's hash. Its width is maxwidth capped
                // at 1600 and its height is three quarters of that, for example 400 by 300 for
                // maxwidth=400.
                int width = Math.min(Integer.parseInt(q.get("maxwidth")), 1600);
                return png(width, width * 3 / 4, q.get("photoreference").hashCode());
            case BASE + "/staticmap":
                if (!q.containsKey("size")) {
                    return new Reply(400, "text/plain", "INVALID_REQUEST");
                }
                String[] size = q.get("size").split("x");
                // Unlike the Static Maps service, no map, markers or path are drawn. Only size is
                // read, and the colour comes from the hash of all parameters, so the same request
                // always gives the same image.
                return png(Integer.parseInt(size[0]), Integer.parseInt(size[1]), q.toString().hashCode());
            default:
                return new Reply(404, "text/plain", "Not Found");
        }
    }


    private synchronized JsonObject nearby(Map<String, String> q) {
        if (q.containsKey("pagetoken")) {
            return nextPage(q.get("pagetoken"));
        }
        // The real nearby search also accepts rankby=distance in place of radius; here a request
        // without radius is always INVALID_REQUEST.
        if (!q.containsKey("location") || !q.containsKey("radius")) {
            return status("INVALID_REQUEST");
        }
        return firstPage(search(q, null), false);
    }

    /** Every word of the query (case-insensitive) must be found in the name or the types. */
    private synchronized JsonObject text(Map<String, String> q) {
        if (q.containsKey("pagetoken")) {
            return nextPage(q.get("pagetoken"));
        }
        String query = q.containsKey("query") ? q.get("query").trim().toLowerCase(Locale.ROOT) : "";
        if (query.isEmpty()) {
            return status("INVALID_REQUEST");
        }
        return firstPage(search(q, query.split("[\\s+]+")), true);
    }

    /**
     * Places within {@code radius} metres of {@code location} (when given) having one of the
     * '|'-separated {@code types} (when given) and all the words (when given), nearest first.
     */
    private List<JsonObject> search(Map<String, String> q, String[] words) {
        final double[] at = q.containsKey("location") ? latLng(q.get("location")) : null;
        double radius = q.containsKey("radius") ? Double.parseDouble(q.get("radius")) : 50000;
        String types = q.containsKey("types") ? "|" + q.get("types") + "|" : null;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : places) {
            boolean match = at == null || distance(at, p) <= radius;
            if (types != null) {
                boolean typed = false;
                for (JsonElement type : p.getAsJsonArray("types")) {
                    typed |= types.contains("|" + type.getAsString() + "|");
                }
                match &= typed;
            }
            for (int i = 0; words != null && i < words.length; i++) {
                match &= matches(p, words[i]);
            }
            if (match) {
                found.add(p);
            }
        }
        if (at != null) {
            Collections.sort(found, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(distance(at, a), distance(at, b));
                }
            });
        }
        return found;
    }

    /** The word is in the name or types (with '_' read as a space); a plural 's' may be dropped. */
    private static boolean matches(JsonObject p, String word) {
        String hay = (str(p, "name") + " " + p.get("types").toString().replace('_', ' ')).toLowerCase(Locale.ROOT);
        return hay.contains(word) || (word.length() > 3 && word.endsWith("s") && hay.contains(word.substring(0, word.length() - 1)));
    }

    private JsonObject firstPage(List<JsonObject> found, boolean text) {
        List<JsonObject> results = new ArrayList<>();
        for (JsonObject p : found) {
            results.add(summary(p, text));
        }
        return page(results);
    }

    private JsonObject nextPage(String token) {
        return pages.containsKey(token) ? page(pages.get(token)) : status("INVALID_REQUEST");
    }

    /** The first 20 results; the rest are kept under a new next_page_token. */
    private JsonObject page(List<JsonObject> results) {
        JsonObject answer = status(results.isEmpty() ? "ZERO_RESULTS" : "OK");
        JsonArray attributions = new JsonArray();
        attributions.add("Listings by <a href=\"https://listings.example.com/\">Sample Listings</a>");
        answer.add("html_attributions", attributions);
        JsonArray list = new JsonArray();
        for (JsonObject result : results.subList(0, Math.min(PAGE_SIZE, results.size()))) {
            list.add(result);
        }
        answer.add("results", list);
        // Unlike the real service, there is no cap of 60 results, so pages keep coming while
        // results remain. A token also works at once, with no delay before it becomes valid. Each
        // token is kept forever and can be used again.
        if (results.size() > PAGE_SIZE) {
            String token = "page-" + (++pageCount);
            pages.put(token, new ArrayList<>(results.subList(PAGE_SIZE, results.size())));
            answer.addProperty("next_page_token", token);
        }
        return answer;
    }

    /** A search result: vicinity for a nearby search, formatted_address for a text search. */
    private static JsonObject summary(JsonObject p, boolean text) {
        String id = str(p, "id");
        JsonObject r = new JsonObject();
        JsonObject location = new JsonObject();
        location.add("lat", p.get("lat"));
        location.add("lng", p.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        r.add("geometry", geometry);
        r.addProperty("id", "id-" + id);
        r.addProperty("name", str(p, "name"));
        if (p.has("periods")) {
            JsonObject hours = new JsonObject();
            hours.addProperty("open_now", openNow(p.getAsJsonArray("periods")));
            r.add("opening_hours", hours);
        }
        JsonArray photos = new JsonArray();
        for (JsonElement ref : p.has("photos") ? p.getAsJsonArray("photos") : new JsonArray()) {
            JsonObject photo = new JsonObject();
            // Every photo reports 1600 by 1200, whatever the real image's size would be.
            photo.addProperty("height", 1200);
            photo.add("html_attributions", new JsonArray());
            photo.add("photo_reference", ref);
            photo.addProperty("width", 1600);
            photos.add(photo);
        }
        r.add("photos", photos);
        r.addProperty("place_id", id);
        copy(p, "price", r, "price_level");
        copy(p, "rating", r, "rating");
        r.addProperty("reference", "ref-" + id);
        r.addProperty("scope", p.has("scope") ? str(p, "scope") : "GOOGLE");
        r.add("types", p.get("types"));
        copy(p, text ? "address" : "vicinity", r, text ? "formatted_address" : "vicinity");
        return r;
    }


    private synchronized JsonObject details(Map<String, String> q) {
        if (!q.containsKey("placeid")) {
            return status("INVALID_REQUEST");
        }
        JsonObject p = find(q.get("placeid"));
        if (p == null) {
            return status("NOT_FOUND");
        }
        JsonObject r = summary(p, true);
        copy(p, "vicinity", r, "vicinity");
        if (p.has("phone")) {
            String phone = str(p, "phone");
            r.addProperty("international_phone_number", phone);
            r.addProperty("formatted_phone_number", phone.substring(phone.indexOf(' ') + 1));
        }
        copy(p, "website", r, "website");
        r.addProperty("url", "https://maps.google.com/?q=place_id:" + str(p, "id"));
        if (p.has("periods")) {
            JsonArray periods = p.getAsJsonArray("periods");
            JsonObject hours = r.getAsJsonObject("opening_hours");
            hours.add("periods", periods);
        }
        JsonArray reviews = new JsonArray();
        for (JsonElement e : p.has("reviews") ? p.getAsJsonArray("reviews") : new JsonArray()) {
            JsonArray data = e.getAsJsonArray();
            int days = data.get(2).getAsInt();
            JsonObject review = new JsonObject();
            review.add("author_name", data.get(0));
            review.addProperty("language", "en");
            review.add("rating", data.get(1));
            review.add("text", data.get(3));
            review.addProperty("time", System.currentTimeMillis() / 1000 - days * 86400L);
            reviews.add(review);
        }
        r.add("reviews", reviews);
        JsonObject answer = status("OK");
        answer.add("html_attributions", new JsonArray());
        answer.add("result", r);
        return answer;
    }

    /** Adds the place of a body as UserAddPlacesActivity sends it; later searches find it. */
    private synchronized JsonObject add(JsonObject body) {
        if (!body.has("location") || !body.has("name") || !body.has("types") || body.getAsJsonArray("types").size() == 0) {
            return status("INVALID_REQUEST");
        }
        String id = "added-" + (++addCount);
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.add("name", body.get("name"));
        p.add("lat", body.getAsJsonObject("location").get("lat"));
        p.add("lng", body.getAsJsonObject("location").get("lng"));
        copy(body, "address", p, "address");
        copy(body, "address", p, "vicinity");
        p.add("types", body.get("types"));
        copy(body, "phone_number", p, "phone");
        copy(body, "website", p, "website");
        p.addProperty("scope", "APP");
        places.add(p);
        JsonObject answer = status("OK");
        answer.addProperty("place_id", id);
        answer.addProperty("id", "id-" + id);
        answer.addProperty("scope", "APP");
        answer.addProperty("reference", "ref-" + id);
        return answer;
    }

    private synchronized JsonObject delete(JsonObject body) {
        if (!body.has("place_id")) {
            return status("INVALID_REQUEST");
        }
        JsonObject p = find(str(body, "place_id"));
        if (p == null) {
            return status("NOT_FOUND");
        }
        // Any place found is removed, including sample places. The real service deletes only
        // places that the same application added.
        places.remove(p);
        return status("OK");
    }

    /**
     * Up to 5 places whose name has a word starting with the input, inside
     * {@code bounds} "swLat,swLng|neLat,neLng" when given.
     */
    private synchronized JsonObject autocomplete(Map<String, String> q) {
        String input = q.containsKey("input") ? q.get("input").trim().toLowerCase(Locale.ROOT) : "";
        if (input.isEmpty()) {
            return status("INVALID_REQUEST");
        }
        String[] bounds = q.containsKey("bounds") ? q.get("bounds").split("\\|") : null;
        JsonArray predictions = new JsonArray();
        for (JsonObject p : places) {
            String name = str(p, "name").toLowerCase(Locale.ROOT);
            boolean inside = true;
            if (bounds != null) {
                double[] sw = latLng(bounds[0]);
                double[] ne = latLng(bounds[1]);
                double lat = p.get("lat").getAsDouble();
                double lng = p.get("lng").getAsDouble();
                inside = lat >= sw[0] && lat <= ne[0] && lng >= sw[1] && lng <= ne[1];
            }
            if (inside && predictions.size() < 5 && (name.startsWith(input) || name.contains(" " + input))) {
                JsonObject prediction = new JsonObject();
                prediction.addProperty("description", str(p, "name") + (p.has("address") ? ", " + str(p, "address") : ""));
                prediction.addProperty("place_id", str(p, "id"));
                predictions.add(prediction);
            }
        }
        JsonObject answer = status(predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        answer.add("predictions", predictions);
        return answer;
    }

    private JsonObject find(String id) {
        for (JsonObject p : places) {
            if (str(p, "id").equals(id)) {
                return p;
            }
        }
        return null;
    }


    /**
     * Periods of an hours text: items "DAYS HHMM-HHMM" joined by ", ", DAYS a day or a range
     * ("1-5", "5-0"), 0 = Sunday; a close time not after the open time closes on the next day, so
     * "0-6 0000-0000" is open all the time.
     */
    private static JsonArray periods(String hours) {
        JsonArray periods = new JsonArray();
        for (String item : hours.split(",\\s*")) {
            String[] parts = item.trim().split(" ");
            String[] days = parts[0].split("-");
            String[] times = parts[1].split("-");
            int first = Integer.parseInt(days[0]);
            int last = Integer.parseInt(days[days.length - 1]);
            for (int day = first; ; day = (day + 1) % 7) {
                JsonObject period = new JsonObject();
                period.add("open", dayTime(day, times[0]));
                boolean nextDay = times[1].compareTo(times[0]) <= 0;
                period.add("close", dayTime(nextDay ? (day + 1) % 7 : day, times[1]));
                periods.add(period);
                if (day == last) {
                    break;
                }
            }
        }
        return periods;
    }

    private static JsonObject dayTime(int day, String time) {
        JsonObject dayTime = new JsonObject();
        dayTime.addProperty("day", day);
        dayTime.addProperty("time", time);
        return dayTime;
    }

    private static int minuteOfWeek(JsonObject dayTime) {
        String time = str(dayTime, "time");
        return dayTime.get("day").getAsInt() * 1440 + Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(2));
    }

    /** Whether the JVM's local time now lies inside a period. */
    private static boolean openNow(JsonArray periods) {
        Calendar now = Calendar.getInstance();
        int minute = (now.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY) * 1440 + now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        for (JsonElement e : periods) {
            JsonObject period = e.getAsJsonObject();
            int open = minuteOfWeek(period.getAsJsonObject("open"));
            int close = minuteOfWeek(period.getAsJsonObject("close"));
            if (close <= open) {
                close += WEEK;
            }
            if ((minute >= open && minute < close) || (minute + WEEK >= open && minute + WEEK < close)) {
                return true;
            }
        }
        return false;
    }

    private static Reply png(int width, int height, int seed) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(seed & 0xFFFFFF));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return new Reply(200, "image/png", bytes.toByteArray());
    }

    private static double[] latLng(String text) {
        String[] parts = text.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    /** Haversine distance in metres from a point to a place. */
    private static double distance(double[] from, JsonObject p) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(p.get("lat").getAsDouble());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(p.get("lng").getAsDouble() - from[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static void copy(JsonObject from, String key, JsonObject to, String toKey) {
        if (from.has(key) && !from.get(key).isJsonNull()) {
            to.add(toKey, from.get(key));
        }
    }

    /** An HTTP answer: status code, content type and body. */
    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(JsonObject json) {
            this(200, "application/json; charset=UTF-8", GSON.toJson(json));
        }

        Reply(int code, String type, String body) {
            this(code, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }
}
