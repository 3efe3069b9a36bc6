/*
 * Sets up the app process when it starts and reacts to process lifecycle events. Tag registration
 * for Logger2 runs in attachBaseContext, before onCreate. onCreate then runs in a fixed order:
 * XLog console and file printers and the crash handler, a few stored user settings (log level,
 * region override, night mode), the AppDelegate list and each delegate's onApplicationCreate, the
 * news router, fresh-install or upgrade records in shared preferences, and remote config. The
 * delegates field is shared state: onCreate fills it, and the remote-config observer reads it
 * again whenever config becomes ready or refreshes. Process lifecycle events reach onStateChanged
 * only because onCreate registers this object with ProcessLifecycleOwner.
 */
package com.selsarel.application;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.download.list.BookmarkAdapter;
import app.download.list.BookmarksAdapter;
import app.download.list.DownloadListAdapter2;
import com.selsarel.main.ui.adapter.DownloadingListAdapter;
import com.selsarel.main.ui.adapter.AllLocalVideoListAdapter;
import com.selsarel.main.ui.adapter.BrowserInputUrlHintAdapter;
import com.selsarel.main.ui.adapter.AllLocalVideoFolderAdapter;
import com.selsarel.main.ui.adapter.SkuListAdapter;
import app.ads8.AdManager;
import com.velvotra.admob.AdmobAdMediation;
import com.selsarel.ads.AdsAppDelegate;
import com.velvotra.core.PendingAds;
import ads2.AdsManager;
import app.music.ui.MusicAnalytics;
import app.media.helper.AnalyticsTracker;
import app.media.helper.AppForegroundObserver;
import app.media.helper.DeviceMediaLibraryStore;
import app.media.helper.Directories;
import com.selsarel.main.business.AlbumController;
import app.media.helper.TabStorage;
import com.selsarel.main.business.ThumbnailHelper;
import news.category.drag.CategoryDragCallback;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.NeverCleanStrategy;
import com.elvishew.xlog.printer.file.naming.ChangelessFileNameGenerator;
import com.selsarel.common.ui.DeveloperActivity;
import com.selsarel.main.business.download.service.ToolbarService;
import com.selsarel.main.service.ClearWebBrowserCacheService;
import com.selsarel.main.service.SyncToSystemAlbumWorker;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.BookmarksActivity;
import com.selsarel.main.ui.activity.ChooseLanguageActivity;
import com.selsarel.main.ui.activity.DetectByShareActivity;
import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.PreviewImageActivity;
import com.selsarel.main.ui.activity.RemoveAdsActivity;
import com.selsarel.main.ui.activity.SetSecurityActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.ui.activity.VerifyEmailActivity;
import com.selsarel.main.ui.activity.VerifySecurityQuestionActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;
import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;
import com.selsarel.main.ui.presenter.CastPickPhotoFolderListPresenter;
import com.selsarel.main.ui.presenter.DownloadFromAppPresenter;
import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;
import com.selsarel.main.ui.presenter.DownloadManagerPresenter;
import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;
import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;
import com.selsarel.main.ui.presenter.SettingPresenter;
import com.selsarel.main.ui.presenter.VerificationCodePresenter;
import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;
import com.selsarel.main.ui.presenter.WebBrowserPresenter;
import com.selsarel.main.ui.view.DownloadBottomSheetView;
import com.selsarel.main.ui.view.NavigationDotView;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;
import com.welvelix.thcommon_newsui.manager.NewsSourceStationStatsManager;
import com.welvelix.thcommon_newsui.manager.NewsSourceStationStatsStorage;
import com.welvelix.thcommon_newsui.manager.NotInterestedNewsDataUtil;
import com.welvelix.thcommon_newsui.manager.ReadNewsDataManager;
import com.welvelix.thcommon_newsui.ui.activity.ItemNewsActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsSourceActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsSummaryActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsTabManagerActivity;
import com.welvelix.thcommon_newsui.ui.activity.ReadNewsRecordListActivity;
import com.welvelix.thcommon_newsui.ui.activity.StarNewsListActivity;
import com.welvelix.thcommon_newsui.ui.activity.TopicFollowingActivity;

import com.welvelix.common.ThinkApplication;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolTasksExecutor;

import app.database.AlbumDao;
import app.database.LoggingDao;
import app.database.TabDao;
import app.database.TabGroupDao;
import app.database.TabHistoryDao;

import app.handler.AppDelegate;
import app.handler.AppInitDelegate;

import app.injection.DetectCache;
import com.selsarel.main.business.mediadownload.ThMediaDownloader;
import app.injection.MediaDownloadConfigParser;

import com.selsarel.main.ui.fragment.dialogfragment.MenuBottomSheetDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseDownloadLocationDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DisplayModeDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ImageAndVideoDownloadSelectDialogFragment;
import app.dialog.SelectableItem;

