/*
 * Passes 93 application classes, one per call, to ThLog.addClassEncryptedTagNameMap, each with its
 * own fixed hexadecimal string. All of the calls are made by the single static method register.
 * The class holds no fields, so any state these calls create lives wherever ThLog keeps it, and
 * nothing here reads it back. Both arguments of every call are constants, so no call depends on
 * the result of another. Nothing in this class invokes register, so its callers decide when it
 * runs.
 */
package com.selsarel;

import com.selsarel.ads.AdsAppDelegate;
import com.selsarel.common.EasyTrackHelper;
import com.selsarel.common.FacebookUrlHelper;
import com.selsarel.common.TiktokUrlHelper;
import com.selsarel.common.glide.modelloader.LocalVideoThumbnailModelLoader;
import com.selsarel.common.ui.DeveloperActivity;
import com.selsarel.common.util.FileOperationHelper;
import com.selsarel.common.util.ShareHelper;
import com.selsarel.main.business.AlbumController;
import com.selsarel.main.business.Controller;
import com.selsarel.main.business.ThumbnailHelper;
import com.selsarel.main.business.WebBackForwardListController;
import com.selsarel.main.business.appexitremind.AppExitRemindController;
import com.selsarel.main.business.asynctask.DeleteDownloadedTaskAsyncTask;
import com.selsarel.main.business.asynctask.DeleteLocalFileAsyncTask;
import com.selsarel.main.business.asynctask.DownloadFavIconsAsyncTask;
import com.selsarel.main.business.asynctask.MoveIntoVaultAsyncTask;
import com.selsarel.main.business.asynctask.MoveOutOfVaultAsyncTask;
import com.selsarel.main.business.asynctask.SyncToSystemAlbumAsyncTask;
import com.selsarel.main.business.asynctask.TransferDownloadedFilesAsyncTask;
import com.selsarel.main.business.download.business.ImagePreDownloadController;
import com.selsarel.main.business.download.business.VideoPreDownloadController;
import com.selsarel.main.business.download.business.downloader.DownloaderForM3U8;
import com.selsarel.main.business.download.service.ToolbarService;
import com.selsarel.main.business.mediadownload.ThMediaDownloadApi;
import com.selsarel.main.business.mediadownload.ThMediaDownloadState;
import com.selsarel.main.business.mediadownload.ThMediaDownloader;
import com.selsarel.main.db.AlbumDao;
import com.selsarel.main.db.AlbumWithCoverTaskDao;
import app.database.TabDao;
import com.selsarel.main.db.TabGroupDao;
import com.selsarel.main.db.TabWithTabGroupDao;
import com.selsarel.main.model.DisplayModeGroup;
import com.selsarel.main.model.DisplayModeGroupForLocalVideos;
import com.selsarel.main.model.SecurityQuestionInfo;
import com.selsarel.main.service.ClearWebBrowserCacheService;
import com.selsarel.main.service.SyncToSystemAlbumWorker;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.ChooseLanguageActivity;
import com.selsarel.main.ui.activity.DetectByShareActivity;
import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.PreviewImageActivity;
import com.selsarel.main.ui.activity.RemoveAdsActivity;
import com.selsarel.main.ui.activity.SetSecurityActivity;
import com.selsarel.main.ui.activity.VaultActivity;
import com.selsarel.main.ui.activity.VerifyEmailActivity;
import com.selsarel.main.ui.activity.VerifySecurityQuestionActivity;
import com.selsarel.main.ui.activity.WebBrowserNavigationActivity;
import com.selsarel.main.ui.activity.video.DownloadTaskVideoPlayerActivity;
import com.selsarel.main.ui.adapter.AllLocalVideoFolderAdapter;
import com.selsarel.main.ui.adapter.AllLocalVideoListAdapter;
import com.selsarel.main.ui.adapter.BookmarkItemsAdapter;
import com.selsarel.main.ui.adapter.BrowserInputUrlHintAdapter;
import com.selsarel.main.ui.adapter.DownloadedListAdapter;
import com.selsarel.main.ui.adapter.DownloadingListAdapter;
import com.selsarel.main.ui.adapter.SkuListAdapter;
import com.selsarel.main.ui.adapter.base.AllLocalVideoBaseAdapter;
import app.ui2.AllLocalVideoFolderFragment;
import com.selsarel.main.ui.fragment.AllLocalVideoListFragment;
import com.selsarel.main.ui.fragment.DownloadFromAppFragment;
import com.selsarel.main.ui.fragment.DownloadFromWebBrowserFragment;
import com.selsarel.main.ui.fragment.DownloadedAlbumListFragment;
import com.selsarel.main.ui.fragment.DownloadedListFragment;
import com.selsarel.main.ui.fragment.DownloadedParentListFragment;
import com.selsarel.main.ui.fragment.DownloadedSelectFragment;
import com.selsarel.main.ui.fragment.LocalTabFragment;
import com.selsarel.main.ui.fragment.MoreLocalSingleBottomMenuFragment;
import com.selsarel.main.ui.fragment.VaultTabFragment;
import com.selsarel.main.ui.fragment.WebBrowserFragment;
import com.selsarel.main.ui.fragment.WebBrowserHomeFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ChooseDownloadLocationDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.DisplayModeDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.ImageAndVideoDownloadSelectDialogFragment;
import com.selsarel.main.ui.fragment.dialogfragment.MenuBottomSheetDialogFragment;
import com.selsarel.main.ui.presenter.AllLocalVideoFolderListPresenter;
import com.selsarel.main.ui.presenter.AllLocalVideoListPresenter;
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
import com.selsarel.main.ui.view.DownloadFromLinkLoginBottomSheet;
import com.selsarel.main.ui.view.NavigationDotView;
import com.welvelix.common.ThLog;

