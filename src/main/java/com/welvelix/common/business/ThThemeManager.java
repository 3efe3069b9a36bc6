/*
 * Holds the app's themes as a singleton. init is called once with the start-up style resources,
 * the list of theme specs and a ThemeConfiguration. Each spec is stored both in a list, which
 * keeps the given order, and in a SparseArray keyed by theme id for lookups. The current theme id
 * always comes from the configuration callback. notifyThemeChanged hands off to the activity
 * manager so that open activities are recreated.
 */
package com.welvelix.common.business;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.welvelix.common.activity.ThinkActivityManager;

import java.util.ArrayList;
import java.util.List;

public class ThThemeManager {

    private static ThThemeManager gInstance;

    /**
     * Volatile and written last in init, so a thread that reads true also sees the fields init
     * assigned before it.
     */
    private volatile boolean mIsThemeInitialized = false;

    @StyleRes
    private int mAppInitTransparentTheme;
    @StyleRes
    private int mAppInitTheme;
    private List<ThemeSpec> mAppThemesList =  new ArrayList<>();
    /**
     * Keyed by ThemeSpec.themeId. If two specs share an id, only the last one added is kept here,
     * while the list keeps both.
     */
    private SparseArray<ThemeSpec> mAppThemesMap = new SparseArray<>();
    private ThemeSpec mAppDefaultThemeSpec;
    private ThemeConfiguration mAppThemeConfiguration;


    public static class ThemeSpec {

        public final int themeId;

        @ColorRes
        public final int themeColorResId;

        @StyleRes
        public final int theme;

        @StyleRes
        public final int transparentTheme;

        public ThemeSpec(int themeId, @ColorRes int themeColorResId, @StyleRes int theme,
                         @StyleRes int transparentTheme) {

            this.themeId = themeId;
            this.themeColorResId = themeColorResId;
            this.theme = theme;
            this.transparentTheme = transparentTheme;
        }


    }

    /**
     * Adds no fields of its own and differs from ThemeSpec only in its type.
     */
    public static class LightThemeSpec extends ThemeSpec {

        public LightThemeSpec(int themeId, @ColorRes int themeColorResId, @StyleRes int theme,
                              @StyleRes int transparentTheme) {
            super(themeId, themeColorResId, theme, transparentTheme);
        }
    }


    /**
     * Its fields are package-private and are read only by init.
     */
    public static class ApplicationInitThemeResIds {

        @StyleRes
        int appInitTheme;
        @StyleRes
        int appInitTransparentTheme;

        public ApplicationInitThemeResIds(@StyleRes int appInitTheme, @StyleRes int appInitTransparentTheme) {
            this.appInitTheme = appInitTheme;
            this.appInitTransparentTheme = appInitTransparentTheme;
        }
    }

    public static class AppThemeSpecsInfo {

        List<ThemeSpec> appThemesList;
        ThemeSpec appDefaultThemeSpec;

        public AppThemeSpecsInfo(@NonNull List<ThemeSpec> appThemesList, @NonNull ThemeSpec appDefaultThemeSpec) {
            this.appThemesList = appThemesList;
            this.appDefaultThemeSpec = appDefaultThemeSpec;
        }
    }

    private ThThemeManager() {

    }

    /**
     * Returns false for any id not passed to init, including every id before init has run.
     */
    public boolean isValidThemeId(int themeId) {

        return mAppThemesMap.get(themeId) != null;

    }

    public boolean isThemeInitialized() {

        return mIsThemeInitialized;

    }

    public int getAppInitTheme() {
        return mAppInitTheme;
    }

    public int getAppInitTransparentTheme() {
        return mAppInitTransparentTheme;
    }

    @Nullable
    public ThemeSpec getAppDefaultThemeSpec() {
        return mAppDefaultThemeSpec;
    }

    /**
     * Returns the internal list itself, so changes made by a caller change the manager's own list.
     */
    public List<ThemeSpec> getThemeSpecs() {
        return mAppThemesList;
    }

    @Nullable
    public  ThemeSpec getTheme(int themeId) {
        return mAppThemesMap.get(themeId);
    }

    public static ThThemeManager getInstance() {
        if (gInstance == null) {
            synchronized (ThThemeManager.class) {
                if (gInstance == null) {
                    gInstance =  new ThThemeManager();
                }
            }
        }

        return gInstance;
    }

    public synchronized void init(@NonNull ApplicationInitThemeResIds appInitTheme,
                                  @NonNull AppThemeSpecsInfo appThemesSpec,
                                  @NonNull ThemeConfiguration appThemeConfiguration) {

        mAppInitTheme = appInitTheme.appInitTheme;
        mAppInitTransparentTheme = appInitTheme.appInitTransparentTheme;

        // Entries are appended rather than replaced, so a second call to init adds the new specs
        // after the old ones.
        for (ThemeSpec theme : appThemesSpec.appThemesList) {

            mAppThemesMap.put(theme.themeId, theme);
            mAppThemesList.add(theme);

        }

        mAppDefaultThemeSpec = appThemesSpec.appDefaultThemeSpec;
        mAppThemeConfiguration = appThemeConfiguration;

        mIsThemeInitialized = true;

    }

    public void notifyThemeChanged() {

        // Does not change any state here. The new theme takes effect only through getAppThemeId
        // once the activities are recreated.
        ThinkActivityManager.getInstance().notifyRecreate();

    }

    public int getAppThemeId(Context context) {

        // Returns 0 until init has supplied a configuration.
        return mAppThemeConfiguration != null ? mAppThemeConfiguration.getAppThemeId(context) : 0;

    }

    public interface ThemeConfiguration{

        int getAppThemeId(Context context);
    }
}
