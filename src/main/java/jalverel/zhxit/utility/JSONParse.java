/*
 * Parses a JSON string into a JSONObject or a JSONArray. It returns null instead of throwing when
 * parsing fails or the text holds the other kind of value.
 */
package jalverel.zhxit.utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONParse {
    public static JSONObject toJsonObject(String jsonString) {
        JSONTokener jsonTokener = new JSONTokener(jsonString);
        JSONObject object = null;
        try {
            // nextValue reads only the first value. For input "[1,2]" it returns a JSONArray, so
            // the cast throws ClassCastException and the method returns null.
            object = (JSONObject) jsonTokener.nextValue();
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }

        return object;
    }

    public static JSONArray toJsonArray(String jsonString) {
        JSONTokener jsonTokener = new JSONTokener(jsonString);
        JSONArray array = null;
        try {
            array = (JSONArray) jsonTokener.nextValue();
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }

        return array;
    }
}
