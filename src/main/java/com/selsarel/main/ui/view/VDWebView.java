/*
 * Adds per-tab back/forward history persistence to a nested WebView. saveBackForwardHistory
 * captures the state on the calling thread and hands the write to a background pool.
 * loadBackForwardListAsync restores the record through another pool task. Each tab's record is a
 * file under a base folder chosen by setBackForwardHistoryRecordBaseFolder, or a folder in the
 * external cache by default.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;

import java.io.File;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.ui.helpers.RestoreWebStateTask;
import app.ui.helpers.SaveWebStateTask;

import keys.PrefixedKeys;

import webview.NestedWebView;

public class VDWebView extends NestedWebView {

	public static final Logger2 LOG = new Logger2("VDWebView");

	public VDWebView(Context context) {
		super(context);
	}

	public VDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public File backForwardRecordBaseFolder;

	/**
	 * 设置记录webView历史的记录数据保存在哪个父目录
	 */
	public void setBackForwardHistoryRecordBaseFolder(File backForwardRecordBaseFolder) {
		this.backForwardRecordBaseFolder = backForwardRecordBaseFolder;
	}

	/**
	 * The default folder is set lazily on first use, under the external cache directory. The file
	 * name comes from PrefixedKeys.build with the tab id and the "tab_" prefix.
	 */
	public final File getBackForwardRecordFile(long objectid) {
		if (backForwardRecordBaseFolder == null) {
			backForwardRecordBaseFolder = new File(getContext().getExternalCacheDir().getAbsolutePath(), "webview_back_forward_record");
		}
		return new File(backForwardRecordBaseFolder, PrefixedKeys.build(objectid, "tab_"));
	}

	public final void saveBackForwardHistory(long objectid) {
		Bundle bundle = new Bundle();
		// saveState runs on the calling thread, because WebView methods belong to the UI thread;
		// only the task that writes the file goes to the pool.
		WebBackForwardList list = saveState(bundle);
		SaveWebStateTask task = new SaveWebStateTask(this, objectid, list, bundle);
		ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
	}

	/**
	 * Reads the record saveBackForwardHistory wrote on a background pool, restores it into this
	 * view on the UI thread, then calls the listener there (also when there is nothing to restore).
	 */
	public final void loadBackForwardListAsync(long objectid, OnFinishListener listener) {
		// The restore uses the high-priority pool, while the save uses the normal-priority one.
		ThreadPoolExecutors.HIGH_PRIORITY.execute(new RestoreWebStateTask(this, objectid, listener));
	}

	public interface OnFinishListener{
		void onFinish();
	}
}
