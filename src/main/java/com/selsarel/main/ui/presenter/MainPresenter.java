/*
 * Drives the main screen. It starts background checks and refreshes, decides the acceleration
 * state from licence and default-browser status, refreshes the licence and turns licence changes
 * into view messages, and listens on the default EventBus for download and acceleration events.
 * onCreate registers the presenter and onDestroyed unregisters it, so the two subscriber methods
 * receive events only between those calls. Database and download-count work runs on the
 * normal-priority pool, and view updates go to the main thread, most of them after view is re-read
 * because it can detach meanwhile. lastCheckTime is the only state kept, and only shouldShowAd
 * uses it.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.MainActivity;

import app.util2.FormatUtils;

import java.util.HashMap;

import android.database.Cursor;

import app.database.VaultFileDao;
import app.media.helper.Directories;

import app.view.callback.MainPresenterContract;
import app.view.callback.MainView;

import org.greenrobot.eventbus.ThreadMode;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.presenter.tasks.DailyDownloadCountResetTask;
import app.presenter.tasks.NotifyDownloadTaskStateTask;
import app.presenter.tasks.StorageStatusReportTask;
import app.presenter.tasks.UpdateMainViewTask;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.business.DownloadTaskController.DownloadTaskUpdateEvent;
import com.selsarel.main.business.download.business.DownloadTaskController.DownloadTaskUpdateType;

import com.selsarel.main.business.accelerate.AccelerateEndEvent;
import app.accelerate.AccelerateTimer;

import app.web.AnalyticsReporter;

import analytics.EventTracker;

import app.license.LicenseManager;

import app.license.identity.LicenseStorage;
import app.license.identity.ServiceHolder;

import app.audio2.PlaybackLauncher;

import app.mvp.MvpView;
import app.mvp.base.BasePresenter;

import com.welvelix.license.business.model.LicenseChangeType;
import com.welvelix.license.business.model.UserType;
import app.billing.RefreshLicenseParam;

import app.callback.StatusCallback;
import app.license.LicenseRefresher;

import app.defaults.AppHelper;

import tts.SearchHistoryUtils;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import app.media.helper.AnalyticsTracker;
import com.selsarel.main.business.FingerprintController;

public class MainPresenter extends BasePresenter<MainView> implements MainPresenterContract {

	public static final Logger2 LOG = new Logger2("MainPresenter");
	/**
	 * The same Logger2 instance as LOG, under a second name.
	 */
	public static final Logger2 logger = LOG;
	/**
	 * Elapsed-realtime milliseconds of the last shouldShowAd call. It starts at 0, so the first
	 * call after boot normally counts as more than five seconds later.
	 */
	public long lastCheckTime;

	@Override
	public final void loadBanner() {
		// Only submits DailyDownloadCountResetTask to the pool, and only while a view is attached.
		if ((MainView) this.view == null) return;
		ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DailyDownloadCountResetTask());
	}

	@Override
	public final void loadRewardAd() {
		// The view captured here is used inside the pool task even if it detaches before the task
		// runs.
		MainView v = (MainView) view;
		if (v == null) return;
		ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
			// The fingerprint tip is offered once, to users with the lock on and a fingerprint
			// sensor; the checks run on the pool and only the dialog is posted.
			Context context = v.getContext();
			if (AnalyticsTracker.isLockEnabled(context)
					&& !AnalyticsTracker.PREFS.getBoolean(context, "has_show_set_fingerprint_tip", false)
					&& FingerprintController.getInstance(context).isFingerprintSupported(context)) {
				AppContext.runOnMainThread(v::showFingerprintVerification);
			}
		});
	}

	@Override
	public final void checkUpdate(MainActivity activity) {
		ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
			VaultFileDao vaultFileDao = new VaultFileDao(activity);
			Cursor cursor = null;
			try {
				// Restores vault files that were left in the encrypting state
				cursor = vaultFileDao.database.getWritableDatabase()
						.query("vault_file", null, "encrypt_state = ? ", new String[]{"1"}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
						String newPath = Directories.getVaultDir(activity, cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
						vaultFileDao.updatePath(path, newPath);
						// The state goes back to 0 after the restore so the same row is not
						// restored again on the next run. The row now holds the new path.
						vaultFileDao.updateEncryptState(0, newPath);
					} while (cursor.moveToNext());
				}
			} finally {
				// Also closes the cursor when getColumnIndexOrThrow() throws on a missing column.
				if (cursor != null) {
					cursor.close();
				}
			}
		});
	}

	@Override
	public final void refreshVipState() {
		MainView v = (MainView) view;
		if (v == null) return;
		DownloadTaskController storage = DownloadTaskController.getInstance(v.getContext());
		// The user lacks the benefit when not licensed and either the browser benefit is off or
		// this app is not the default browser. A licensed user, or a default browser with the
		// benefit on, gets it.
		if (!LicenseManager.getInstance()
				.isDefaultLicensed() && (!SearchHistoryUtils.isDefaultBrowserBenefitsEnabled() || !AppHelper.isDefaultBrowser(
				v.getContext()))) {
			if (storage.isAccelerateEnabled()) {
				// A running acceleration timer keeps acceleration on even without the benefit. It
				// is switched off only once no timer exists.
				if (AccelerateTimer.getInstance().timer != null) {
					return;
				}
				storage.setAccelerateEnabled(false);
				v.showAccelerationDisabledToast();
				return;
			}
		} else if (!storage.isAccelerateEnabled()) {
			storage.setAccelerateEnabled(true);
			v.showAccelerationEnabledToast();
		}
	}

	@Override
	public final void loadInterstitial() {
		if ((MainView) this.view == null) return;
		ThreadPoolExecutors.NORMAL_PRIORITY.execute(new StorageStatusReportTask());
	}

	@Override
	public final void checkLicense(boolean checkUpgrade) {
		// The attached view serves only as a gate here. Results reach the view through
		// statusCallback, which re-reads view when it fires.
		if ((MainView) view == null) return;
		LicenseManager checker = LicenseManager.getInstance();
		StatusCallback statusCallback = new StatusCallback() {
			@Override
			public final void onTaskUpdate(@NonNull String skuGroup, @NonNull LicenseChangeType type, @Nullable String skuReadableNames) {
				MainView mainView = (MainView) MainPresenter.this.view;
				if (mainView != null) {
					if (type != LicenseChangeType.DOWNGRADE_LIFE_TIME_TO_FREE && type != LicenseChangeType.DOWNGRADE_SUBS_EXPIRED
							&& type != LicenseChangeType.DOWNGRADE_SUBS_PAUSED && type != LicenseChangeType.DOWNGRADE_OTHER_REASON) {
						// Change types other than UPGRADE and the four downgrades produce no
						// message.
						if (type == LicenseChangeType.UPGRADE) {
							mainView.showLicenseUpgradedToast();
							return;
						}
					} else {
						int ordinal = type.ordinal();
						// Maps ordinals to downgrade reasons: ordinal 1 gives 2, 2 gives 3, 3
						// gives 4, and any other downgrade gives 1.
						int reason = ordinal != 1 ? ordinal != 2 ? ordinal != 3 ? 1 : 4 : 3 : 2;
						mainView.showLicenseDowngraded(reason, skuReadableNames);
					}
				}
			}

			@Override
			public final void onFailure(int skipCode, @NonNull String extra, @Nullable String extra2) {
				LOG.debug("onRefreshLicenseFailed, skuGroup:" + extra + ", errorCode:" + skipCode);
			}
		};
		AppRemoteConfigController remoteConfig = AppRemoteConfigController.getInstance();
		String[] packageNames = remoteConfig.getStringArray("com_LicenseOtherPackageNames", null);
		RefreshLicenseParam refreshParam = new RefreshLicenseParam();
		refreshParam.skuGroup = "default";
		refreshParam.userType = UserType.ANONYMOUS;
		// forceRefresh comes from a licence preference and is false when the preference was never
		// set.
		refreshParam.forceRefresh = LicenseStorage.licensePrefs.getBoolean(checker.appContext,
				"always_check_license_when_enter_main_ui ",
				false);
		refreshParam.checkUpgrade = checkUpgrade;
		boolean shouldCheckLicenseByAdidAndFirebaseId = false;
		// The adid and Firebase id check is turned on only when checkUpgrade is true and the
		// remote config flag com_ShouldCheckLicenseByAdidAndFirebaseId is also on.
		if (checkUpgrade) {
			ServiceHolder.isServiceReady();
			AppRemoteConfigController config = AppRemoteConfigController.getInstance();
			if (config.getBoolean("com_ShouldCheckLicenseByAdidAndFirebaseId", false)) {
				shouldCheckLicenseByAdidAndFirebaseId = true;
			}
		}
		refreshParam.shouldCheckLicenseByAdidAndFirebaseId = shouldCheckLicenseByAdidAndFirebaseId;
		refreshParam.packageName = checker.appContext.getPackageName();
		refreshParam.otherPackageNames = packageNames;
		refreshParam.userType = UserType.ANONYMOUS;
		refreshParam.skuGroup = "default";
		// Falls back to the global application context's package name if the checker's context
		// yields none.
		if (refreshParam.packageName == null) {
			refreshParam.packageName = AppContext.appContext.getPackageName();
		}
		new LicenseRefresher().refreshLicense(refreshParam, statusCallback);
	}

	@Override
	public final void loadSplash(MainActivity activity) {
		// mj_2 (run with the activity on the normal pool) exists nowhere and nothing shows what it did
	}

	// Returns true only when more than 5 seconds passed since the previous call
	@Override
	public final boolean shouldShowAd() {
		MainView mainView = (MainView) view;
		if (mainView == null) {
			this.lastCheckTime = SystemClock.elapsedRealtime();
			return false;
		} else if (SystemClock.elapsedRealtime() - this.lastCheckTime <= 5000) {
			this.lastCheckTime = SystemClock.elapsedRealtime();
			return false;
		} else {
			this.lastCheckTime = SystemClock.elapsedRealtime();
			mainView.showPressAgainToExitToast();
			return true;
		}
	}

	@Override
	public final void loadNativeAd() {
		MainView mainView = (MainView) view;
		if (mainView == null) return;
		ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
			// Both counts are read here on the background pool; only the view update is posted.
			DownloadTaskController controller = DownloadTaskController.getInstance(mainView.getContext());
			int downloadingCount = controller.getDownloadingTaskCount();
			int unfinishedCount = controller.getUnfinishedTaskCount();
			// UpdateMainViewTask takes the unfinished count before the downloading count, which is
			// the reverse of the order in which they were read.
			AppContext.post(new UpdateMainViewTask(this, mainView, unfinishedCount, downloadingCount));
		});
	}

	@Override
	public final void onCreate() {
		// EventBus throws when an already registered subscriber registers again, so onCreate must
		// not run twice without onDestroyed in between.
		EventBus.getDefault().register(this);
	}

	@Override
	public final void loadAd() {
		MainView mainView = (MainView) view;
		if (mainView == null) {
            return;
        }
		ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
			// Exit for free users: with unfinished downloads the dialog says so (mode 2), otherwise
			// the plain exit confirmation is shown (mode 1).
			int taskCount = DownloadTaskController.getInstance(mainView.getContext()).getUnfinishedTaskCount();
			// Mode 2 applies when any unfinished download exists. For example, 3 unfinished tasks
			// give showExitAppConfirm(2, 3, null), and zero give showExitAppConfirm(1, 0, null).
			AppContext.runOnMainThread(() -> mainView.showExitAppConfirm(taskCount > 0 ? 2 : 1, taskCount, null));
		});
	}

	@Override
	public final void onViewBound(MainView mvpView) {
		boolean isMusicPlaying;
		MainView v = (MainView) mvpView;
		Context context = v.getContext();
		// The preference defaults to false, so while it is unset the licence check runs with
		// checkUpgrade true.
		boolean isFirstCheck = !LicenseStorage.licensePrefs.getBoolean(context, "has_ever_check_upgrade ", false);
		checkLicense(isFirstCheck);
		if (PlaybackLauncher.isPlaying()) {
			isMusicPlaying = true;
		} else {
			isMusicPlaying = false;
		}
		((MainActivity) v).setMusicTabPlaying(isMusicPlaying);
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onAccelerateEndEventUpdate(AccelerateEndEvent event) {
		MainView v = (MainView) view;
		if (v != null && DownloadTaskController.getInstance(v.getContext())
				.getDownloadingTaskCount() > 0) {
			AppContext.runOnMainThread(() -> {
				// Downloads are still running when acceleration ends: offer to accelerate again.
				MainView mainView = (MainView) view;
				if (mainView != null) {
					mainView.showAccelerateRemind();
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onDownloadTaskUpdate(@NonNull DownloadTaskUpdateEvent info) {
		DownloadTaskUpdateType type = info.updateType;
		// Progress changes are ignored entirely and trigger neither a count refresh nor analytics.
		if (type != DownloadTaskUpdateType.ProgressChange) {
			MainView v = (MainView) view;
			if (v != null) {
				// Every other update type refreshes the view's task counts through loadNativeAd.
				loadNativeAd();
				LOG.debug("onEventBackgroundThread on MainActivity. Type:" + type);
				DownloadTaskController storage = DownloadTaskController.getInstance(v.getContext());
				long id = info.taskId;
				// task is null when the controller has no task for the id, and each later use
				// checks for that.
				DownloadTaskData task = storage.getTask(id);
				DownloadTaskUpdateType updateType = DownloadTaskUpdateType.Opened;
				if (type == updateType && task != null && task.hasContent()) {
					// scheduleDelayedRefresh is called directly on this background thread, not
					// posted.
					v.scheduleDelayedRefresh();
				}
				// Creation, completion and deletion post NotifyDownloadTaskStateTask to the main
				// thread with a freshly read unfinished count.
				if (type == DownloadTaskUpdateType.Create || type == DownloadTaskUpdateType.onComplete || type == DownloadTaskUpdateType.Delete) {
					int taskCount = storage.getUnfinishedTaskCount();
					AppContext.runOnMainThread(new NotifyDownloadTaskStateTask(this, info, task, taskCount));
				}
				if (type == DownloadTaskUpdateType.onComplete) {
					// Called only for its side effect, since the logger used afterwards is the
					// static AnalyticsReporter.logger.
					AnalyticsReporter.getInstance();
					Logger2 logger = AnalyticsReporter.logger;
					logger.debug("videoDownloadSuccess");
					EventTracker.getInstance()
							.trackEvent("download_success", null);
					if (task != null && task.hasContent()) {
						String string = FormatUtils.getDurationRange(task.streamUrl);
						AnalyticsReporter instance = AnalyticsReporter.getInstance();
						String filename = task.mimeType;
						// Values map as the code reads them: web_url from mimeType, its host from
						// getHost2, quality from errorCode, source from progress and the duration
						// interval from streamUrl.
						String queryParameter = FormatUtils.getHost2(filename);
						int state = task.errorCode;
						int progress = task.progress;
						StringBuilder stringBuilder = new StringBuilder("videoDownloadSuccess. web_url = ");
						stringBuilder.append(filename);
						stringBuilder.append(". host = ");
						stringBuilder.append(queryParameter);
						stringBuilder.append(". quality = ");
						stringBuilder.append(state);
						stringBuilder.append(". source = ");
						stringBuilder.append(progress);
						stringBuilder.append(". duration_interval = ");
						stringBuilder.append(string);
						logger.debug(stringBuilder.toString());
						// A null URL counts as an ordinary page and is tracked. Only a URL ending
						// in the bundled guide page path sends the navigation event instead.
						if (filename == null || !filename.endsWith("file:///android_asset/guide/index.html")) {
							EventTracker instance2 = EventTracker.getInstance();
							HashMap hashMap = new HashMap();
							hashMap.put("web_url",
									FormatUtils.defaultIfEmpty(filename, ""));
							hashMap.put("web_url_host",
									FormatUtils.defaultIfEmpty(queryParameter, ""));
							// quality is stored as an Integer, while source is stored as a String.
							hashMap.put("quality",
									Integer.valueOf(state));
							hashMap.put("duration_interval",
									FormatUtils.defaultIfEmpty(string, ""));
							hashMap.put("source", String.valueOf(progress));
							instance2.trackEvent("download_video_success_v2", hashMap);
						} else {
							logger.debug("navigationTryDownloadSuccess");
							EventTracker.getInstance()
									.trackEvent("navigation_download_success", null);
							logger.debug("navigationUrl. Needn't send event");
						}
						// show_download_video_complete is tracked for every completed task with
						// content, whether or not it is the guide page.
						EventTracker.getInstance()
								.trackEvent("show_download_video_complete", null);
					}
					// Image downloads are recognised by a sourceUrl starting with "image/". This
					// check runs independently of the video branch, so one task can fire both
					// events.
					if (!(task == null || task.sourceUrl == null || !task.sourceUrl.startsWith("image/"))) {
						EventTracker instance3 = EventTracker.getInstance();
						HashMap hashMap2 = new HashMap();
						hashMap2.put("web_url", task.mimeType);
						hashMap2.put("host", FormatUtils.getHost2(task.mimeType));
						instance3.trackEvent("download_image_success", hashMap2);
					}
					// The view is re-read on the main thread, and the task goes to
					// onNewDownloadTask only when both the view and the task are present.
					AppContext.runOnMainThread(() -> {
						MainView mainView = (MainView) view;
						if (mainView != null && task != null) {
							mainView.onNewDownloadTask(task);
						}
					});
				}
				// Error reporting mirrors the completion branch, but adds error_code from
				// task.state and uses the key host instead of web_url_host.
				if (type == DownloadTaskUpdateType.onError) {
					if (task != null) {
                        if (task.hasContent()) {
                            String string2 = FormatUtils.getDurationRange(task.streamUrl);
                            int progress = task.progress;
                            AnalyticsReporter instance4 = AnalyticsReporter.getInstance();
                            String webUrl = task.mimeType;
                            String queryParameter2 = FormatUtils.getHost2(webUrl);
                            int quality = task.errorCode;
                            int taskState = task.state;
                            Logger2 logger2 = AnalyticsReporter.logger;
                            StringBuilder stringBuilder2 = new StringBuilder("videoDownloadFailed. web_url = ").append(webUrl)
                                    .append(". host = ").append(queryParameter2).append(". quality = ");
                            stringBuilder2.append(quality).append(". source = ").append(progress).append(". duration_interval = ");
                            stringBuilder2.append(string2);
                            stringBuilder2.append(", error_code: ");
                            stringBuilder2.append(taskState);
                            logger2.debug(stringBuilder2.toString());
                            if (webUrl == null || !webUrl.endsWith("file:///android_asset/guide/index.html")) {
                                EventTracker instance5 = EventTracker.getInstance();
                                HashMap hashMap3 = new HashMap();
                                hashMap3.put("web_url",
                                        FormatUtils.defaultIfEmpty(webUrl, ""));
                                hashMap3.put("host",
                                        FormatUtils.defaultIfEmpty(queryParameter2, ""));
                                hashMap3.put("quality",
                                        Integer.valueOf(quality));
                                hashMap3.put("duration_interval",
                                        FormatUtils.defaultIfEmpty(string2, ""));
                                hashMap3.put("source", String.valueOf(progress));
                                hashMap3.put("error_code",
                                        String.valueOf(taskState));
                                instance5.trackEvent("download_video_failed_v2", hashMap3);
                            } else {
                                logger2.debug("navigationTryDownloadFailed");
                                EventTracker.getInstance()
                                        .trackEvent("navigation_download_fail", null);
                                logger2.debug("navigationUrl. Needn't send event");
                            }
                        }
                    }
					// Uses the same image check as completion, sending download_image_fail.
					if (!(task == null || task.sourceUrl == null || !task.sourceUrl.startsWith("image/"))) {
						EventTracker instance6 = EventTracker.getInstance();
						HashMap hashMap4 = new HashMap();
						hashMap4.put("web_url", task.mimeType);
						hashMap4.put("host", FormatUtils.getHost2(task.mimeType));
						instance6.trackEvent("download_image_fail", hashMap4);
					}
				}
			}
		}
	}

	@Override
	public final void onDestroyed() {
		// Unregisters from the default EventBus, after which neither subscriber method is called.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public final void onDetach() {
	}

}