import app.ui2.AddOnlineRecommendationDialog;
import app.ui2.AllLocalVideoFolderFragment;
import com.selsarel.main.ui.fragment.AllLocalVideoListFragment;
import app.ui2.BrowserFragment;
import app.ui2.CastPickPhotoFolderFragment;
import com.selsarel.main.ui.fragment.DownloadFromAppFragment;
import com.selsarel.main.ui.fragment.DownloadedAlbumListFragment;
import com.selsarel.main.ui.fragment.DownloadedListFragment;
import com.selsarel.main.ui.fragment.DownloadedParentListFragment;
import com.selsarel.main.ui.fragment.DownloadedSelectFragment;
import com.selsarel.main.ui.fragment.LocalTabFragment;
import com.selsarel.main.ui.fragment.MoreLocalSingleBottomMenuFragment;
import com.selsarel.main.ui.fragment.VaultTabFragment;
import com.selsarel.main.ui.fragment.WebBrowserHomeFragment;
import com.selsarel.main.ui.fragment.DownloadFromWebBrowserFragment;

import com.welvelix.common.CrashHandler;
import app.media3.DownloadTaskActions;
import app.media3.MediaUtils;
import com.selsarel.common.util.ShareHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;

import app.downloadlist.DownloadListAdapter;

import app.defaults.AppHelper;

import com.selsarel.main.ui.view.DownloadFromLinkLoginBottomSheet;

import com.velvotra.max.MaxAdMediation;

import app.media.FeedbackAnswer;
import com.selsarel.main.model.DisplayModeGroupForLocalVideos;
import app.media.ViewCountConfig;

import app.license.LicenseManager;
import app.news.AppRouter;
import app.news.NewsConfig;
import app.news.RouterConfigHolder;

import app.explore.ui.FollowedNewsSourceAdapter;
import app.explore.ui.NewsCategoryPagerAdapter;
import app.explore.ui.NewsSourceAdapter;
import app.explore.ui.NewsTabUndisplayAdapter;
import app.explore.ui.TabManagerAdapter;

import app.tasks2.NightModeHelper;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.permission.policy.ExtendedPermissionPolicy;
import app.permission.policy.FullPermissionPolicy;

import com.selsarel.main.business.download.business.ImagePreDownloadController;
import app.download.callback.VideoPreDownloadController;

import app.prefs.SharedPreferencesHelper;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.FirebaseRemoteConfigProvider;
import com.welvelix.common.remoteconfig.RemoteConfigParams;

import com.selsarel.main.business.appexitremind.AppExitRemindController;



import app.permission.RuntimePermissionHelper;

import app.state2.InstanceHolder;

import com.selsarel.main.business.download.business.downloader.DownloaderForM3U8;

import com.selsarel.common.EasyTrackHelper;
import app.web.LoggerHolder;
import app.web.PlayerLoggerHolder;

import com.selsarel.main.business.asynctask.SyncToSystemAlbumAsyncTask;
import com.selsarel.main.business.asynctask.DeleteLocalFileAsyncTask;
import com.selsarel.main.business.asynctask.MoveIntoVaultAsyncTask;
import com.selsarel.main.business.asynctask.TransferDownloadedFilesAsyncTask;
import com.selsarel.main.business.asynctask.DownloadFavIconsAsyncTask;
import com.selsarel.main.business.asynctask.DeleteDownloadedTaskAsyncTask;
import com.selsarel.main.business.asynctask.MoveOutOfVaultAsyncTask;

import com.selsarel.common.glide.modelloader.LocalVideoThumbnailModelLoader;
import app.video.thumbnail.MediaThumbnailLoader;

import app.callbacks.MainTopicsModuleFragment;

import analytics.EventTracker;

import tts.TtsHelper;

import app.util2.AppUtils;
import app.util2.FormatUtils;
import app.util2.LoggerInit;

import app.service.compat.NewsVoicePlaybackService;

/**
 * The same object is both the Application and the process-wide lifecycle observer, so no separate
 * observer object has to be kept alive for onStateChanged to keep receiving events.
 */
public class MainApplication extends ThinkApplication implements LifecycleEventObserver {
    /**
     * Assigned once in onCreate, after the crash handler is installed and before remote config
     * starts; any read before that assignment sees null.
     */
    public static Logger2 logger;
    /**
     * Raw list of AppDelegate objects, filled in onCreate with AppInitDelegate first and
     * AdsAppDelegate second; each element is cast to AppDelegate when used, so anything else added
     * here would throw ClassCastException at the cast. List order is call order for
     * onApplicationCreate and for both remote-config callbacks. The observer reads this field each
     * time it fires, so changing the list after onCreate changes who hears later Ready or Refresh
     * updates.
     */
    public ArrayList delegates;

    /**
     * Builds an explicit Intent for ToolbarService and asks the platform to stop it; onCreate
     * calls this near its end, and stopping a service that is not running simply returns false, so
     * the call is harmless on a cold start.
     */
    public static void stopToolbarService(Context context) {
        Intent intent = new Intent(context, ToolbarService.class);
        Logger2 log = AnalyticsTracker.LOG;
        context.stopService(intent);
    }

    /**
     * Supplies the locale override for the app: the value stored under the "language" preference,
     * parsed by AppHelper.parseLocale, or null when no language has been chosen.
     */
    @Override
    public final Locale getLocale(Context context) {
        // A null context is reported as an IllegalStateException through ThinkCrashlytics instead of
        // being thrown, so the caller still gets null back and keeps running.
        if (context == null) {
            ThinkCrashlytics.getInstance().logException(new IllegalStateException("Call getLocale(Context context), but context is null"));
            // Null is returned here rather than a default locale, matching the result for a
            // missing preference.
            return null;
        }
        // The key is read through the shared PREFS helper with a null default, so a user who never
        // picked a language gets null and no parsing happens.
        String language = AnalyticsTracker.PREFS.getString(context, "language", null);
        if (language == null) {
            // An unset language and a null context give the same null result, so callers can't
            // tell these two cases apart.
            return null;
        }
        // Whatever string was saved under "language" must be in a form AppHelper.parseLocale
        // accepts, since it is passed to the parser unchanged.
        return AppHelper.parseLocale(language);
    }

