/*
 * Reads the "hosts" asset line by line inside doInBackground and adds each line to the shared
 * static set that HostsBlocklist.isBlocked reads, so lookups made while loading runs see only the
 * entries added so far.
 */
package app.adblock;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads assets/hosts into HostsBlocklist.blockedHosts on a background
 * thread.
 */
public final class HostsLoader extends AsyncTask<Void, Void, Void> {

    public final Context context;

    public HostsLoader(Context context) {
        this.context = context;
    }

    @Override
    public final Void doInBackground(Void... args) {
        try {
            InputStream is = context.getAssets().open("hosts");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader in = new BufferedReader(isr);
            String line;
            // Lines are stored exactly as read. isBlocked looks up whole host strings, so a line
            // can match only if it is exactly a host name or a parent domain.
            while ((line = in.readLine()) != null) {
                HostsBlocklist.blockedHosts.add(line);
            }
            in.close();
            isr.close();
            is.close();
        } catch (IOException ignored) {
        }
        return null;
    }
}
