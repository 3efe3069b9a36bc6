/*
 * Hosts a file search screen that reads a keyword, shows the matching media items and lets each
 * result be moved, deleted, renamed, shared, favorited or inspected from a bottom menu.
 * SearchFilesPresenter, bound through the class annotation, sends results and progress back
 * through the SearchView and SearchFilesView callbacks, which end in the progress dialogs and
 * result lists here. The is_search_in_vault intent extra decides which history key and which
 * presenter calls are used. Recent searches are kept as one string of keywords joined by "|||".
 * The helper that writes it appends the newest keyword last, and the screen shows the list
 * reversed.
 */
package com.selsarel.main.ui.activity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.IntentSenderRequest
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsarel.main.model.BottomMenuDataModel
import com.selsarel.main.ui.fragment.dialogfragment.VDProgressDialogFragment
import com.selsarel.main.ui.presenter.SearchFilesPresenter
import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract
import com.welvelix.thcommon_newsui.ui.activity.DelayedViewSetupRunnable
import com.welvelix.thcommon_newsui.ui.activity.SearchClickListener
import ads2.AdsManager
import app.ui.listeners.FragmentResultDispatcher
import app.ui.listeners.ListSortComparator
import listeners.MoveResultListener
import app.ui.listeners.RenameFileResultListener
import app.ui.listeners.ResumeEventResultListener
import app.ui.listeners.SearchDownloadCallback
import app.ui.listeners.SearchEditorActionListener
import app.ui.listeners.SearchResultHandler
import app.ui.listeners.SearchTextWatcher
import listeners.ShareResultCallback
import app.download.list.SearchHistoryAdapter
import app.download.list.SearchResultAdapter
import app.cachekey.MediaItem
import com.welvelix.thvideoplayer.model.MediaItemData
import app.player.config.AudioSettings
import app.presenter.PresenterBinding
import app.util2.AppUtils
import app.util2.FileUtils
import app.ui2.BottomMenuDialogFragment
import app.ui2.FileDetailsDialogFragment
import app.dialog.MoveVaultConfirmDialog
import app.dialog.RenameFileDialog
import app.dialog.SelectFoldersDialogFragment
import app.media3.DownloadTaskActions
import app.media.helper.AnalyticsTracker
import app.logging.Logger2
import contract.SearchPresenter
import contract.SearchFilesView
import contract.SearchView
import oneplayer.local.web.video.player.downloader.vault.R
import java.io.File

/**
 * The annotation names the presenter that presenterHolder returns. Dialog results come back
 * through FragmentManager listeners keyed by strings, and system permission or delete prompts come
 * back through the four launchers registered in onCreate.
 */
