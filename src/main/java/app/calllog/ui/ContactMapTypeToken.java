/*
 * Gson type token that holds the generic HashMap<String, String> type, letting JSON deserialize
 * into a string-keyed, string-valued map.
 */
package app.calllog.ui;

import com.google.gson.reflect.TypeToken;
import com.software.backcasey.simplephonebook.MainActivity;

import java.util.HashMap;

public class ContactMapTypeToken extends TypeToken<HashMap<String, String>> {

    public ContactMapTypeToken(MainActivity activity) {}
}
