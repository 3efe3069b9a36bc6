package rm.aa.adremover;

import config.AdRemoverConfig;

import android.text.TextUtils;
import android.util.Log;

import com.selsarel.application.MainApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class RMApplication extends MainApplication {
    @Override
    public final void onCreate() {
        super.onCreate();
        AdRemoverConfig config = AdRemoverConfig.getInstance();
        try {
            // Read the encrypted host list bundled in the assets
            InputStream open = getAssets().open(cipher.StringCipher.decrypt("", ""));
            StringBuffer stringBuffer = new StringBuffer();
            if (open != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(open);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuffer.append(readLine);
                }
                open.close();
            }
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                String decrypted = cipher.StringCipher.decrypt(stringBuffer.toString(), cipher.StringCipher.decrypt("", ""));
                JSONArray jSONArray = new JSONArray(decrypted);
                int i = 0;
                while (true) {
                    if (i >= jSONArray.length()) {
                        break;
                    }
                    config.blockedHosts.add(jSONArray.getString(i));
                    i++;
                }
            }
        } catch (Exception e) {
            Log.w(cipher.StringCipher.decrypt("", ""), cipher.StringCipher.decrypt("", "") + e);
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks(new lifecycle.ActivityCallbacks());
    }
}