@PresenterBinding(SearchFilesPresenter::class)
class SearchActivity : VDBaseActivity<SearchPresenter?>(), SearchView, SearchFilesView,
    BottomMenuDialogFragment.BottomMenuListener {
    /**
     * All views are bound in initViews; touching any of them before onCreate runs it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var backButton: ImageView
    lateinit var closeButton: ImageView
    lateinit var searchEditText: EditText
    lateinit var resultRecyclerView: RecyclerView
    lateinit var historyRecyclerView: RecyclerView
    lateinit var recentSearchesContainer: RelativeLayout
    lateinit var noResultText: TextView
    lateinit var clearAllText: TextView
    lateinit var resultAdapter: SearchResultAdapter
    lateinit var historyAdapter: SearchHistoryAdapter

    /**
     * The launchers are nullable but set in onCreate; registerForActivityResult has to run before
     * the activity is started, so they cannot be created lazily when first needed.
     */
    var shareLauncher: ActivityResultLauncher<Intent>? = null
    var deleteRequestLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    var fileAccessLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    var folderAccessLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    /**
     * The last searched keyword; it is copied into the result adapter for display, passed to the
     * result sort and written back into the search box by restoreSearchText.
     */
    @JvmField var currentKeyword = ""
    @JvmField var sharedTitle: String? = null
    @JvmField var pendingSearchTitle: String? = null
    @JvmField var pendingSearchPath: String? = null
    /**
     * Read once from the intent in onCreate; it picks vault_search_history or search_history as
     * the preference key and the vault or regular favorite call.
     */
    @JvmField var isInVault = false
    /**
     * Set by requestMediaDelete to the size of the list handed to the system delete prompt, or 0
     * when that list is null.
     */
    @JvmField var pendingDeleteCount = 0 // 记录等待系统删除的数量

    /**
     * The order matters: views are bound before listeners and adapters use them, and the history
     * adapter must exist before loadSearchHistory fills it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        isInVault = intent.getBooleanExtra("is_search_in_vault", false)

        initViews()
        setupListeners()
        setupRecyclerView()
        loadSearchHistory()

        searchEditText.postDelayed(DelayedViewSetupRunnable(this, 1), 100)

        // All four launchers are registered here, during creation, as the Activity Result API
        // requires.
        initShareLauncher()
        initDeleteRequestLauncher()
        initFileAccessLauncher()
        initFolderAccessLauncher()
    }

    /**
     * Each lookup uses !!, so a layout missing one of these ids fails at once with a
     * NullPointerException.
     */
    private fun initViews() {
        backButton = findViewById<ImageView>(R.id.iv_search_back)!!
        closeButton = findViewById<ImageView>(R.id.iv_search_close)!!
        searchEditText = findViewById<EditText>(R.id.et_search)!!
        resultRecyclerView = findViewById<RecyclerView>(R.id.rv_search_result)!!
        historyRecyclerView = findViewById<RecyclerView>(R.id.rv_search_history)!!
        recentSearchesContainer =
            findViewById<RelativeLayout>(R.id.rl_recent_searches_container)!!
        noResultText = findViewById<TextView>(R.id.tv_search_no_result)!!
        clearAllText = findViewById<TextView>(R.id.tv_clear_all)!!
    }

    /**
     * Back and the text and editor-action callbacks are delegated to listener objects that receive
     * this activity.
     */
    private fun setupListeners() {
        backButton.setOnClickListener(SearchClickListener(this, 1))

        searchEditText.addTextChangedListener(SearchTextWatcher(this))

        searchEditText.setOnEditorActionListener(SearchEditorActionListener(this))

        // Clearing the box only empties the text; it does not touch the results or the history.
        closeButton.setOnClickListener { searchEditText.setText("") }

        // Clearing removes the whole preference entry for the current scope, vault or regular, and
        // hides the panel; the history adapter keeps its old items until the next load.
        clearAllText.setOnClickListener {
            AnalyticsTracker.PreferenceManager.remove(this, if (isInVault) "vault_search_history" else "search_history")
            recentSearchesContainer.setVisibility(View.GONE)
        }
    }

    /**
     * The result adapter starts with an empty keyword; showSearchResults replaces it with
     * currentKeyword whenever there are results to show.
     */
    private fun setupRecyclerView() {
        // 结果列表
        resultAdapter = SearchResultAdapter().apply {
            keyword = ""
            activity = this@SearchActivity
        }
        resultRecyclerView.setLayoutManager(LinearLayoutManager(this))
        resultRecyclerView.setAdapter(resultAdapter)

        historyAdapter = SearchHistoryAdapter()
        historyRecyclerView.setLayoutManager(LinearLayoutManager(this))
        historyRecyclerView.setAdapter(historyAdapter)

        // Both adapters hold a reference back to this activity, as the image loader and as the
        // search screen.
        resultAdapter.imageLoader = this
        historyAdapter.searchActivity = this
    }

    /**
     * Reads the same key that saveSearchHistory writes for the current scope. Null or empty hides
     * the panel; otherwise the string is split on the literal "|||", trailing empty pieces are
     * dropped, and the list is reversed so the most recent keyword is shown first.
     */
    private fun loadSearchHistory() {
        val prefKey = if (isInVault) "vault_search_history" else "search_history"
        val historyStr = AnalyticsTracker.PreferenceManager.getString(this, prefKey, null)
        if (!historyStr.isNullOrEmpty()) {
            recentSearchesContainer.setVisibility(View.VISIBLE)
            // For example "cat|||dog|||fox" becomes [cat, dog, fox] and is shown as fox, dog, cat.
            // A keyword that itself contains "|||" reads back as separate entries.
            val historyList: MutableList<String?> = ArrayList<String?>(
                historyStr.split("\\|\\|\\|".toRegex()).dropLastWhile { it.isEmpty() })
            historyList.reverse()
            historyAdapter.items = historyList
            historyAdapter.notifyDataSetChanged()
        } else {
            recentSearchesContainer.setVisibility(View.GONE)
        }
    }

    /**
     * The window token comes from the search box, so the keyboard is closed for the window that
     * box belongs to.
     */
    fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0)
        }
    }

    /**
     * A null or empty list shows the no-result text and hides the list, leaving the adapter's
     * earlier items in place. A non-empty list is sorted in place before the adapter receives it.
     */
    override fun showSearchResults(items: ArrayList<MediaItem?>?) {
        if (items == null || items.isEmpty()) {
            noResultText.setVisibility(View.VISIBLE)
            resultRecyclerView.setVisibility(View.GONE)
        } else {
            // The keyword is set on the adapter before the new items so the redraw uses the
            // current keyword.
            resultAdapter.keyword = currentKeyword
            noResultText.setVisibility(View.GONE)
            resultRecyclerView.setVisibility(View.VISIBLE)
            // The comparator takes the current keyword and a mode of 0; the caller's list is
            // reordered in place and then handed to the adapter.
            val comparator = ListSortComparator(currentKeyword, 0)
            items.sortWith(comparator)
            resultAdapter.items = items
            resultAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows the confirm dialog and then registers MoveResultListener under "request_key" with the
     * chosen item. FragmentManager keeps one listener per key, so this replaces any earlier
     * listener on "request_key", such as the one set by onMoveOut or onDelete.
     */
    override fun onMoveIn(data: BottomMenuDataModel?) {
        // 弹出二次确认弹窗
        val dialog = MoveVaultConfirmDialog.newInstance(
            0x2, this
        )
        dialog.showIn(this, "MoveLocalVideoConfirmDialogFragment")

        // 监听弹窗结果，确认后执行移动
        supportFragmentManager.setFragmentResultListener(
            "request_key",
            this, MoveResultListener(this, data)
        )
    }

    /**
     * Mirrors onMoveIn with a different dialog argument and a FragmentResultDispatcher as the
     * listener; it shares the "request_key" key and so replaces whatever listener was there.
     */
    override fun onMoveOut(data: BottomMenuDataModel?) {
        // 弹出二次确认弹窗
        val dialog = MoveVaultConfirmDialog.newInstance(
            0x1, this
        )
        dialog.showIn(this, "MoveLocalVideoConfirmDialogFragment")

        // 监听弹窗结果，确认后执行移动
        supportFragmentManager.setFragmentResultListener(
            "request_key",
            this, FragmentResultDispatcher(0x0, this, data)
        )
    }

    /**
     * The move and delete progress dialogs share the fragment tag
     * DeleteDownloadedTaskProgressDialogFragment, so the update and finish methods find whichever
     * one is showing. The dismiss listener goes to ResumeEventResultListener.
     */
    override fun showMoveProgress() {
        val progressParam = VDProgressDialogFragment.ProgressParam()
        progressParam.title = getString(R.string.moving)
        progressParam.indeterminate = true

        val resultTag = "N_DialogDeleteTask"
        val dialogFragment = VDProgressDialogFragment.newInstance(progressParam, resultTag)
        dialogFragment.showSafely(this, "DeleteDownloadedTaskProgressDialogFragment")
        supportFragmentManager.setFragmentResultListener(
            "vd_progress_dialog_on_dismiss",
            this,
            ResumeEventResultListener(this)
        )
    }

    /**
     * A fresh ProgressParam is built for each update, so the title and indeterminate flag are set
     * again every time. For example totalCount 10 and currentCount 3 give remaining 7, and the
     * file_remaining plural is formatted with 7.
     */
    override fun updateMoveProgress(currentCount: Int, totalCount: Int) {
        val progressParam = VDProgressDialogFragment.ProgressParam()
        progressParam.title = getString(R.string.moving)
        progressParam.indeterminate = true

        val remaining = totalCount - currentCount
        val selectedItemPosition = resources
            .getQuantityString(R.plurals.file_remaining, remaining, remaining)
        progressParam.comment1 = selectedItemPosition

        val fragment = supportFragmentManager
            .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment")
        if (fragment is VDProgressDialogFragment) {
            fragment.bindProgressParam(progressParam)
        }
    }

    /**
     * Turns the running progress dialog into a success result and lets the user dismiss it.
     */
    override fun onMoveFinished(moveCount: Int) {
        // 1. 查找现有的进度弹窗
        val fragment = supportFragmentManager
            .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment")

        // If the dialog is gone, for example because it was never shown, the method returns before
        // restoreSearchText runs.
        if (fragment !is VDProgressDialogFragment) return

        val message: String? = resources
            .getQuantityString(R.plurals.move_success, moveCount, moveCount)

        // 2. 切换到成功状态 UI
        val resultParam = VDProgressDialogFragment.ResultParam()
        resultParam.success = true
        resultParam.title = message
        fragment.showResult(resultParam)
        fragment.isCancelable = true

        // Putting currentKeyword back into the search box is the step that follows a finished
        // move.
        restoreSearchText()
    }

    /**
     * Same as showMoveProgress but titled with the deleting string; it reuses the same tag and
     * dismiss listener.
     */
    override fun showDeleteProgress() {
        val progressParam = VDProgressDialogFragment.ProgressParam()
        progressParam.title = getString(R.string.deleting)
        progressParam.indeterminate = true

        val resultTag = "N_DialogDeleteTask"
        val dialogFragment = VDProgressDialogFragment.newInstance(progressParam, resultTag)
        dialogFragment.showSafely(this, "DeleteDownloadedTaskProgressDialogFragment")
        supportFragmentManager.setFragmentResultListener(
            "vd_progress_dialog_on_dismiss",
            this,
            ResumeEventResultListener(this)
        )
    }

    /**
     * Same arithmetic as updateMoveProgress: 5 of 8 done gives remaining 3, formatted through the
     * file_remaining plural.
     */
    override fun updateDeleteProgress(currentCount: Int, totalCount: Int) {
        val progressParam = VDProgressDialogFragment.ProgressParam()
        progressParam.title = getString(R.string.deleting)
        progressParam.indeterminate = true

        val remaining = totalCount - currentCount
        val selectedItemPosition = resources
            .getQuantityString(R.plurals.file_remaining, remaining, remaining)
        progressParam.comment1 = selectedItemPosition

        val fragment = supportFragmentManager
            .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment")
        if (fragment is VDProgressDialogFragment) {
            fragment.bindProgressParam(progressParam)
        }
    }

    /**
     * Follows onMoveFinished step for step with the delete_success plural, and likewise skips
     * restoreSearchText when no progress dialog is found.
     */
    override fun onDeleteFinished(deleteCount: Int) {
        // 1. 查找现有的进度弹窗
        val fragment = supportFragmentManager
            .findFragmentByTag("DeleteDownloadedTaskProgressDialogFragment")

        if (fragment !is VDProgressDialogFragment) return

        val message: String? = resources
            .getQuantityString(R.plurals.delete_success, deleteCount, deleteCount)

        // 2. 切换到成功状态 UI
        val resultParam = VDProgressDialogFragment.ResultParam()
        resultParam.success = true
        resultParam.title = message
        fragment.showResult(resultParam)
        fragment.isCancelable = true
        restoreSearchText()
    }

    override fun shareFiles(title: String?, toShareUries: ArrayList<Uri?>?) {
        sharedTitle = title

        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
        intent.setType("*/*") // 允许任何类型
        intent
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, toShareUries as ArrayList<out Parcelable?>?)


        // 使用带标题的选择器
        val chooser = Intent.createChooser(intent, "Share to")

        // The !! relies on initShareLauncher having run in onCreate.
        shareLauncher!!.launch(chooser)
    }

    private fun initShareLauncher() {
        shareLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ShareResultCallback(this)
        )
    }

    /**
     * 初始化删除请求器：接收系统删除确认后的结果
     */
    private fun initDeleteRequestLauncher() {
        // Results from the system delete confirmation started in requestMediaDelete are handled by
        // SearchResultHandler.
        deleteRequestLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartIntentSenderForResult(),
                SearchResultHandler(this)
            )
    }

    /**
     * renameFileOverR leads here: launchFileAccess starts the system prompt and this callback
     * receives its answer.
     */
    private fun initFileAccessLauncher() {
        fileAccessLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            // Write access to the file being renamed was granted: the rename resumes with the names
            // RenameFileResultListener stored.
            if (result.resultCode == RESULT_OK) {
                (presenterHolder.getPresenter() as BaseLocalBottomMenuContract.P?)
                    ?.rename(pendingSearchTitle, pendingSearchPath)
            }
        }
    }

    /**
     * moveIntoVault leads here through launchFolderAccess.
     */
    private fun initFolderAccessLauncher() {
        folderAccessLauncher = registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            // Write access for the move into the vault was granted: the move resumes with the item
            // stored when it was confirmed.
            val pending = pendingSearchTitle
            // Nothing happens if the user declines or no pending title was stored.
            if (result.resultCode == RESULT_OK && pending != null) {
                (presenterHolder.getPresenter() as BaseLocalBottomMenuContract.P?)
                    ?.moveVideosIntoVault(arrayListOf(pending), null)
            }
        }
    }

    /**
     * 还原搜索框内容
     */
    override fun restoreSearchText() {
        // 1. 将当前关键词填回搜索框
        searchEditText.setText(currentKeyword)
        // 2. 光标移到最后
        searchEditText.setSelection(currentKeyword.length)
    }

    /**
     * The presenter takes a list, so the single chosen item is wrapped in one. The !! assumes the
     * bound presenter exists.
     */
    override fun onAddToFavorite(data: BottomMenuDataModel?) {
        val items = ArrayList<BottomMenuDataModel?>()
        items.add(data)
        if (this.isInVault) {
            presenterHolder.getPresenter()!!.addFavoritesInVault(items)
        } else {
            presenterHolder.getPresenter()!!.addFavorites(items)
        }
    }

    /**
     * Returns early when the item has no title. Otherwise it opens RenameFileDialog filled with
     * the name minus its extension and registers RenameFileResultListener with the old path under
     * "request_key", which replaces any move listener on that key.
     */
    override fun onDelete(data: BottomMenuDataModel?) {
        val fileName = data?.title
        if (fileName.isNullOrEmpty()) return

        val nameWithoutExt: String? = FileUtils.removeExtension(fileName)
        val oldPath = data?.path

        showDialogFragment(
            RenameFileDialog.createWithFileName(nameWithoutExt),
            "RenameFileDialogFragment"
        )

        // The listener gets the old path now because the dialog's result returns only later, after
        // the user acts.
        supportFragmentManager.setFragmentResultListener(
            "request_key",
            this, RenameFileResultListener(this, oldPath)
        )
    }

    /**
     * Opens the details dialog for the chosen item under the LocalFileDetailsDialogFragment tag.
     */
    override fun onDetails(data: BottomMenuDataModel?) {
        showDialogFragment(
            FileDetailsDialogFragment.newInstance(data),
            "LocalFileDetailsDialogFragment"
        )
    }

    /**
     * In the vault, the string goes to the presenter's preShare. Outside it, the string is used as
     * a file path, turned into a content URI and shared directly.
     */
    override fun onRename(newName: String?) {
        if (this.isInVault) {
            presenterHolder.getPresenter()!!.preShare(newName)
        } else {
            val uris = ArrayList<Uri?>()
            // newName!! throws if the caller passes null outside the vault.
            uris.add(AppUtils.getFileUri(this, File(newName!!)))
            DownloadTaskActions.shareFiles(this, uris)
        }
        // Marks the next return to the foreground so that the app-open ad is skipped once while
        // the share sheet is open.
        AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce()
    }

    /**
     * Closes the rename dialog if it is still showing, found by the tag onDelete used, and then
     * shows the name_exist toast.
     */
    override fun showNameExistsWarning() {
        val dialog = supportFragmentManager
            .findFragmentByTag("RenameFileDialogFragment") as RenameFileDialog?
        dialog?.dismissSafely(this)

        val toast: Toast =
            Toast.makeText(this, R.string.name_exist, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun onNoOp() {
        // No-op
    }

    override fun onNoOpAction() {
    }

    /**
     * Returns the activity itself as the context the presenter uses.
     */
    override fun getContext(): Context? {
        return this
    }

    // SearchFilesPresenter and its base talk to the screen as a SearchFilesView: the found files come as
    // showItems, the bottom menu's results under the base contract's names; each goes to this screen's own.
    override fun showItems(items: ArrayList<*>?) = showSearchResults(items as ArrayList<MediaItem?>?)
    override fun onCreateFolderFailed() = showFolderNameExistsToast()
    override fun onDeleteStart(deleteCount: Int) = showDeleteProgress()
    override fun onDeleteProgress(finishedDeleteCount: Int, deleteCount: Int) = updateDeleteProgress(finishedDeleteCount, deleteCount)
    override fun onDeleteComplete(result: Int) = onDeleteFinished(result)
    /**
     * Copies the list into an ArrayList for requestMediaDelete; a null list stays null.
     */
    override fun onDeleteFileOverQ(uris: List<Uri?>?) = requestMediaDelete(uris?.let { ArrayList(it) })
    override fun reloadData() = restoreSearchText()
    override fun renameFileOverR(permissionIntent: PendingIntent) = launchFileAccess(permissionIntent)
    override fun showFileNameExist() = showNameExistsWarning()
    /**
     * The folder names are copied into a mutable list because the bottom sheet takes a
     * MutableList.
     */
    override fun onFolderCreated(newFolderNames: List<String?>?) = showSelectFoldersSheet(newFolderNames?.toMutableList())
    override fun moveIntoVault(permissionIntent: PendingIntent) = launchFolderAccess(permissionIntent)
    override fun onMoveStart() = showMoveProgress()
    override fun onMoveProgress(finishedMovedCount: Int, totalMoveCount: Int) = updateMoveProgress(finishedMovedCount, totalMoveCount)
    override fun onMoveComplete(result: Int) = onMoveFinished(result)
    override fun onMyFavoriteDeleted() = onNoOp()
    override fun onPlayHistoryDeleted() = onNoOpAction()
    override fun onShareStart(title: String?, uriList: ArrayList<Uri?>?) = shareFiles(title, uriList)
    // The search screen has no edit mode, selection count, loading state or list-wide share.
    override fun refreshList() {}
    override fun hideLoading() {}
    override fun showEmptyView() {}
    override fun requestDeletePermission(intent: PendingIntent?) {}
    override fun onDeleteCompleted() {}
    override fun showSelectedCount(count: Int) {}
    override fun showCount(count: Int) {}
    override fun notifyItemsChanged(start: Int, count: Int) {}
    override fun showLoading() {}
    override fun showDeleteFailed(paths: List<String?>?) {}
    override fun exitEditMode() {}
    override fun requestWritePermission(intent: PendingIntent?) {}
    override fun showProgress(current: Int, total: Int) {}
    override fun enterEditMode() {}
    override fun shareUris(mimeType: String?, uris: ArrayList<Uri?>?) {}

    /**
     * Does nothing unless AudioSettings.holder has a speedChangeListener. When one is set, it
     * builds a MediaItemData from the item's id, adds the path and vault flag as extras, and hands
     * it to that handler with a SearchDownloadCallback.
     */
    override fun onShare(data: BottomMenuDataModel?) {
        val startedHandler = AudioSettings.holder.speedChangeListener
        if (startedHandler != null) {
            // data!! throws when a null item reaches this point while a handler is set.
            val item = MediaItemData(data!!.id, null, null, false)

            val extras = Bundle()
            extras.putString("path", data.path)
            extras.putBoolean("is_in_vault", this.isInVault) // 标记文件在保险柜内部
            item.extraBundle = extras

            startedHandler.handleAsync(
                item,
                SearchDownloadCallback(this, startedHandler, item)
            )
        }
    }

    /**
     * Works only on Android 11 (API 30) and above, where MediaStore.createDeleteRequest exists;
     * below that the call does nothing and pendingDeleteCount keeps its old value.
     */
    override fun requestMediaDelete(uris: ArrayList<Uri?>?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.pendingDeleteCount =
                if (uris != null) uris.size else 0 // 记录一下要删几个

            // A null or empty list stores 0 and returns without opening the system prompt.
            if (pendingDeleteCount == 0) {
                return
            }

            // The system shows its own confirmation for these URIs, and the user's answer reaches
            // SearchResultHandler through deleteRequestLauncher.
            val pi = MediaStore.createDeleteRequest(this.contentResolver, uris!!)

            deleteRequestLauncher!!
                .launch(IntentSenderRequest.Builder(pi.getIntentSender()).build())

            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce()
        }
    }

    /**
     * Starts the system write-access prompt for a rename; the answer reaches the callback
     * registered in initFileAccessLauncher. The null check only matters before onCreate has
     * registered the launcher.
     */
    override fun launchFileAccess(pendingIntent: PendingIntent) {
        if (fileAccessLauncher != null) {
            fileAccessLauncher?.launch(
                IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build()
            )

            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce()
            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce()
        }
    }

    /**
     * Like launchFileAccess, but the answer reaches the vault-move callback registered in
     * initFolderAccessLauncher.
     */
    override fun launchFolderAccess(pendingIntent: PendingIntent) {
        if (folderAccessLauncher != null) {
            folderAccessLauncher?.launch(
                IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build()
            )

            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce()
            AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce()
        }
    }

    override fun showFolderNameExistsToast() {
        val toast: Toast =
            Toast.makeText(this, R.string.folder_name_already_exists, Toast.LENGTH_SHORT)
        toast.show()
    }

    /**
     * Shows the folder picker sheet with the names from onFolderCreated.
     */
    override fun showSelectFoldersSheet(folderNames: MutableList<String?>?) {
        val bottomSheet = SelectFoldersDialogFragment(folderNames)
        bottomSheet.showSafely(this, "SelectFoldersBottomSheetFragment")
    }

    /**
     * Passing 0, 0 to overridePendingTransition turns off the exit animation when the screen
     * closes.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    companion object {
        /**
         * One logger shared by every instance and by saveSearchHistory.
         */
        @JvmField val LOG = Logger2("SearchActivity")

        /**
         * 保存搜索历史
         *
         * @param isInVault 是否为保险柜内搜索（隔离存储）
         */
        @JvmStatic fun saveSearchHistory(context: Context, keyword: String, isInVault: Boolean) {
            // Writes to the key chosen by isInVault. A keyword already present is moved to the
            // end. A new keyword is appended while there are fewer than 6 entries; otherwise the
            // oldest, at index 0, is dropped first. Loaded history comes back reversed, so the end
            // is the most recent.
            LOG.info("updating search history...")

            val prefKey = if (isInVault) "vault_search_history" else "search_history"

            // 1. 获取现有历史
            var history = AnalyticsTracker.PreferenceManager.getString(context, prefKey, null)
            if (history == null) {
                history = ""
            }

            // 2. 使用 split 切分成数组
            // 注意：如果是空字符串，得到 [""]
            val historyArray = if (history!!.isEmpty()) arrayOf("") else (history.split("\\|\\|\\|".toRegex()).dropLastWhile { it.isEmpty() }).toTypedArray<String>()

            // 3. 检查是否已存在
            val sb = StringBuilder()
            var isFound = false

            // Rebuilds the history without the keyword and notes whether it was there. For example
            // "a|||b|||c" with keyword "a" leaves sb as "b|||c" and isFound true.
            for (itemStr in historyArray) {
                if (itemStr == keyword) {
                    isFound = true
                } else {
                    if (sb.length > 0) {
                        sb.append("|||")
                    }
                    sb.append(itemStr)
                }
            }

            // Continuing the example, the keyword goes back on the end, giving "b|||c|||a"; the
            // number of entries stays the same.
            if (isFound) {
                // 情况1：已存在，移到末尾
                if (sb.length > 0) sb.append("|||")
                sb.append(keyword)

                val newHistory = sb.toString()

                if (isInVault) {
                    AnalyticsTracker.PreferenceManager.putString(
                        context,
                        "vault_search_history",
                        newHistory
                    )
                } else {
                    AnalyticsTracker.PreferenceManager.putString(
                        context,
                        "search_history",
                        newHistory
                    )
                }
                return
            } else {
                // 情况2：不存在
                sb.setLength(0) // 此时 sb 只是用来暂存新生成的字符串

                // An empty history splits to [""], which counts as size 1, and that case stores
                // the keyword alone. For example "" with "x" gives "x", while "x|||y" with "z"
                // gives "x|||y|||z".
                if (historyArray.size < 6) {
                    // 直接追加到原字符串末尾
                    val newHistory = if (historyArray.size == 1 && historyArray[0]!!.isEmpty()) {
                        // 如果原来是空的，直接是 keyword
                        keyword
                    } else {
                        // 否则拼接字符串
                        history + "|||" + keyword
                    }

                    if (isInVault) {
                        AnalyticsTracker.PreferenceManager.putString(
                            context,
                            "vault_search_history",
                            newHistory
                        )
                    } else {
                        AnalyticsTracker.PreferenceManager.putString(
                            context,
                            "search_history",
                            newHistory
                        )
                    }
                    return
                } else {
                    // 达到上限6个，将索引1及以后的放回，抛弃索引0，最后加当前项
                    for (j in 1 until historyArray.size) {
                        // With 6 entries "k1" to "k6" and a new "k7", the loop keeps k2 to k6 and
                        // the append below gives five old entries plus k7, so the list stays at 6.
                        val itemStr = historyArray[j]
                        if (sb.length > 0) {
                            sb.append("|||")
                        }
                        sb.append(itemStr)
                    }

                    // 追加当前项
                    sb.append("|||")
                    // The separator is added without a length check because sb is never empty
                    // here: the loop above always copies at least one entry.
                    sb.append(keyword)

                    val newHistory = sb.toString()

                    if (isInVault) {
                        AnalyticsTracker.PreferenceManager.putString(
                            context,
                            "vault_search_history",
                            newHistory
                        )
                    } else {
                        AnalyticsTracker.PreferenceManager.putString(
                            context,
                            "search_history",
                            newHistory
                        )
                    }
                }
            }
            // Only the trimming branch reaches this log line; the other two branches return early.
            LOG.info("search history updated")
        }
    }
}
