/*
 * Mutable holder of four raw ArrayList fields for top, local and video news and channels, which
 * its users assign.
 */
package news.holder;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class NewsLists {
    @NonNull public ArrayList topNews;
    @NonNull public ArrayList localNews;
    @NonNull public ArrayList videoNews;
    @NonNull public ArrayList channels;
}
