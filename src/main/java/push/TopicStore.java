/*
 * Persists the topics whose unsubscribe has not yet been confirmed, as a JSON array string in the
 * push_profile preferences; PushManager and the listeners add to and remove from this list.
 */
package push;

import android.content.Context;

import androidx.annotation.NonNull;

import app.prefs.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public final class TopicStore {
    public static final SharedPreferencesHelper prefs = new SharedPreferencesHelper("push_profile");

    /**
     * 最后一个退订失败的主题列表
     */
    public static ArrayList loadUnsubscribedTopics(@NonNull Context context) {
        ArrayList unsubscribeTopics = new ArrayList<>();
        // With no stored value, an empty list is returned.
        String unsubscribeTopicStr = prefs.getString(context, "to_be_unsubscribe_topic_list", null);
        if (unsubscribeTopicStr != null) {
            try {
                JSONArray array = new JSONArray(unsubscribeTopicStr);
                for (int i = 0; i < array.length(); i++) {
                    String topic = array.getString(i);
                    unsubscribeTopics.add(topic);
                }
            } catch (JSONException e) {
                // On malformed JSON the error is printed and whatever entries were parsed before
                // it are returned, possibly none.
                e.printStackTrace();
            }
        }

        return unsubscribeTopics;
    }

    public static void saveUnsubscribedTopics(@NonNull Context context,  ArrayList unsubscribedTopics) {
        JSONArray array = new JSONArray();
        Iterator iterator = unsubscribedTopics.iterator();

        while(iterator.hasNext()) {
            String unsubscribe = (String)iterator.next();
            array.put(unsubscribe);
        }

        // The whole list replaces the stored value; an empty list is stored as [].
        String arrayStr = array.toString();
        prefs.putString(context, "to_be_unsubscribe_topic_list", arrayStr);
    }
}
