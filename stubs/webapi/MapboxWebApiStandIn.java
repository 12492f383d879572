/*
 * Local stand-in for the Mapbox geocoding and directions web APIs (the real servers are not
 * reachable here). It listens on 127.0.0.1 only and computes every answer from the request:
 * geocoding searches the places in webapi/places.tsv, directions measures the straight line
 * through the given points. There are no canned answers.
 */
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfMeasurement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class MapboxWebApiStandIn {
    private static final Map<String, Double> SPEED_KMH = Map.of(
            "driving-traffic", 40.0, "driving", 60.0, "cycling", 15.0, "walking", 5.0);

    private record Place(String name, String address, double lat, double lng) {}

    private final List<Place> places = loadPlaces();
    private final HttpServer server;

    private MapboxWebApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = any free port). */
    public static MapboxWebApiStandIn start(int port) throws IOException {
        MapboxWebApiStandIn standIn = new MapboxWebApiStandIn(port);
        standIn.server.start();
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private static List<Place> loadPlaces() throws IOException {
        InputStream in = MapboxWebApiStandIn.class.getClassLoader().getResourceAsStream("webapi/places.tsv");
        if (in == null) throw new IOException("resource webapi/places.tsv not found on the class path");
        List<Place> places = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\t");
                places.add(new Place(f[0].trim(), f[1].trim(), Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim())));
            }
        }
        return places;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String[] path = exchange.getRequestURI().getRawPath().split("/");
            String token = query.get("access_token");
            if (token == null || token.isBlank()) {
                send(exchange, 401, json("message", "Not Authorized - No Token"));
            } else if ("GET".equals(exchange.getRequestMethod()) && path.length == 5 && path[1].equals("geocoding")
                    && path[2].equals("v5") && path[3].equals("mapbox.places") && path[4].endsWith(".json")) {
                geocode(exchange, decode(path[4].substring(0, path[4].length() - 5)), query.get("limit"));
            } else if ("GET".equals(exchange.getRequestMethod()) && path.length == 6
                    && path[1].equals("directions") && path[2].equals("v5")) {
                directions(exchange, path[4], decode(path[5]), query.get("geometries"));
            } else {
                send(exchange, 404, json("message", "Not Found"));
            }
        } finally {
            exchange.close();
        }
    }

    private void geocode(HttpExchange exchange, String text, String limitParam) throws IOException {
        // No upper bound is enforced here, where the Geocoding API accepts at most 10 results.
        int limit = limitParam == null ? 5 : Integer.parseInt(limitParam);
        // A place matches when every word of the query occurs in its name or its address.
        String[] words = text.toLowerCase(Locale.ROOT).trim().split("\\s+");
        JsonArray features = new JsonArray();
        // Matches come in file order with no relevance ranking, and each feature carries only
        // text, place_name and center, far fewer fields than a Geocoding API feature.
        for (Place p : places) {
            if (features.size() >= limit || text.isBlank()) break;
            String haystack = (p.name + "\n" + p.address).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) all &= haystack.contains(w);
            if (!all) continue;
            JsonObject f = json("type", "Feature", "text", p.name, "place_name", p.address);
            f.add("center", lngLat(p.lng, p.lat));
            features.add(f);
        }
        JsonObject body = json("type", "FeatureCollection");
        body.add("features", features);
        send(exchange, 200, body);
    }

    private void directions(HttpExchange exchange, String profile, String coordinates, String geometries)
            throws IOException {
        Double speedKmh = SPEED_KMH.get(profile);
        if (speedKmh == null) {
            send(exchange, 422, json("code", "InvalidInput", "message", "Unknown profile: " + profile));
            return;
        }
        List<Point> points = new ArrayList<>();
        try {
            for (String pair : coordinates.split(";", -1)) {
                String[] c = pair.split(",", -1);
                if (c.length != 2) throw new NumberFormatException(pair);
                double lng = Double.parseDouble(c[0].trim()), lat = Double.parseDouble(c[1].trim());
                points.add(Point.fromLngLat(lng, lat));
            }
        } catch (NumberFormatException e) {
            send(exchange, 422, json("code", "InvalidInput", "message", "Coordinate is invalid: " + e.getMessage()));
            return;
        }
        if (points.size() < 2) {
            send(exchange, 422, json("code", "InvalidInput", "message", "At least two coordinates are required"));
            return;
        }
        double distance = 0;
        for (int i = 1; i < points.size(); i++) {
            distance += TurfMeasurement.distance(points.get(i - 1), points.get(i), TurfConstants.UNIT_METERS);
        }
        double duration = distance / (speedKmh / 3.6);
        JsonObject route = new JsonObject();
        route.addProperty("distance", distance);
        route.addProperty("duration", duration);
        // Any value other than polyline6, geojson included, gives a precision-5 polyline string,
        // whereas the Directions API answers geojson with a LineString object.
        route.addProperty("geometry", PolylineUtils.encode(points, "polyline6".equals(geometries) ? 6 : 5));
        route.addProperty("weight", duration);
        route.addProperty("weight_name", "routability");
        // Legs stay empty, whereas the Directions API gives one leg per pair of consecutive
        // waypoints, each with its own distance, duration and steps.
        route.add("legs", new JsonArray());
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonArray waypoints = new JsonArray();
        for (Point p : points) {
            JsonObject w = json("name", "");
            // Each waypoint is echoed unchanged with an empty name, whereas the Directions API
            // snaps waypoints to the road network and names the street.
            w.add("location", lngLat(p.longitude(), p.latitude()));
            waypoints.add(w);
        }
        JsonObject body = json("code", "Ok", "uuid", UUID.randomUUID().toString());
        body.add("routes", routes);
        body.add("waypoints", waypoints);
        send(exchange, 200, body);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String part : rawQuery.split("&")) {
            int eq = part.indexOf('=');
            query.putIfAbsent(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static JsonArray lngLat(double lng, double lat) {
        JsonArray a = new JsonArray();
        a.add(lng);
        a.add(lat);
        return a;
    }

    /** A flat JSON object of string properties: json("k1", "v1", "k2", "v2", ...). */
    private static JsonObject json(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