    /**
     * Runs before onCreate, so every tag below is already registered when the classes named here
     * start logging through Logger2 during startup.
     */
    @Override
    public final void attachBaseContext(Context context) {
        // The superclass call comes first so the base context is attached before anything else
        // runs; Context methods used on this object before that point would fail.
        super.attachBaseContext(context);
        // Each call pairs a class with a fixed tag string that Logger2 keeps for that class; the
        // strings are passed exactly as written and are not built or checked here. A class added
        // to this list gets its tag the same way.
        Logger2.registerTag(AdsAppDelegate.class, "260B1C252F173202030A033E1313");
        Logger2.registerTag(LoggingDao.class, "26030D1132301F13072C0B290204330E1C0F1B0619");
        Logger2.registerTag(TabDao.class, "330E0D203E08");
        Logger2.registerTag(TabHistoryDao.class, "330E0D3336131E330E0D232D0803172B0E0B");
        Logger2.registerTag(TabGroupDao.class, "330E0D232D0803172B0E0B");
        Logger2.registerTag(AlbumDao.class, "26030D1132231708");
        Logger2.registerTag(DetectCache.class, "330722013B0E172300180A330817033C1B052B02");
        Logger2.registerTag(MediaDownloadConfigParser.class, "330722013B0E172300180A330817032E1F0D");
        Logger2.registerTag(ThMediaDownloader.class, "330722013B0E172300180A330817030A1D");
        Logger2.registerTag(TransferDownloadedFilesAsyncTask.class, "331D0E0A2C0113152B0013310B19060B0A00190E1A021C2E17260915330E1C0F");
        Logger2.registerTag(MoveIntoVaultAsyncTask.class, "2A00190116090208390E11331337141601070B06050C");
        Logger2.registerTag(MoveOutOfVaultAsyncTask.class, "2A001901101202280939052A0B02261C160A3C33171404");
        Logger2.registerTag(DeleteLocalFileAsyncTask.class, "230A03012B023A080C0E08190E1A022E1C1D310422061C04");
        Logger2.registerTag(SyncToSystemAlbumAsyncTask.class, "341601070B08251E1C1B0132261A051A02252C1E18043B0E1734");
        Logger2.registerTag(DownloadFavIconsAsyncTask.class, "2300180A33081703290E12160419091C2E17260915330E1C0F");
        Logger2.registerTag(DeleteDownloadedTaskAsyncTask.class, "230A03012B023208180108300612020B3B052C0C37141601070B06050C");
        Logger2.registerTag(ThumbnailHelper.class, "33071A093D09170E03270133171315");
        Logger2.registerTag(DeviceMediaLibraryStore.class, "230A190D3C023B020B0605130E14150E1D1D0C1319150A");
        Logger2.registerTag(TabStorage.class, "300A0D263E041D21001D133E15122B061C101C0818131D0008330204");
        Logger2.registerTag(AlbumController.class, "26030D11322419091B1D0B330B1315");
        Logger2.registerTag(AppExitRemindController.class, "261F1F21270E02350A020D31033508011B16300B1A021D");
        Logger2.registerTag(AppForegroundObserver.class, "240001102D081A0B0A1D");
        Logger2.registerTag(ImagePreDownloadController.class, "2E020E033A3704022B0013310B19060B2C0B311304080303012D");
        Logger2.registerTag(DownloaderForM3U8.class, "2300180A330817030A1D2230153B543A57");
        Logger2.registerTag(VideoPreDownloadController.class, "31060B01303704022B0013310B19060B2C0B311304080303012D");
        Logger2.registerTag(ToolbarService.class, "330000083D0604340A1D12360413");
        Logger2.registerTag(DisplayModeGroupForLocalVideos.class, "23061C1433060F2A000B01181519121F290B2D2B19040E0332360313081C");
        Logger2.registerTag(FeedbackAnswer.class, "340A0C112D0E021E3E1A012C131F0801260A3908");
        Logger2.registerTag(ViewCountConfig.class, "23061C1433060F2A000B01181519121F");
        Logger2.registerTag(DownloadBottomSheetView.class, "2300180A130817032D00102B081B34070A012B311F0218");
        Logger2.registerTag(DownloadFromLinkLoginBottomSheet.class, "2300180A33081703291D0B322B1F0904230B380E1825001B10300A250F0A0A10");
        Logger2.registerTag(NavigationDotView.class, "290E190D3806020E0001203013200E0A18");
        Logger2.registerTag(SkuListAdapter.class, "2E0E0D253B0606130A1D");
        Logger2.registerTag(BrowserInputUrlHintAdapter.class, "251D00132C02042E011F112B32040B27060A2B2612061F1B012D");
        Logger2.registerTag(AllLocalVideoFolderAdapter.class, "260303283004170B3906003A083008030B012D2612061F1B012D");
        Logger2.registerTag(BookmarkAdapter.class, "2500000F3206040C261B01321437030E1F103A15");
        Logger2.registerTag(DownloadListAdapter.class, "260303283004170B3906003A0834061C0A253B0606130A1D");
        Logger2.registerTag(AllLocalVideoListAdapter.class, "260303283004170B3906003A083A0E1C1B253B0606130A1D");
        Logger2.registerTag(DownloadListAdapter2.class, "2300180A330817030A0B28361402260B0E142B0204");
        Logger2.registerTag(DownloadingListAdapter.class, "2300180A33081703060103130E05132E0B052F131315");
        Logger2.registerTag(BookmarksAdapter.class, "2500000F3206040C1C2E003E1702021D");
        // Activity classes start here, then presenters, fragments and dialogs, services and
        // helpers; the order only groups them and has no effect on the mapping.
        Logger2.registerTag(VaultActivity.class, "310E1A082B26151306190D2B1E");
        Logger2.registerTag(DownloadTaskVideoPlayerActivity.class, "2300180A330817033B0E1734311F030A003433060F260C1B0D290E021E");
        Logger2.registerTag(WebBrowserNavigationActivity.class, "300A0D262D0801140A1D2A3E111F000E1B0D300937041B061236130F");
        Logger2.registerTag(AppLicenseUpgradeActivity.class, "261F1F28360413091C0A312F0004060B0A253C131F11061B1D");
        Logger2.registerTag(ChooseLanguageActivity.class, "2407000B2C023A060108113E0013260C1B0D290E021E");
        Logger2.registerTag(DetectByShareActivity.class, "230A1B013C13341E3C07052D0237041B061236130F");
        Logger2.registerTag(ImportVideosActivity.class, "2E021F0B2D13200E0B0A0B2C26151306190D2B1E");
        Logger2.registerTag(LandingActivity.class, "2B0E0100360911260C1B0D290E021E");
        Logger2.registerTag(VerifyEmailActivity.class, "310A1D0D391E330A0E06081E04020E19061026");
        Logger2.registerTag(VerifySecurityQuestionActivity.class, "310A1D0D391E25020C1A1636130F361A0A172B0E19092E0C1036111F1316");
        Logger2.registerTag(MainActivity.class, "2A0E060A1E04020E19061026");
        Logger2.registerTag(BookmarksActivity.class, "2500000F3206040C1C2E072B0E000E1B16");
        Logger2.registerTag(RemoveAdsActivity.class, "350A020B290237031C2E072B0E000E1B16");
        Logger2.registerTag(PasscodeLockActivity.class, "370E1C173C0812022300073426151306190D2B1E");
        Logger2.registerTag(PreviewImageActivity.class, "371D0A123602012E020E033A26151306190D2B1E");
        Logger2.registerTag(OnlineIptvPlaylistActivity.class, "2801030D31023F171B193433060F0B061C101E04020E19061026");
        Logger2.registerTag(SetSecurityActivity.class, "340A1B2132061F0B2E0C1036111F13162A1C");
        // Presenter classes; each registerTag call stands alone, so one registration failing to
        // matter for a class has no effect on the others.
        Logger2.registerTag(AllLocalVideoFolderListPresenter.class, "260303283004170B3906003A083008030B012D2B1F141B3F163A1413091B0A16");
        Logger2.registerTag(DownloadingListPresenter.class, "2300180A33081703060103130E05133F1D012C0218130A1D");
        Logger2.registerTag(SettingPresenter.class, "340A1B10360911371D0A173A0902021D");
        Logger2.registerTag(DownloadedAlbumListPresenter.class, "2300180A330817030A0B253305030A2306172B3704021C0A0A2B0204");
        Logger2.registerTag(DownloadManagerPresenter.class, "2300180A33081703220E0A3E0013153F1D012C0218130A1D");
        Logger2.registerTag(VerificationCodePresenter.class, "310A1D0D390E15061B060B312419030A3F163A1413091B0A16");
        Logger2.registerTag(AllLocalVideoListPresenter.class, "260303283004170B3906003A083A0E1C1B342D020502011B012D");
        Logger2.registerTag(DownloadFromAppPresenter.class, "2300180A33081703291D0B322606173F1D012C0218130A1D");
        Logger2.registerTag(DownloadFromWebBrowserPresenter.class, "2300180A33081703291D0B323013052D1D0B281413153F1D012C0218130A1D");
        Logger2.registerTag(CastPickPhotoFolderListPresenter.class, "240E1C100F0E150C3F070B2B083008030B012D2B1F141B3F163A1413091B0A16");
        Logger2.registerTag(DownloadedListPresenter.class, "2300180A330817030A0B28361402371D0A173A0902021D");
        Logger2.registerTag(ImageAndVideoDownloadSelectPresenter.class, "2E020E033A2618033906003A083208180108300612340A03013C1326150A1C0131131315");
        Logger2.registerTag(WebBrowserHomePresenter.class, "300A0D262D0801140A1D2C300A13371D0A173A0902021D");
        Logger2.registerTag(WebBrowserPresenter.class, "300A0D262D0801140A1D342D020502011B012D");
        // Fragment and dialog classes follow, including the local-video, download and vault tabs.
        Logger2.registerTag(WebBrowserHomeFragment.class, "300A0D262D0801140A1D2C300A13211D0E0332021813");
        Logger2.registerTag(DownloadedSelectFragment.class, "2300180A330817030A0B373A0B13041B29163E001B02011B");
        Logger2.registerTag(BrowserFragment.class, "300A0D262D0801140A1D222D06110A0A0110");
        Logger2.registerTag(AddOnlineRecommendationDialog.class, "2500000F3206040C2A0B0D2B2104060802013113");
        Logger2.registerTag(LocalTabFragment.class, "2B000C0533331705291D05380A13091B");
        Logger2.registerTag(AllLocalVideoListFragment.class, "260303283004170B3906003A083A0E1C1B222D06110A0A0110");
        Logger2.registerTag(DownloadFromWebBrowserFragment.class, "2300180A33081703291D0B323013052D1D0B28141315291D05380A13091B");
        Logger2.registerTag(DownloadedListFragment.class, "2300180A330817030A0B28361402211D0E0332021813");
        Logger2.registerTag(MenuBottomSheetDialogFragment.class, "2A0A01111D080213000237370213132B0605330811211D0E0332021813");
        Logger2.registerTag(DisplayModeDialogFragment.class, "23061C1433060F2A000B011B0E170B0008222D06110A0A0110");
        Logger2.registerTag(ChooseDownloadLocationDialogFragment.class, "2407000B2C0232081801083006122B000C052B0E19092B0605330811211D0E0332021813");
        Logger2.registerTag(ImageAndVideoDownloadSelectDialogFragment.class, "2E020E033A2618033906003A083208180108300612340A03013C13320E0E030B382104060802013113");
        Logger2.registerTag(SelectableItem.class, "2300180A33081703290A052B1204023D0A093011170B3B06141B0E170B0008222D06110A0A0110");
        Logger2.registerTag(CastPickPhotoFolderFragment.class, "240E1C100F0E150C3F070B2B083008030B012D2104060802013113");
        Logger2.registerTag(MoreLocalSingleBottomMenuFragment.class, "2A001D0113081506033C0D31001A022D00102B081B2A0A011119151700020A0A2B");
        Logger2.registerTag(AllLocalVideoFolderFragment.class, "260303283004170B3906003A083008030B012D2104060802013113");
        Logger2.registerTag(DownloadedAlbumListFragment.class, "2300180A330817030A0B253305030A2306172B2104060802013113");
        Logger2.registerTag(DownloadedParentListFragment.class, "2300180A330817030A0B343E1513091B230D2C1330150E08093A0902");
        Logger2.registerTag(VaultTabFragment.class, "310E1A082B331705291D05380A13091B");
        Logger2.registerTag(DownloadFromAppFragment.class, "2300180A33081703291D0B32260617291D05380A13091B");
        Logger2.registerTag(SyncToSystemAlbumWorker.class, "341601070B08251E1C1B0132261A051A023330151D021D");
        Logger2.registerTag(ClearWebBrowserCacheService.class, "24030A052D3013052D1D0B281413152706172B08040E0A1C373A15000E0C0A");
        Logger2.registerTag(ShareHelper.class, "34070E163A2F130B1F0A16");
        Logger2.registerTag(DownloadTaskActions.class, "21060301101713150E1B0D30093E02031F012D");
        Logger2.registerTag(LoggerHolder.class, "33060410300C231503270133171315");
        Logger2.registerTag(MediaThumbnailLoader.class, "2B000C05332E1B06080A3037121B05010E0D332A19030A0328300612021D");
        Logger2.registerTag(LocalVideoThumbnailModelLoader.class, "2B000C05332A1303060E3037121B05010E0D332A19030A0328300612021D");
        Logger2.registerTag(DeveloperActivity.class, "230A1901330806021D2E072B0E000E1B16");
        Logger2.registerTag(PlayerLoggerHolder.class, "210E0C013D08190C3A1D0817021A170A1D");
        Logger2.registerTag(EasyTrackHelper.class, "220E1C1D0B15170404270133171315");
        Logger2.registerTag(FormatUtils.class, "341B1D0D31002313060317");
        Logger2.registerTag(LoggerInit.class, "37060103");
        Logger2.registerTag(ThreadPoolTasksExecutor.class, "33071D013E0326080003303E141D142A17013C1202081D");
        Logger2.registerTag(ThinkCrashlytics.class, "3307060A342404061C070826131F041C");
        // Router, ad manager, text-to-speech and news classes follow; the news managers and
        // activities are registered here as well, alongside the app's own classes.
        Logger2.registerTag(AppRouter.class, "290A18170A0E3B06010E033A15");
        Logger2.registerTag(AdManager.class, "300A0E10370204260B1C2D311313151C1B0D2B0E170B270A082F0204");
        Logger2.registerTag(TtsHelper.class, "331B1C2C3A0B06021D");
        Logger2.registerTag(CategoryDragCallback.class, "3406021433023F130A02303012150F270A082F0204240E03083D06150C");
        Logger2.registerTag(FollowedNewsSourceAdapter.class, "290A181719081A0B00182D2B021B260B0E142B0204");
        Logger2.registerTag(NewsCategoryPagerAdapter.class, "290A18171C06020208001626210406080201311337030E1F103A15");
        Logger2.registerTag(TabManagerAdapter.class, "290A18170B06142E1B0A091E0317171B0A16");
        Logger2.registerTag(NewsSourceAdapter.class, "290A18170C0803150C0A2D2B021B260B0E142B0204");
        Logger2.registerTag(NewsTabUndisplayAdapter.class, "32012B0D2C171A06162101281422060D26103A0A37030E1F103A15");
        Logger2.registerTag(StarNewsListActivity.class, "341B0E16110201142306172B26151306190D2B1E");
        Logger2.registerTag(TopicFollowingActivity.class, "33001F0D3C21190B030013360911260C1B0D290E021E");
        Logger2.registerTag(NewsSourceActivity.class, "290A18170C0803150C0A253C131F11061B1D");
        Logger2.registerTag(NewsSummaryActivity.class, "290A18170C121B0A0E1D1D1E04020E19061026");
        Logger2.registerTag(NewsTabManagerActivity.class, "290A18170B06142A0E0105380204260C1B0D290E021E");
        Logger2.registerTag(ItemNewsActivity.class, "2E1B0A09110201142E0C1036111F1316");
        Logger2.registerTag(NewsFollowingActivity.class, "290A181719081A0B00180D310037041B061236130F");
        Logger2.registerTag(ReadNewsRecordListActivity.class, "350A0E00110201143D0A073015122B061C101E04020E19061026");
        Logger2.registerTag(MainTopicsModuleFragment.class, "2A0E060A0B08060E0C1C293003030B0A29163E001B02011B");
        Logger2.registerTag(NewsSourceManager.class, "290A18170C0803150C0A293E0917000A1D");
        Logger2.registerTag(NewsSourceFollowDataUtil.class, "290A18170C0803150C0A22300B1A08182B052B0623130603");
        Logger2.registerTag(NewsSourceStationStatsStorage.class, "290A18170C0803150C0A372B06020E0001372B0602143C1B0B2D061102");
        Logger2.registerTag(ReadNewsDataManager.class, "350A0E00110201142B0E103E2A17090E08012D");
        Logger2.registerTag(NewsSourceStationStatsManager.class, "290A18170C0803150C0A372B06020E0001372B060214220E0A3E001315");
        Logger2.registerTag(FavoriteNewsDataManager.class, "210E190B2D0E0202210A132C2317130E2205310611021D");
        Logger2.registerTag(NotInterestedNewsDataUtil.class, "2E011B012D0205130A0B2A3A1005230E1B050A131F0B");
        Logger2.registerTag(NewsCategoryDataManager.class, "290A18171C060202080016262317130E2205310611021D");
        Logger2.registerTag(NewsVoicePlaybackService.class, "290A181709081F040A3F083E1E14060C04373A15000E0C0A");
        // Ad mediation classes are registered next, before the permission policy and permission
        // guide classes that close the list.
        Logger2.registerTag(PendingAds.class, "370A0100360911260B1C");
        Logger2.registerTag(AdsManager.class, "260B1C");
        Logger2.registerTag(MaxAdMediation.class, "2A0E17253B2A1303060E10360818");
        Logger2.registerTag(AdmobAdMediation.class, "260B020B3D26122A0A0B0D3E131F0801");
        Logger2.registerTag(FullPermissionPolicy.class, "3106190B0F02040A061C17360818321B0608");
        Logger2.registerTag(ExtendedPermissionPolicy.class, "2A061A0D0F02040A061C17360818321B0608");
        Logger2.registerTag(RuntimePermissionHelper.class, "351A0110360A13370A1D093614050E00012C3A0B06021D");
        Logger2.registerTag(RuntimePermissionGuideActivity.class, "351A0110360A13370A1D093614050E0001232A0E12022E0C1036111F1316");
    }

