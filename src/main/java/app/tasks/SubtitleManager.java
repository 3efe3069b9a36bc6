/*
 * Process-wide holder for the subtitle settings store, built on the application context, and a
 * subtitle file browser. SubtitleController creates the single instance lazily, and the save and
 * enable tasks read settingsStore from it.
 */
package app.tasks;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.database2.SubtitleSettingsDao;

/**
 * 字幕数据管理器（单例）
 * 持有字幕设置数据访问对象和字幕文件搜索器
 */
public final class SubtitleManager {

    public static final Logger2 LOG = new Logger2("SubtitleManagerImpl");

    /**
     * Volatile so the unlocked first check in SubtitleController's constructor never sees a partly
     * built manager.
     */
    public static volatile SubtitleManager instance;

    /** 字幕设置数据访问对象 */
    public final SubtitleSettingsDao settingsStore;
    
    /** 字幕文件搜索器 */
    public final SubtitleFileBrowser fileSearcher;

    public SubtitleManager() {
        this.fileSearcher = new SubtitleFileBrowser();
        this.settingsStore = new SubtitleSettingsDao(AppContext.applicationContext);
    }
}
