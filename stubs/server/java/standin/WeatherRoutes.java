// Stand-in for the outside weather services the smart-home weather panel reads (a city weather
// service and a PM2.5 service), not theirs: their addresses follow the ling.server setting here.
// The answer is computed from the city asked (its weather code, or its name for PM2.5), so each
// city keeps its own weather: /data/cityinfo/<code>.html (weather, low and high), /data/sk/<code>.html
// (current temperature) and /api/querys/pm2_5.json?city=<name> (a one-station array).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static standin.BackendServer.register;
import static standin.State.str;

final class WeatherRoutes {

    /** The cities the app's city-code table knows: name, weather code. */
    private static final String[][] CITIES = {{"北京", "101010100"}, {"上海", "101020100"}, {"广州", "101280101"},
            {"深圳", "101280601"}, {"杭州", "101210101"}};
    private static final String[] WEATHER = {"晴", "多云", "阴", "小雨", "雷阵雨"};

    private WeatherRoutes() {
    }

    static void install() {
        for (String[] city : CITIES) {
            register("/data/cityinfo/" + city[1] + ".html", (req, st) -> cityInfo(city[0]));
            register("/data/sk/" + city[1] + ".html", (req, st) -> current(city[0]));
        }
        register("/api/querys/pm2_5.json", WeatherRoutes::pm25);
    }

    /** {"weatherinfo": {city, weather, temp1 (high), temp2 (low)}}. */
    private static JsonElement cityInfo(String city) {
        // Weather, temperatures and PM2.5 all come from the city name's hashCode rather than from
        // observations, so a given city always gets the same answer, unlike a live weather
        // service.
        int t = temp(city);
        JsonObject info = new JsonObject();
        info.addProperty("city", city);
        info.addProperty("weather", WEATHER[Math.floorMod(city.hashCode(), WEATHER.length)]);
        info.addProperty("temp1", (t + 4) + "℃");
        info.addProperty("temp2", (t - 4) + "℃");
        return wrap(info);
    }

    /** {"weatherinfo": {city, temp}}: the temperature now, a whole number of degrees. */
    private static JsonElement current(String city) {
        JsonObject info = new JsonObject();
        info.addProperty("city", city);
        info.addProperty("temp", String.valueOf(temp(city)));
        return wrap(info);
    }

    /** [{area, pm2_5}] for ?city=; nothing for a city without a station. */
    private static JsonElement pm25(JsonObject req, State st) {
        JsonArray out = new JsonArray();
        String city = str(req, "city");
        for (String[] c : CITIES) {
            if (c[0].equals(city)) {
                JsonObject station = new JsonObject();
                station.addProperty("area", city);
                station.addProperty("pm2_5", 20 + Math.floorMod(city.hashCode(), 60));
                out.add(station);
            }
        }
        return out;
    }

    private static int temp(String city) {
        return 8 + Math.floorMod(city.hashCode() / 7, 22);
    }

    private static JsonObject wrap(JsonObject info) {
        JsonObject out = new JsonObject();
        out.add("weatherinfo", info);
        return out;
    }
}