    /**
     * Order matters throughout: the logs directory feeds both the file printer and the crash file,
     * preferences are read before delegates run, and install records are written before
     * remote-config parameters read them back.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Looked up once and used twice: as the file printer's folder and as the parent of the
        // crash file.
        String logsDir = Directories.getLogsDir(this);
        // Logger2's static settings are set before XLog is configured, so both use the same fixed
        // tag.
        Logger2.tag = "OnePlayer";
        Logger2.enabled = true;
        // Level 4 is the starting value; it is replaced by 1 further down when either debug
        // preference is on.
        Logger2.level = 4;
        Logger2.enabled = true;
        // Because enabled was set to true just above, this copy is true and the XLog setup below
        // runs on every start.
        boolean logEnabled = Logger2.enabled;
        // This counter is not used until the last delegate loop at the end of onCreate, so it must
        // stay 0 until then.
        int index = 0;
        if (logEnabled) {
            // The XLog level is fixed here; the debug preferences read below only change Logger2's
            // level, not this config.
            LogConfiguration logConfig = new LogConfiguration.Builder().logLevel(5).tag("OnePlayer").build();
            // Logcat output; together with the file printer, every line XLog accepts goes to both
            // places.
            AndroidPrinter androidPrinter = new AndroidPrinter();
            // The file name is "log.txt". Each line follows "{d} {l}/{t}: {m}": date, level, tag
            // and message.
            FilePrinter filePrinter = new FilePrinter.Builder(logsDir)
                    .fileNameGenerator(new ChangelessFileNameGenerator("log.txt"))
                    .backupStrategy(new NeverBackupStrategy())
                    .cleanStrategy(new NeverCleanStrategy())
                    .flattener(new PatternFlattener("{d} {l}/{t}: {m}"))
                    .build();
            // A second run only warns and replaces the config, printers and logger.
            XLog.init(logConfig, androidPrinter, filePrinter);
        }
        // Either "debug_enabled" or "is_collect_log_enabled" being true switches Logger2 to level
        // 1; both default to false, so a new install keeps level 4.
        SharedPreferencesHelper prefs = AnalyticsTracker.PREFS;
        if (prefs.getBoolean(this, "debug_enabled", false) || prefs.getBoolean(this, "is_collect_log_enabled", false)) {
            Logger2.setLevel(1);
        }
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The previous default handler must be saved before the new one is installed. Reversed,
        // the saved value would be this handler itself and the old one would be lost.
        // CrashHandler.init does both, in that order; crashes are written beside the log file.
        crashHandler.init(logsDir + File.separator + "crash.txt");
        // Created after the crash handler so that a crash during the rest of startup is already
        // captured; it is first used when remote-config setup starts.
        logger = new Logger2("MainApplication");
        // The media library store gets the application context before any delegate runs, so
        // delegates can rely on it already existing.
        DeviceMediaLibraryStore.initInstance(this);
        // A stored "FakeRegion" overrides AppUtils.fakeRegion; with no stored value the static
        // field is left as it was.
        String fakeRegion = prefs.getString(this, "FakeRegion", null);
        if (fakeRegion != null) {
            AppUtils.fakeRegion = fakeRegion;
        }
        // addObserver must be called on the main thread, which is where onCreate runs; from here
        // on onStateChanged gets each process event, starting with ON_CREATE.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // "dark_mode" defaults to 3 and maps 1 to never night, 2 to always night and 3 to follow
        // the system. Example: nothing stored gives 3 and so MODE_NIGHT_FOLLOW_SYSTEM; any other
        // stored value, such as 0, sets nothing and leaves AppCompat's default.
        int darkMode = prefs.getInt(AppForegroundObserver.getInstance(this).context, 3, "dark_mode");
        if (darkMode != 1) {
            if (darkMode != 2) {
                if (darkMode == 3) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        (this.delegates = new ArrayList<>()).add(new AppInitDelegate());
        // Added after AppInitDelegate, so general initialisation runs before ad setup in every
        // loop over the list.
        this.delegates.add(new AdsAppDelegate());
        ArrayList appDelegates = this.delegates;
        // The size is read once before the loop, so exactly the delegates present at that moment
        // get onApplicationCreate, in list order.
        int delegateCount = appDelegates.size();
        int delegateIndex = 0;
        while (delegateIndex < delegateCount) {
            Object item = appDelegates.get(delegateIndex);
            delegateIndex++;
            ((AppDelegate) item).onApplicationCreate(this);
        }
        // Lazy singleton with a second check inside the lock, so two threads racing past the outer
        // check still create only one instance.
        if (NightModeHelper.instance == null) {
            synchronized (NightModeHelper.class) {
                if (NightModeHelper.instance == null) {
                    NightModeHelper.instance = new NightModeHelper();
                }
            }
        }
        NightModeHelper.instance.getClass();
        // The news feature is configured as disabled, with its label taken from a string resource;
        // the built config becomes the route's launcher.
        NewsConfig.Builder builder = new NewsConfig.Builder();
        builder.enabled = false;
        builder.label = getString(R.string.one_player_email);
        NewsConfig newsConfig = new NewsConfig(builder);
        // The same version code literal appears in the route info and in the install records
        // below, so a version change has to update every occurrence.
        String versionCode = String.valueOf(20504);
        // The route carries the package name string and the version string, with MainActivity as
        // the activity to open.
        RouterConfigHolder.RouteInfo routeInfo = new RouterConfigHolder.RouteInfo("oneplayer.local.web.video.player.downloader.vault", versionCode);
        routeInfo.activityClass = MainActivity.class;
        routeInfo.launcher = newsConfig;
        RouterConfigHolder routerConfigHolder = new RouterConfigHolder(routeInfo);
        // A lambda, so LicenseManager is asked each time the router checks, not once at startup;
        // licence changes after launch are seen.
        AppRouter.ProCheckerApi callbackDispatcher = () -> LicenseManager.getInstance().isDefaultLicensed();
        int routerVersion = AppRouter.version;
        // The router singleton gets its routes and checker by direct field assignment, so anything
        // reading AppRouter before this point sees the earlier values.
        AppRouter appRouter = AppRouter.Singleton.instance;
        appRouter.routes = routerConfigHolder;
        appRouter.proChecker = callbackDispatcher;
        // Same double-checked lazy creation as for NightModeHelper, here for InstanceHolder.
        if (InstanceHolder.instance == null) {
            synchronized (InstanceHolder.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new InstanceHolder();
                }
            }
        }
        InstanceHolder.instance.getClass();
        SharedPreferencesHelper installPrefs = AnalyticsTracker.PREFS;
        // "FreshInstall" defaults to true, so the first launch after install, with no key stored,
        // takes this branch.
        if (installPrefs.getBoolean(this, "FreshInstall", true)) {
            Logger2 mediaLog = MediaUtils.LOG;
            // On first launch the current version is stored both as the install version and as the
            // last-run version, with the first-open time in milliseconds; remote-config parameters
            // read these back below.
            installPrefs.putInt(this, 20504, "FreshInstallVersionCode");
            installPrefs.putLong(this, "first_open_time", System.currentTimeMillis());
            installPrefs.putInt(this, 20504, "VersionCode");
            ArrayList freshDelegates = this.delegates;
            int freshCount = freshDelegates.size();
            int freshIndex = 0;
            while (freshIndex < freshCount) {
                Object item = freshDelegates.get(freshIndex);
                freshIndex++;
                ((AppDelegate) item).getClass();
            }
            // Written last, after the other keys; if the process dies before this, the next start
            // repeats the branch and overwrites the same keys, including first_open_time.
            AnalyticsTracker.PREFS.putBoolean(this, "FreshInstall", false);
        } else {
            // "VersionCode" defaults to 0. Example: a stored 20400 is lower than 20504, so the
            // upgrade steps run and 20504 is saved; a stored 20504 skips them. A missing key on a
            // non-fresh install counts as 0 and is treated as an upgrade.
            int lastVersionCode = installPrefs.getInt(this, 0, "VersionCode");
            Logger2 mediaLog = MediaUtils.LOG;
            if (20504 > lastVersionCode) {
                ArrayList upgradeDelegates = this.delegates;
                int upgradeCount = upgradeDelegates.size();
                int upgradeIndex = 0;
                while (upgradeIndex < upgradeCount) {
                    Object item = upgradeDelegates.get(upgradeIndex);
                    upgradeIndex++;
                    ((AppDelegate) item).getClass();
                }
                // Saved before the channel check, so the event below is attempted at most once per
                // upgrade to this version.
                AnalyticsTracker.PREFS.putInt(this, 20504, "VersionCode");
                // The channel comes from the private "third_part_app_store" preferences file; a
                // missing file or key leaves it null and no event is sent.
                SharedPreferences sharedPreferences = getSharedPreferences("third_part_app_store", Context.MODE_PRIVATE);
                String firstOpenChannel;
                if (sharedPreferences == null) {
                    firstOpenChannel = null;
                } else {
                    firstOpenChannel = sharedPreferences.getString("FirstOpenChannel", null);
                }
                // The "th_update_to_gp" event, with the channel as its "from" value, is sent only
                // when the channel is non-empty and the previous version is below 10400. Example:
                // previous 10300 with a channel set logs it; previous 10400 does not.
                if (!TextUtils.isEmpty(firstOpenChannel) && lastVersionCode < 10400) {
                    MusicAnalytics.logEvent("from", firstOpenChannel, EventTracker.getInstance(), "th_update_to_gp");
                }
            }
        }
        // By this point the logger exists and the install records are written, so the values read
        // next are current for this launch.
        logger.debug("initRemoteConfig");
        SharedPreferencesHelper configPrefs = AnalyticsTracker.PREFS;
        // Defaults used when keys are absent: -1 for the random number and 0 for the time and
        // install version. On a fresh install the last two were just written above, so they are
        // real values.
        int userRandomNumber = configPrefs.getInt(this, -1, "user_random_number");
        String countryCode = AppUtils.getCountryCode(this);
        long firstOpenTime = configPrefs.getLong(this, "first_open_time", 0L);
        int freshInstallVersionCode = configPrefs.getInt(this, 0, "FreshInstallVersionCode");
        RemoteConfigParams remoteConfigParams = new RemoteConfigParams(userRandomNumber, countryCode, null, null, firstOpenTime, freshInstallVersionCode);
        // Each delegate hears when remote config is ready and when it is refreshed (the ads set up on ready).
        AppRemoteConfigController.getInstance().registerObserver(new AppRemoteConfigController.RemoteConfigStatusObserver() {
            @Override
            public void onReady() {
                // Walks the delegates field at callback time, not a copy, so it sees the list as
                // it is then; changing the list during this loop would throw
                // ConcurrentModificationException.
                for (Object item : delegates) {
                    ((AppDelegate) item).onRemoteConfigUpdate(MainApplication.this, ApplicationDelegate.RemoteConfigUpdateType.Ready);
                }
            }

            @Override
            public void onRefresh() {
                // Same walk as onReady but with the Refresh type, so delegates can tell a first
                // ready config from a later update.
                for (Object item : delegates) {
                    ((AppDelegate) item).onRemoteConfigUpdate(MainApplication.this, ApplicationDelegate.RemoteConfigUpdateType.Refresh);
                }
            }
        });
        // The Firebase provider sets the bundled defaults, fetches and records the install source.
        AppRemoteConfigController.getInstance().init(this, remoteConfigParams, new FirebaseRemoteConfigProvider(() -> R.xml.firebase_remote_config_default));
        // Stopping the toolbar service is the last platform call in onCreate, after remote config
        // has been started.
        stopToolbarService(this);
        ArrayList finalDelegates = this.delegates;
        int finalCount = finalDelegates.size();
        // Reuses the counter declared at the top of onCreate, which is still 0 because nothing
        // else changed it.
        while (index < finalCount) {
            Object item = finalDelegates.get(index);
            index++;
            ((AppDelegate) item).getClass();
        }
    }

    /**
     * Receives ProcessLifecycleOwner events for the whole process: ON_CREATE once, ON_START and
     * ON_RESUME when the first activity comes to the foreground, and ON_PAUSE and ON_STOP,
     * slightly delayed, after the last one leaves; ProcessLifecycleOwner never sends ON_DESTROY.
     */
    @Override
    public final void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        // Uses android.util.Log rather than Logger2, so these lines reach logcat whatever
        // Logger2's level is, e.g. "onStateChanged: ON_START".
        Log.i("MainApplication", "onStateChanged: " + event);
        Lifecycle.Event.Companion companion = Lifecycle.Event.Companion;
    }
}
