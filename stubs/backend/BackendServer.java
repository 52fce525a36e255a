package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the app's own REST backend (base URL .../disc/rest/api/, see BuildConfig.BASE_URL)
 * and for the Google reverse-geocoding XML answer (.../maps/api/geocode/xml, the setting
 * "geocode.url" of CourseSubmitActivity). It keeps accounts, courses (seeded with a few, course
 * 181 being the free-play course), favourites, games with their score cards, lost discs and
 * flight data in memory and answers from that state with the JSON names of the app's models.
 * Start: {@code start(0)} in-process, or {@code main} with a port (default 8080) on 127.0.0.1.
 */
public class BackendServer {

    private static final String SUCCESS = "SUCCESS", FAILED = "FAILED";
    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> courses = new TreeMap<>();
    private final Map<Integer, Set<Integer>> favourites = new HashMap<>();
    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    private final JsonArray lostDiscs = new JsonArray();
    private final Map<Integer, JsonArray> flightData = new HashMap<>();
    private int nextUserId = 1, nextCourseId = 1, nextGameId = 1, nextCardId = 1;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        seedCourse(181, "Default Course", "Free Play Park", "Austin", "Texas", "78701", 30.2672, -97.7431, 18);
        seedCourse(101, "Maple Hill", "1 Maple Hill Rd", "Leicester", "Massachusetts", "01524", 42.2459, -71.9087, 18);
        seedCourse(102, "Riverside Park", "200 River Dr", "Denver", "Colorado", "80204", 39.7392, -105.0178, 9);
        seedCourse(103, "Pine Ridge", "45 Pine Ridge Ave", "Round Rock", "Texas", "78664", 30.5083, -97.6789, 9);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend on http://127.0.0.1:" + backend.getPort()
                + "/disc/rest/api/ (geocoding: /maps/api/geocode/xml)");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer, type = "application/json; charset=utf-8";
        int status = 200, api = path.indexOf("/rest/api/");
        if (path.endsWith("/geocode/xml")) {
            answer = geocode(query.getOrDefault("latlng", ""));
            type = "text/xml; charset=utf-8";
        } else {
            String[] parts = path.substring(api + "/rest/api/".length()).split("/", 2);
            JsonObject result;
            try {
                JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                result = api < 0 ? null : route(parts[0], parts.length > 1 ? parts[1] : "", query, body);
            } catch (RuntimeException e) {
                result = answer(FAILED, "Bad request: " + e);
                status = 400;
            }
            if (result == null) {
                result = answer(FAILED, "Unknown endpoint " + path);
                status = 404;
            }
            answer = gson.toJson(result);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject route(String endpoint, String arg, Map<String, String> query, JsonObject body) {
        switch (endpoint) {
            case "authenticate": return authenticate(body);
            case "signup": return signup(body);
            case "editUser": return editUser(body);
            case "getUserById": return getUserById(toInt(arg));
            case "getUsers": return getUsers(arg);
            case "getSecurityQuestion": return securityQuestion(arg);
            case "retrievePassword": return retrievePassword(body);
            case "resetPassword": return resetPassword(body);
            case "searchCourses": return searchCourses(arg, query);
            case "searchNearByCourses": return nearByCourses(body, toInt(query.get("userId")));
            case "searchFavouriteCourses": return favouriteCourses(toInt(arg));
            case "addFavouriteCourse": return favourite(body, true);
            case "removeFavouriteCourse": return favourite(body, false);
            case "getCourseById": return courseById(toInt(arg), toInt(query.get("userId")));
            case "submitCourse": return saveCourse(body, nextCourseId, "Pending");
            case "editCourse": return editCourse(body);
            case "createGame": return createGame(body);
            case "updateScore": return updateScore(body);
            case "updateHolePar": return updateHolePar(body);
            case "searchGames": return searchGames(toInt(arg), query.getOrDefault("gameStatus", ""));
            case "searchGameById": return gameById(toInt(arg));
            case "updateGameStatus": return updateGameStatus(body);
            case "removeGame": return removeGame(toInt(arg), toInt(query.get("userId")));
            case "getHighestScoredGamesByCourseId": return highestScores(toInt(arg));
            case "createLostDisc": return createLostDisc(body);
            case "getAllLostDiscs": return answer(SUCCESS, lostDiscs.size() + " lost discs", "lostDiscs", lostDiscs);
            case "createFlightData": return createFlightData(body);
            default: return null;
        }
    }

    // ---- accounts

    private JsonObject authenticate(JsonObject body) {
        JsonObject user = userByName(str(body, "userName"));
        boolean social = body.has("socialLogin") && body.get("socialLogin").getAsBoolean();
        if (user == null || (social ? !user.get("socialLogin").getAsBoolean()
                : !str(user, "password").equals(str(body, "password")))) {
            return answer(FAILED, "Invalid user name or password");
        }
        user.addProperty("lastLoginTimestamp", str(body, "lastLoginTimestamp"));
        return userModel(user, "Login successful");
    }

    private JsonObject signup(JsonObject body) {
        String name = str(body, "userName").trim();
        boolean social = body.has("socialLogin") && body.get("socialLogin").getAsBoolean();
        if (name.isEmpty() || (!social && str(body, "password").isEmpty())) {
            return answer(FAILED, "User name and password are required");
        }
        if (userByName(name) != null) {
            return answer(FAILED, "User name already exists");
        }
        JsonObject user = body.deepCopy();
        user.addProperty("id", nextUserId);
        user.addProperty("userName", name);
        user.addProperty("socialLogin", social);
        user.addProperty("userRole", "user");
        users.put(nextUserId++, user);
        return userModel(user, "Registered successfully");
    }

    private JsonObject editUser(JsonObject body) {
        JsonObject user = userByName(str(body, "userName"));
        if (user == null) {
            return answer(FAILED, "User not found");
        }
        for (String key : Arrays.asList("emailAddress", "birthYear", "gender", "location",
                "securityQuestion", "securityAnswer")) {
            if (body.has(key)) {
                user.add(key, body.get(key));
            }
        }
        return userModel(user, "Profile updated successfully");
    }

    private JsonObject getUserById(int id) {
        JsonObject user = users.get(id);
        if (user == null) {
            return answer(FAILED, "User not found");
        }
        JsonObject dto = answer(SUCCESS, "User found");
        dto.addProperty("user_id", String.valueOf(id));
        for (String key : Arrays.asList("userName", "emailAddress", "birthYear", "gender", "location",
                "securityQuestion", "securityAnswer", "socialLogin")) {
            if (user.has(key)) {
                dto.add(key, user.get(key));
            }
        }
        return dto;
    }

    private JsonObject getUsers(String key) {
        String needle = key.toLowerCase();
        JsonArray found = new JsonArray();
        for (JsonObject user : users.values()) {
            if (str(user, "userName").toLowerCase().contains(needle)
                    || str(user, "emailAddress").toLowerCase().contains(needle)) {
                found.add(player(user.get("id").getAsInt()));
            }
        }
        return answer(SUCCESS, found.size() + " users found", "users", found);
    }

    private JsonObject securityQuestion(String userName) {
        JsonObject user = userByName(userName);
        if (user == null) {
            return answer(FAILED, "User not found");
        }
        JsonObject result = answer(SUCCESS, "Security question found");
        result.addProperty("securityQuestion", str(user, "securityQuestion"));
        result.addProperty("securityQuestionId", user.get("id").getAsString());
        return result;
    }

    private JsonObject retrievePassword(JsonObject body) {
        JsonObject user = userByName(str(body, "userName"));
        if (user == null || !user.get("id").getAsString().equals(str(body, "securityQuestionId"))
                || !str(user, "securityAnswer").trim().equalsIgnoreCase(str(body, "securityAnswer").trim())) {
            return answer(FAILED, "The answer does not match");
        }
        JsonObject result = answer(SUCCESS, "Answer accepted");
        result.addProperty("password", str(user, "password"));
        return result;
    }

    private JsonObject resetPassword(JsonObject body) {
        JsonObject user = userByName(str(body, "userName"));
        if (user == null || !str(user, "password").equals(str(body, "oldPassword"))) {
            return answer(FAILED, "The old password does not match");
        }
        if (str(body, "newPassword").isEmpty()) {
            return answer(FAILED, "The new password is empty");
        }
        user.addProperty("password", str(body, "newPassword"));
        return answer(SUCCESS, "Password reset successfully");
    }

    private JsonObject userByName(String name) {
        for (JsonObject user : users.values()) {
            if (str(user, "userName").equalsIgnoreCase(name.trim())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userModel(JsonObject user, String message) {
        JsonObject model = answer(SUCCESS, message);
        model.add("userId", user.get("id"));
        model.addProperty("email", str(user, "emailAddress"));
        model.add("userRole", user.get("userRole"));
        return model;
    }

    private JsonObject player(int id) {
        JsonObject player = new JsonObject();
        player.addProperty("id", id);
        player.addProperty("username", str(users.get(id), "userName"));
        player.addProperty("email", str(users.get(id), "emailAddress"));
        return player;
    }

    // ---- courses

    private void seedCourse(int id, String name, String address, String city, String state, String zip,
                            double lat, double lng, int holes) {
        JsonObject course = new JsonObject();
        course.addProperty("courseName", name);
        course.addProperty("address", address);
        course.addProperty("city", city);
        course.addProperty("state", state);
        course.addProperty("zipCode", zip);
        course.addProperty("latitude", String.valueOf(lat));
        course.addProperty("longitude", String.valueOf(lng));
        course.addProperty("noOfHoles", String.valueOf(holes));
        course.addProperty("basketType", "Chain");
        course.addProperty("teeType", "Concrete");
        JsonArray holeList = new JsonArray();
        for (int i = 0; i < holes; i++) {
            // Tee pads in a column 130 m apart, each basket 80-150 m east of its tee; every third
            // hole also has a long tee 40 m further west.
            JsonObject hole = new JsonObject();
            JsonObject tee = point("teeType", "Short", lat + 0.0012 * i, lng);
            JsonObject basket = point("basketType", "Short", lat + 0.0012 * i, lng + 0.0009 + 0.0004 * (i % 3));
            hole.addProperty("holeLength", String.valueOf(Math.round(miles(tee, basket) * 5280)));
            hole.add("teePads", new JsonArray());
            hole.getAsJsonArray("teePads").add(tee);
            if (i % 3 == 2) {
                hole.getAsJsonArray("teePads").add(point("teeType", "Long", lat + 0.0012 * i, lng - 0.00045));
            }
            hole.add("baskets", new JsonArray());
            hole.getAsJsonArray("baskets").add(basket);
            hole.add("doglegs", new JsonArray());
            hole.add("mandoses", new JsonArray());
            holeList.add(hole);
        }
        course.add("holes", holeList);
        saveCourse(course, id, "Approved");
    }

    private static JsonObject point(String typeKey, String type, double lat, double lng) {
        JsonObject point = new JsonObject();
        point.addProperty(typeKey, type);
        point.addProperty("latitude", String.valueOf(Math.round(lat * 1e6) / 1e6));
        point.addProperty("longitude", String.valueOf(Math.round(lng * 1e6) / 1e6));
        return point;
    }

    /** Stores a course under the id, numbering its holes id*100+n, par 3 unless set. */
    private JsonObject saveCourse(JsonObject body, int id, String approvalStatus) {
        if (str(body, "courseName").isEmpty() || !body.has("holes")) {
            return answer(FAILED, "Course name and holes are required");
        }
        JsonObject course = body.deepCopy();
        course.addProperty("id", id);
        course.addProperty("approvalStatus", approvalStatus);
        JsonArray holes = course.getAsJsonArray("holes");
        double length = 0;
        for (int i = 0; i < holes.size(); i++) {
            JsonObject hole = holes.get(i).getAsJsonObject();
            hole.addProperty("id", id * 100 + i + 1);
            if (!hole.has("par")) {
                hole.addProperty("par", "3");
            }
            length += Math.max(toInt(str(hole, "holeLength")), 0);
        }
        if (str(course, "courseLength").isEmpty()) {
            course.addProperty("courseLength", String.valueOf(Math.round(length)));
        }
        courses.put(id, course);
        nextCourseId = Math.max(nextCourseId, id + 1);
        JsonObject result = answer(SUCCESS, "Course saved");
        result.addProperty("courseId", String.valueOf(id));
        return result;
    }

    private JsonObject editCourse(JsonObject body) {
        JsonObject old = courses.get(toInt(str(body, "id")));
        if (old == null) {
            return answer(FAILED, "Course not found");
        }
        JsonArray oldHoles = old.getAsJsonArray("holes");
        JsonArray newHoles = body.has("holes") ? body.getAsJsonArray("holes") : new JsonArray();
        for (int i = 0; i < newHoles.size() && i < oldHoles.size(); i++) {
            newHoles.get(i).getAsJsonObject().add("par", oldHoles.get(i).getAsJsonObject().get("par"));
        }
        return saveCourse(body, old.get("id").getAsInt(), str(old, "approvalStatus"));
    }

    /** The course as the app reads it: favourite flag for the user, "distance", holes if asked. */
    private JsonObject courseJson(JsonObject course, int userId, boolean withHoles) {
        JsonObject json = course.deepCopy();
        json.addProperty("favourite", String.valueOf(favourites.getOrDefault(userId, new HashSet<>())
                .contains(course.get("id").getAsInt())));
        json.add("distance", course.get("courseLength"));
        if (!withHoles) {
            json.remove("holes");
        }
        return json;
    }

    private JsonObject courseList(List<JsonObject> list, int userId, int total) {
        JsonArray array = new JsonArray();
        for (JsonObject course : list) {
            array.add(courseJson(course, userId, false));
        }
        JsonObject result = answer(SUCCESS, list.size() + " courses", "courses", array);
        result.addProperty("userId", String.valueOf(userId));
        result.addProperty("totalElements", total);
        return result;
    }

    private JsonObject searchCourses(String key, Map<String, String> query) {
        String column = "state".equals(query.get("columnName")) ? "state" : "courseName";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject course : courses.values()) {
            if (key.equals("*") || str(course, column).toLowerCase().contains(key.toLowerCase())) {
                found.add(course);
            }
        }
        int start = Math.min(Math.max(toInt(query.get("start")), 0), found.size());
        String length = query.get("length");
        int end = length == null ? found.size() : Math.min(found.size(), start + toInt(length));
        return courseList(found.subList(start, end), toInt(query.get("userId")), found.size());
    }

    private JsonObject nearByCourses(JsonObject body, int userId) {
        double radius = str(body, "radius").isEmpty() ? 300 : Double.parseDouble(str(body, "radius"));
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject course : courses.values()) {
            if (miles(body, course) <= radius) {
                JsonObject json = course.deepCopy();
                json.addProperty("distance_to_course", String.valueOf(Math.round(miles(body, course) * 10) / 10.0));
                near.add(json);
            }
        }
        near.sort((a, b) -> Double.compare(miles(body, a), miles(body, b)));
        return courseList(near, userId, near.size());
    }

    private JsonObject favouriteCourses(int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : favourites.getOrDefault(userId, new HashSet<>())) {
            list.add(courses.get(id));
        }
        return courseList(list, userId, list.size());
    }

    private JsonObject favourite(JsonObject body, boolean add) {
        int userId = toInt(str(body, "userId")), courseId = toInt(str(body, "courseId"));
        if (!users.containsKey(userId) || !courses.containsKey(courseId)) {
            return answer(FAILED, "User or course not found");
        }
        Set<Integer> set = favourites.computeIfAbsent(userId, k -> new HashSet<>());
        if (add) {
            set.add(courseId);
        } else {
            set.remove(courseId);
        }
        JsonObject result = answer(SUCCESS, add ? "Added to favourites" : "Removed from favourites");
        result.addProperty("userId", String.valueOf(userId));
        result.addProperty("courseId", String.valueOf(courseId));
        return result;
    }

    private JsonObject courseById(int id, int userId) {
        JsonObject course = courses.get(id);
        if (course == null) {
            return answer(FAILED, "Course not found");
        }
        JsonObject result = courseJson(course, userId, true);
        result.addProperty("status", SUCCESS);
        result.addProperty("message", "Course found");
        return result;
    }

    // ---- games

    private JsonObject createGame(JsonObject body) {
        JsonObject course = courses.get(toInt(str(body, "courseId")));
        int authorId = toInt(str(body, "authorId"));
        if (course == null || !users.containsKey(authorId)) {
            return answer(FAILED, "Course or author not found");
        }
        JsonArray holes = course.getAsJsonArray("holes");
        int numberOfHoles = Math.min(toInt(str(body, "numberOfHoles")), holes.size());
        JsonArray cards = new JsonArray();
        for (JsonElement each : body.getAsJsonArray("players")) {
            int playerId = each.getAsJsonObject().get("id").getAsInt();
            if (!users.containsKey(playerId)) {
                return answer(FAILED, "Player " + playerId + " not found");
            }
            for (int i = 0; i < numberOfHoles; i++) {
                JsonObject hole = holes.get(i).getAsJsonObject();
                int par = toInt(str(hole, "par"));
                JsonObject card = new JsonObject();
                card.addProperty("id", nextCardId++);
                card.addProperty("distanceThrown", par);
                card.addProperty("strokes", 0);
                card.addProperty("penalty", 0);
                card.addProperty("hole_par", par);
                card.addProperty("score", 0);
                card.addProperty("average", (i + 1) * par);
                JsonObject holeRef = new JsonObject();
                holeRef.add("id", hole.get("id"));
                card.add("holes", holeRef);
                card.add("player", player(playerId));
                cards.add(card);
            }
        }
        JsonObject game = new JsonObject();
        game.addProperty("id", nextGameId);
        game.addProperty("name", str(body, "name"));
        game.addProperty("numberOfHoles", numberOfHoles);
        game.addProperty("gameStatus", "Incomplete");
        game.add("author", player(authorId));
        game.addProperty("createdDate", now());
        JsonObject courseRef = new JsonObject();
        courseRef.add("id", course.get("id"));
        courseRef.addProperty("address", str(course, "address"));
        game.add("course", courseRef);
        game.add("scoreCards", cards);
        games.put(nextGameId++, game);
        return gameAnswer(game, "Game created");
    }

    private JsonObject updateScore(JsonObject body) {
        JsonObject card = card(body);
        if (card == null) {
            return answer(FAILED, "Score card not found");
        }
        for (String key : Arrays.asList("distanceThrown", "strokes", "penalty", "hole_par", "score",
                "average", "holeScore")) {
            if (body.has(key)) {
                card.add(key, body.get(key));
            }
        }
        return answer(SUCCESS, "Score updated");
    }

    private JsonObject updateHolePar(JsonObject body) {
        JsonObject game = null;
        for (JsonElement each : body.getAsJsonArray("scoreCards")) {
            if (card(each.getAsJsonObject()) == null) {
                return answer(FAILED, "Score card not found");
            }
            updateScore(each.getAsJsonObject());
            game = gameOfCard(each.getAsJsonObject().get("id").getAsInt());
        }
        return game == null ? answer(FAILED, "No score cards") : gameAnswer(game, "Hole par updated");
    }

    private JsonObject card(JsonObject body) {
        int id = toInt(str(body, "id"));
        JsonObject game = gameOfCard(id);
        if (game != null) {
            for (JsonElement card : game.getAsJsonArray("scoreCards")) {
                if (card.getAsJsonObject().get("id").getAsInt() == id) {
                    return card.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject gameOfCard(int cardId) {
        for (JsonObject game : games.values()) {
            for (JsonElement card : game.getAsJsonArray("scoreCards")) {
                if (card.getAsJsonObject().get("id").getAsInt() == cardId) {
                    return game;
                }
            }
        }
        return null;
    }

    private JsonObject searchGames(int userId, String statuses) {
        Set<String> wanted = new HashSet<>(Arrays.asList(statuses.toLowerCase().split(",")));
        JsonArray found = new JsonArray();
        for (JsonObject game : games.values()) {
            if (isInGame(game, userId) && wanted.contains(str(game, "gameStatus").toLowerCase())) {
                found.add(game);
            }
        }
        return answer(SUCCESS, found.size() + " games", "games", found);
    }

    private boolean isInGame(JsonObject game, int userId) {
        for (JsonElement card : game.getAsJsonArray("scoreCards")) {
            if (card.getAsJsonObject().getAsJsonObject("player").get("id").getAsInt() == userId) {
                return true;
            }
        }
        return game.getAsJsonObject("author").get("id").getAsInt() == userId;
    }

    private JsonObject gameById(int id) {
        JsonObject game = games.get(id);
        return game == null ? answer(FAILED, "Game not found", "games", new JsonArray()) : gameAnswer(game, "Game found");
    }

    private JsonObject updateGameStatus(JsonObject body) {
        JsonObject game = games.get(toInt(str(body, "id")));
        if (game == null) {
            return answer(FAILED, "Game not found", "games", new JsonArray());
        }
        game.addProperty("gameStatus", str(body, "gameStatus"));
        if ("Completed".equalsIgnoreCase(str(body, "gameStatus"))) {
            game.addProperty("endDate", now());
        }
        return gameAnswer(game, "Game status updated");
    }

    /** The author removes the whole game; another player only leaves it (their cards go). */
    private JsonObject removeGame(int id, int userId) {
        JsonObject game = games.get(id);
        if (game == null || !isInGame(game, userId)) {
            return answer(FAILED, "Game not found");
        }
        if (game.getAsJsonObject("author").get("id").getAsInt() == userId) {
            games.remove(id);
        } else {
            Iterator<JsonElement> cards = game.getAsJsonArray("scoreCards").iterator();
            while (cards.hasNext()) {
                if (cards.next().getAsJsonObject().getAsJsonObject("player").get("id").getAsInt() == userId) {
                    cards.remove();
                }
            }
        }
        return answer(SUCCESS, "Game removed", "games", new JsonArray());
    }

    /** Completed rounds on the course, best (fewest throws with penalties) first, at most ten. */
    private JsonObject highestScores(int courseId) {
        List<JsonObject> rounds = new ArrayList<>();
        for (JsonObject game : games.values()) {
            if (game.getAsJsonObject("course").get("id").getAsInt() != courseId
                    || !"Completed".equalsIgnoreCase(str(game, "gameStatus"))) {
                continue;
            }
            Map<Integer, JsonObject> byPlayer = new LinkedHashMap<>();
            for (JsonElement each : game.getAsJsonArray("scoreCards")) {
                JsonObject card = each.getAsJsonObject();
                JsonObject round = byPlayer.computeIfAbsent(card.getAsJsonObject("player").get("id").getAsInt(), k -> {
                    JsonObject stats = new JsonObject();
                    JsonObject gameRef = game.deepCopy();
                    gameRef.remove("scoreCards");
                    stats.add("game", gameRef);
                    stats.add("player", card.get("player"));
                    stats.addProperty("totalScore", 0);
                    return stats;
                });
                round.addProperty("totalScore", round.get("totalScore").getAsInt()
                        + card.get("distanceThrown").getAsInt() + card.get("penalty").getAsInt());
            }
            rounds.addAll(byPlayer.values());
        }
        rounds.sort((a, b) -> a.get("totalScore").getAsInt() - b.get("totalScore").getAsInt());
        JsonArray best = new JsonArray();
        for (int i = 0; i < rounds.size() && i < 10; i++) {
            rounds.get(i).addProperty("id", i + 1);
            best.add(rounds.get(i));
        }
        return answer(SUCCESS, best.size() + " scores", "playerStatistics", best);
    }

    private JsonObject gameAnswer(JsonObject game, String message) {
        JsonArray list = new JsonArray();
        list.add(game);
        JsonObject result = answer(SUCCESS, message, "games", list);
        result.add("game", game);
        return result;
    }

    // ---- lost discs, flight data

    private JsonObject createLostDisc(JsonObject body) {
        if (str(body, "discName").isEmpty()) {
            return answer(FAILED, "Disc name is required");
        }
        JsonObject disc = body.deepCopy();
        disc.addProperty("id", lostDiscs.size() + 1);
        if (str(disc, "createdDate").isEmpty()) {
            disc.addProperty("createdDate", now());
        }
        lostDiscs.add(disc);
        return answer(SUCCESS, "Disc marked as lost");
    }

    private JsonObject createFlightData(JsonObject body) {
        int userId = toInt(str(body, "userId"));
        if (!users.containsKey(userId) || !body.has("flightDatas")) {
            return answer(FAILED, "User or flight data not found");
        }
        flightData.computeIfAbsent(userId, k -> new JsonArray()).addAll(body.getAsJsonArray("flightDatas"));
        return answer(SUCCESS, flightData.get(userId).size() + " flight data saved");
    }

    // ---- reverse geocoding (Google geocode XML shape)

    /** The nearest stored course within 30 miles stands for the place at latlng. */
    private String geocode(String latlng) {
        // Google's reverse-geocoding service looks the point up in its own map data; this stub
        // only knows its stored courses, so points far from the seeded or submitted courses get
        // ZERO_RESULTS.
        String[] parts = latlng.split(",");
        JsonObject at = new JsonObject();
        at.addProperty("latitude", parts[0]);
        at.addProperty("longitude", parts.length > 1 ? parts[1] : "");
        JsonObject nearest = null;
        double best = 30;
        for (JsonObject course : courses.values()) {
            double distance = miles(at, course);
            if (distance <= best) {
                best = distance;
                nearest = course;
            }
        }
        if (nearest == null) {
            return "<GeocodeResponse><status>ZERO_RESULTS</status></GeocodeResponse>";
        }
        String address = str(nearest, "address") + ", " + str(nearest, "city") + ", " + str(nearest, "state")
                + " " + str(nearest, "zipCode") + ", United States";
        // Unlike Google, which can list several results, each with its own place's coordinates,
        // this stub gives a single result of type street_address whose geometry repeats the
        // requested latlng.
        return "<GeocodeResponse><status>OK</status><result><type>street_address</type>"
                + "<formatted_address>" + xml(address) + "</formatted_address>"
                + component(str(nearest, "city"), "locality")
                + component(str(nearest, "state"), "administrative_area_level_1")
                + component("United States", "country")
                + component(str(nearest, "zipCode"), "postal_code")
                + "<geometry><location><lat>" + xml(parts[0]) + "</lat><lng>" + xml(at.get("longitude").getAsString())
                + "</lng></location></geometry></result></GeocodeResponse>";
    }

    private static String component(String name, String type) {
        return "<address_component><long_name>" + xml(name) + "</long_name><short_name>" + xml(name)
                + "</short_name><type>" + type + "</type><type>political</type></address_component>";
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- helpers

    private static JsonObject answer(String status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        result.addProperty("message", message);
        return result;
    }

    private static JsonObject answer(String status, String message, String key, JsonElement value) {
        JsonObject result = answer(status, message);
        result.add(key, value);
        return result;
    }

    private static String str(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
    }

    private static int toInt(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Great-circle distance in miles between two objects with latitude/longitude fields. */
    private static double miles(JsonObject a, JsonObject b) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(str(a, "latitude")));
            double lat2 = Math.toRadians(Double.parseDouble(str(b, "latitude")));
            double dLng = Math.toRadians(Double.parseDouble(str(b, "longitude")) - Double.parseDouble(str(a, "longitude")));
            double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 3958.8 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