/**
 * Final, so it cannot be subclassed. It declares no constructor and no fields, so an instance made
 * through the implicit public constructor carries nothing useful, and the static register is the
 * only entry point.
 */
public final class AppThLogRegister {

    /**
     * Makes 93 calls in a fixed order and returns nothing. There is no check for a previous run,
     * so a second invocation repeats every call with identical arguments, and what that does
     * depends wholly on ThLog. Under Java rules, a class literal such as MainActivity.class does
     * not run that class's static initializers, so calling register starts no activity, service,
     * worker or task.
     */
    public static void register() {
        // Activity subclasses come first, running through VerifySecurityQuestionActivity. The hex
        // strings vary in length from call to call, so nothing here assumes a fixed width for
        // them.
        ThLog.addClassEncryptedTagNameMap(RemoveAdsActivity.class, "350A020B290237031C2E072B0E000E1B16");
        ThLog.addClassEncryptedTagNameMap(PreviewImageActivity.class, "371D0A123602012E020E033A26151306190D2B1E");
        ThLog.addClassEncryptedTagNameMap(DownloadTaskVideoPlayerActivity.class, "2300180A330817033B0E1734311F030A003433060F260C1B0D290E021E");
        ThLog.addClassEncryptedTagNameMap(SetSecurityActivity.class, "340A1B2132061F0B2E0C1036111F13162A1C");
        ThLog.addClassEncryptedTagNameMap(VerifyEmailActivity.class, "310A1D0D391E330A0E06081E04020E19061026");
        ThLog.addClassEncryptedTagNameMap(LandingActivity.class, "2B0E0100360911260C1B0D290E021E");
        ThLog.addClassEncryptedTagNameMap(VaultActivity.class, "310E1A082B26151306190D2B1E");
        ThLog.addClassEncryptedTagNameMap(ImportVideosActivity.class, "2E021F0B2D13200E0B0A0B2C26151306190D2B1E");
        ThLog.addClassEncryptedTagNameMap(WebBrowserNavigationActivity.class, "300A0D262D0801140A1D2A3E111F000E1B0D300937041B061236130F");
        ThLog.addClassEncryptedTagNameMap(ChooseLanguageActivity.class, "2407000B2C023A060108113E0013260C1B0D290E021E");
        ThLog.addClassEncryptedTagNameMap(DetectByShareActivity.class, "230A1B013C13341E3C07052D0237041B061236130F");
        ThLog.addClassEncryptedTagNameMap(AppLicenseUpgradeActivity.class, "261F1F28360413091C0A312F0004060B0A253C131F11061B1D");
        ThLog.addClassEncryptedTagNameMap(PasscodeLockActivity.class, "370E1C173C0812022300073426151306190D2B1E");
        ThLog.addClassEncryptedTagNameMap(MainActivity.class, "2A0E060A1E04020E19061026");
        ThLog.addClassEncryptedTagNameMap(VerifySecurityQuestionActivity.class, "310A1D0D391E25020C1A1636130F361A0A172B0E19092E0C1036111F1316");
        // Fragments follow, running through DownloadedParentListFragment.
        // AllLocalVideoFolderFragment is imported from app.ui2 rather than from a com.selsarel
        // package, so moving that class means changing its import, not this group of calls.
        ThLog.addClassEncryptedTagNameMap(WebBrowserHomeFragment.class, "300A0D262D0801140A1D2C300A13211D0E0332021813");
        ThLog.addClassEncryptedTagNameMap(DownloadedListFragment.class, "2300180A330817030A0B28361402211D0E0332021813");
        ThLog.addClassEncryptedTagNameMap(MoreLocalSingleBottomMenuFragment.class, "2A001D0113081506033C0D31001A022D00102B081B2A0A011119151700020A0A2B");
        ThLog.addClassEncryptedTagNameMap(AllLocalVideoFolderFragment.class, "260303283004170B3906003A083008030B012D2104060802013113");
        ThLog.addClassEncryptedTagNameMap(DownloadFromAppFragment.class, "2300180A33081703291D0B32260617291D05380A13091B");
        ThLog.addClassEncryptedTagNameMap(WebBrowserFragment.class, "300A0D262D0801140A1D222D06110A0A0110");
        ThLog.addClassEncryptedTagNameMap(DownloadFromWebBrowserFragment.class, "2300180A33081703291D0B323013052D1D0B28141315291D05380A13091B");
        // The four classes from the dialogfragment subpackage sit among the ordinary fragments.
        // Their position has no effect on the arguments passed, because each call uses only its
        // own two literals.
        ThLog.addClassEncryptedTagNameMap(DisplayModeDialogFragment.class, "23061C1433060F2A000B011B0E170B0008222D06110A0A0110");
        ThLog.addClassEncryptedTagNameMap(ChooseDownloadLocationDialogFragment.class, "2407000B2C0232081801083006122B000C052B0E19092B0605330811211D0E0332021813");
        ThLog.addClassEncryptedTagNameMap(MenuBottomSheetDialogFragment.class, "2A0A01111D080213000237370213132B0605330811211D0E0332021813");
        ThLog.addClassEncryptedTagNameMap(ImageAndVideoDownloadSelectDialogFragment.class, "2E020E033A2618033906003A083208180108300612340A03013C13320E0E030B382104060802013113");
        ThLog.addClassEncryptedTagNameMap(DownloadedSelectFragment.class, "2300180A330817030A0B373A0B13041B29163E001B02011B");
        ThLog.addClassEncryptedTagNameMap(AllLocalVideoListFragment.class, "260303283004170B3906003A083A0E1C1B222D06110A0A0110");
        ThLog.addClassEncryptedTagNameMap(VaultTabFragment.class, "310E1A082B331705291D05380A13091B");
        ThLog.addClassEncryptedTagNameMap(LocalTabFragment.class, "2B000C0533331705291D05380A13091B");
        ThLog.addClassEncryptedTagNameMap(DownloadedAlbumListFragment.class, "2300180A330817030A0B253305030A2306172B2104060802013113");
        ThLog.addClassEncryptedTagNameMap(DownloadedParentListFragment.class, "2300180A330817030A0B343E1513091B230D2C1330150E08093A0902");
        // Thirteen presenter classes from main.ui.presenter follow, ending with
        // DownloadFromAppPresenter.
        ThLog.addClassEncryptedTagNameMap(AllLocalVideoFolderListPresenter.class, "260303283004170B3906003A083008030B012D2B1F141B3F163A1413091B0A16");
        ThLog.addClassEncryptedTagNameMap(ImageAndVideoDownloadSelectPresenter.class, "2E020E033A2618033906003A083208180108300612340A03013C1326150A1C0131131315");
        ThLog.addClassEncryptedTagNameMap(DownloadedAlbumListPresenter.class, "2300180A330817030A0B253305030A2306172B3704021C0A0A2B0204");
        ThLog.addClassEncryptedTagNameMap(DownloadManagerPresenter.class, "2300180A33081703220E0A3E0013153F1D012C0218130A1D");
        ThLog.addClassEncryptedTagNameMap(DownloadFromWebBrowserPresenter.class, "2300180A33081703291D0B323013052D1D0B281413153F1D012C0218130A1D");
        ThLog.addClassEncryptedTagNameMap(VerificationCodePresenter.class, "310A1D0D390E15061B060B312419030A3F163A1413091B0A16");
        ThLog.addClassEncryptedTagNameMap(WebBrowserHomePresenter.class, "300A0D262D0801140A1D2C300A13371D0A173A0902021D");
        ThLog.addClassEncryptedTagNameMap(AllLocalVideoListPresenter.class, "260303283004170B3906003A083A0E1C1B342D020502011B012D");
        ThLog.addClassEncryptedTagNameMap(SettingPresenter.class, "340A1B10360911371D0A173A0902021D");
        ThLog.addClassEncryptedTagNameMap(DownloadedListPresenter.class, "2300180A330817030A0B28361402371D0A173A0902021D");
        ThLog.addClassEncryptedTagNameMap(WebBrowserPresenter.class, "300A0D262D0801140A1D342D020502011B012D");
        ThLog.addClassEncryptedTagNameMap(DownloadingListPresenter.class, "2300180A33081703060103130E05133F1D012C0218130A1D");
        ThLog.addClassEncryptedTagNameMap(DownloadFromAppPresenter.class, "2300180A33081703291D0B322606173F1D012C0218130A1D");
        // Three custom views come next: the login bottom sheet for downloading from a link, the
        // navigation dot view and the download bottom sheet view.
        ThLog.addClassEncryptedTagNameMap(DownloadFromLinkLoginBottomSheet.class, "2300180A33081703291D0B322B1F0904230B380E1825001B10300A250F0A0A10");
        ThLog.addClassEncryptedTagNameMap(NavigationDotView.class, "290E190D3806020E0001203013200E0A18");
        ThLog.addClassEncryptedTagNameMap(DownloadBottomSheetView.class, "2300180A130817032D00102B081B34070A012B311F0218");
        // Eight list adapters follow, from main.ui.adapter and its base subpackage.
        // AllLocalVideoBaseAdapter is passed here by its own class literal, so it gets its own
        // call alongside the adapters built on its name.
        ThLog.addClassEncryptedTagNameMap(AllLocalVideoListAdapter.class, "260303283004170B3906003A083A0E1C1B253B0606130A1D");
        ThLog.addClassEncryptedTagNameMap(DownloadingListAdapter.class, "2300180A33081703060103130E05132E0B052F131315");
        ThLog.addClassEncryptedTagNameMap(BookmarkItemsAdapter.class, "2500000F3206040C261B01321437030E1F103A15");
        ThLog.addClassEncryptedTagNameMap(AllLocalVideoFolderAdapter.class, "260303283004170B3906003A083008030B012D2612061F1B012D");
        ThLog.addClassEncryptedTagNameMap(BrowserInputUrlHintAdapter.class, "251D00132C02042E011F112B32040B27060A2B2612061F1B012D");
        ThLog.addClassEncryptedTagNameMap(DownloadedListAdapter.class, "2300180A330817030A0B28361402260B0E142B0204");
        ThLog.addClassEncryptedTagNameMap(SkuListAdapter.class, "2E0E0D253B0606130A1D");
        ThLog.addClassEncryptedTagNameMap(AllLocalVideoBaseAdapter.class, "260303283004170B3906003A0834061C0A253B0606130A1D");
        // A worker and a service handle syncing to the system album and clearing the web browser
        // cache. As with every entry, naming them here does not schedule or start them.
        ThLog.addClassEncryptedTagNameMap(SyncToSystemAlbumWorker.class, "341601070B08251E1C1B0132261A051A023330151D021D");
        ThLog.addClassEncryptedTagNameMap(ClearWebBrowserCacheService.class, "24030A052D3013052D1D0B281413152706172B08040E0A1C373A15000E0C0A");
        // Three classes from the mediadownload package follow: the API, the state and the
        // downloader.
        ThLog.addClassEncryptedTagNameMap(ThMediaDownloadApi.class, "330722013B0E172300180A330817032E1F0D");
        ThLog.addClassEncryptedTagNameMap(ThMediaDownloadState.class, "330722013B0E172300180A330817033C1B052B02");
        ThLog.addClassEncryptedTagNameMap(ThMediaDownloader.class, "330722013B0E172300180A330817030A1D");
        // The toolbar service comes next, then the image and video pre-download controllers and
        // the M3U8 downloader from the downloader subpackage.
        ThLog.addClassEncryptedTagNameMap(ToolbarService.class, "330000083D0604340A1D12360413");
        ThLog.addClassEncryptedTagNameMap(ImagePreDownloadController.class, "2E020E033A3704022B0013310B19060B2C0B311304080303012D");
        ThLog.addClassEncryptedTagNameMap(VideoPreDownloadController.class, "31060B01303704022B0013310B19060B2C0B311304080303012D");
        ThLog.addClassEncryptedTagNameMap(DownloaderForM3U8.class, "2300180A330817030A1D2230153B543A57");
        // The album controller comes first in this group, followed by the seven AsyncTask classes
        // from main.business.asynctask. These cover deleting, transferring, moving files into and
        // out of the vault, syncing and fetching favicons.
        ThLog.addClassEncryptedTagNameMap(AlbumController.class, "26030D11322419091B1D0B330B1315");
        ThLog.addClassEncryptedTagNameMap(DownloadFavIconsAsyncTask.class, "2300180A33081703290E12160419091C2E17260915330E1C0F");
        ThLog.addClassEncryptedTagNameMap(DeleteDownloadedTaskAsyncTask.class, "230A03012B023208180108300612020B3B052C0C37141601070B06050C");
        ThLog.addClassEncryptedTagNameMap(TransferDownloadedFilesAsyncTask.class, "331D0E0A2C0113152B0013310B19060B0A00190E1A021C2E17260915330E1C0F");
        ThLog.addClassEncryptedTagNameMap(DeleteLocalFileAsyncTask.class, "230A03012B023A080C0E08190E1A022E1C1D310422061C04");
        ThLog.addClassEncryptedTagNameMap(MoveOutOfVaultAsyncTask.class, "2A001901101202280939052A0B02261C160A3C33171404");
        ThLog.addClassEncryptedTagNameMap(MoveIntoVaultAsyncTask.class, "2A00190116090208390E11331337141601070B06050C");
        ThLog.addClassEncryptedTagNameMap(SyncToSystemAlbumAsyncTask.class, "341601070B08251E1C1B0132261A051A02252C1E18043B0E1734");
        // The remaining business classes follow: the web back and forward list controller, the
        // thumbnail helper, the app exit reminder controller and the plain Controller.
        ThLog.addClassEncryptedTagNameMap(WebBackForwardListController.class, "300A0D263E041D21001D133E15122B061C101C0818131D0008330204");
        ThLog.addClassEncryptedTagNameMap(ThumbnailHelper.class, "33071A093D09170E03270133171315");
        ThLog.addClassEncryptedTagNameMap(AppExitRemindController.class, "261F1F21270E02350A020D31033508011B16300B1A021D");
        ThLog.addClassEncryptedTagNameMap(Controller.class, "240001102D081A0B0A1D");
        // Five data access objects follow. TabDao is imported from app.database, while the other
        // four come from com.selsarel.main.db, so a package move touches only the matching import.
        ThLog.addClassEncryptedTagNameMap(AlbumWithCoverTaskDao.class, "26030D1132301F13072C0B290204330E1C0F1B0619");
        ThLog.addClassEncryptedTagNameMap(TabDao.class, "330E0D203E08");
        ThLog.addClassEncryptedTagNameMap(TabWithTabGroupDao.class, "330E0D3336131E330E0D232D0803172B0E0B");
        ThLog.addClassEncryptedTagNameMap(AlbumDao.class, "26030D1132231708");
        ThLog.addClassEncryptedTagNameMap(TabGroupDao.class, "330E0D232D0803172B0E0B");
        // Three model classes from main.model follow: both display mode groups and the security
        // question info.
        ThLog.addClassEncryptedTagNameMap(DisplayModeGroupForLocalVideos.class, "23061C1433060F2A000B01181519121F290B2D2B19040E0332360313081C");
        ThLog.addClassEncryptedTagNameMap(SecurityQuestionInfo.class, "340A0C112D0E021E3E1A012C131F0801260A3908");
        ThLog.addClassEncryptedTagNameMap(DisplayModeGroup.class, "23061C1433060F2A000B01181519121F");
        // Shared helpers come from com.selsarel.common, its ui and util subpackages and its glide
        // model loader package. DeveloperActivity belongs to this common group, not to the
        // activity group above.
        ThLog.addClassEncryptedTagNameMap(FacebookUrlHelper.class, "210E0C013D08190C3A1D0817021A170A1D");
        ThLog.addClassEncryptedTagNameMap(DeveloperActivity.class, "230A1901330806021D2E072B0E000E1B16");
        ThLog.addClassEncryptedTagNameMap(FileOperationHelper.class, "21060301101713150E1B0D30093E02031F012D");
        ThLog.addClassEncryptedTagNameMap(ShareHelper.class, "34070E163A2F130B1F0A16");
        ThLog.addClassEncryptedTagNameMap(EasyTrackHelper.class, "220E1C1D0B15170404270133171315");
        ThLog.addClassEncryptedTagNameMap(TiktokUrlHelper.class, "33060410300C231503270133171315");
        ThLog.addClassEncryptedTagNameMap(LocalVideoThumbnailModelLoader.class, "2B000C05332A1303060E3037121B05010E0D332A19030A0328300612021D");
        // AdsAppDelegate is the last entry. To extend the list, import the class and append one
        // more call of the same form. The string must be supplied by hand, because nothing in this
        // class produces one.
        ThLog.addClassEncryptedTagNameMap(AdsAppDelegate.class, "260B1C252F173202030A033E1313");
    }
}
