/*
 * Imports an IPTV playlist from one of three sources chosen by tab: a URL, up to MAX_FILES picked
 * documents, or pasted text. importMode selects the visible inputs, the rule in validateInput for
 * the add button, and the branch taken in importPlaylists. The adapter shares its list object with
 * recentHistory.entries, so a file added to the history is the row the adapter shows and the count
 * the limits check. On add, the inputs are copied and handed to a background task. That task reads
 * and parses each source, then writes a playlist with its channels in one database transaction.
 * The resulting id comes back through onImportFinished, which closes the screen on success and
 * shows a toast otherwise.
 */
package com.selsarel.main.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.fragment.dialogfragment.LoadingProgressDialogFragment;
import com.welvelix.common.AppContext;
import com.welvelix.common.OkHttpClientSingleton;
import com.welvelix.common.ThreadPoolExecutors;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import analytics.EventTracker;
import app.iptv.player.M3uParser;
import app.iptv.player.PlaylistNames;
import app.iptv.player.RecentChannelHistory;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.ui.listeners.IptvPlaylistRemoveListener;
import app.ui.listeners.OnlineIptvBackCallback;
import app.ui.listeners.OnlineIptvPlaylistTextWatcher;
import app.ui.listeners.WebSearchClickListener;
import iptv.db.ChannelDao;
import iptv.db.IptvDatabaseHelper;
import iptv.db.PlaylistDao;
import iptv.model.Channel;
import iptv.model.Playlist;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Adds an online IPTV playlist from a link, from up to five M3U files, or from pasted M3U text.
 * The playlist and its channels go into the IPTV database; the screen then closes with RESULT_OK
 * and "extra_iptv_playlist_id", or with "open_web_search" when the user asks to look for lists on
 * the web. The extras "initial_playlist_url", "initial_playlist_text" and
 * "initial_playlist_file_uri"/"initial_playlist_file_name" open it prefilled.
 */
public class OnlineIptvPlaylistActivity extends ThemedBaseActivity<Presenter> {
    public static final Logger2 LOG = Logger2.forClass(OnlineIptvPlaylistActivity.class);
    public static final Logger2 logger = LOG;

    /**
     * Result extra holding the id of the first stored playlist; it is set only when that id is
     * above 0.
     */
    public static final String EXTRA_PLAYLIST_ID = "extra_iptv_playlist_id";
    /**
     * Cap on picked files; pickFiles, refreshPlaylists and the picker callback all stop at this
     * count.
     */
    private static final int MAX_FILES = 5;

    public enum ImportMode {
        ImportLink,
        UploadFile,
        Text
    }

    public ImportMode importMode = ImportMode.ImportLink;
    public final RecentChannelHistory recentHistory = new RecentChannelHistory();
    /**
     * Built on recentHistory.entries itself, not on a copy, so both names refer to the same list.
     */
    public final PlaylistFileAdapter playlistAdapter = new PlaylistFileAdapter(recentHistory.entries);

    public TextView linkTab;
    public TextView fileTab;
    public TextView textTab;
    public View linkLayout;
    public View fileLayout;
    public View textLayout;
    public EditText urlInput;
    public EditText textInput;
    public EditText nameInput;
    public Button selectFilesButton;
    public Button addButton;
    @Nullable
    public LoadingProgressDialogFragment progressDialog;

    /**
     * Registered as a field initializer, so it exists before the activity is started, which the
     * result API needs.
     */
    public final ActivityResultLauncher<Intent> pickFilesLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                Intent data = result.getData();
                if (result.getResultCode() != RESULT_OK || data == null) {
                    return;
                }
                ArrayList<Uri> uris = new ArrayList<>();
                // A multiple pick arrives as ClipData and a single pick as getData(); items
                // without a URI are dropped.
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        if (uri != null) {
                            uris.add(uri);
                        }
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                ArrayList<RecentChannelHistory.RecentEntry> entries = new ArrayList<>();
                for (Uri uri : uris) {
                    // Only the free slots are filled; for example, with 3 files held and 4 picked,
                    // two are taken (3+0 and 3+1 are below 5) and the loop stops at 3+2=5.
                    if (recentHistory.entries.size() + entries.size() >= MAX_FILES) {
                        break;
                    }
                    entries.add(new RecentChannelHistory.RecentEntry(uri.toString(), getDisplayName(uri)));
                }
                recentHistory.addRecent(entries);
                refreshPlaylists();
                updateAddButtonState();
            });

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_iptv_playlist);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.title_add_iptv_playlist)
                .showBackButton(v -> finish())
                .apply();
        getOnBackPressedDispatcher().addCallback(this, new OnlineIptvBackCallback(this));

        linkTab = findViewById(R.id.tv_mode_link);
        fileTab = findViewById(R.id.tv_mode_file);
        textTab = findViewById(R.id.tv_mode_text);
        linkLayout = findViewById(R.id.ll_mode_link);
        fileLayout = findViewById(R.id.ll_mode_file);
        textLayout = findViewById(R.id.ll_mode_text);
        urlInput = findViewById(R.id.et_playlist_url);
        textInput = findViewById(R.id.et_playlist_text);
        nameInput = findViewById(R.id.et_playlist_name);
        selectFilesButton = findViewById(R.id.btn_select_files);
        addButton = findViewById(R.id.btn_add);

        RecyclerView fileList = findViewById(R.id.rv_playlist_files);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(playlistAdapter);

        linkTab.setOnClickListener(v -> startImport(ImportMode.ImportLink));
        fileTab.setOnClickListener(v -> startImport(ImportMode.UploadFile));
        textTab.setOnClickListener(v -> startImport(ImportMode.Text));
        urlInput.addTextChangedListener(new OnlineIptvPlaylistTextWatcher(this));
        textInput.addTextChangedListener(new OnlineIptvPlaylistTextWatcher(this));
        selectFilesButton.setOnClickListener(v -> pickFiles());
        addButton.setOnClickListener(v -> onAddClicked());
        findViewById(R.id.tv_web_search).setOnClickListener(new WebSearchClickListener(this));

        Intent intent = getIntent();
        String initialUrl = intent.getStringExtra("initial_playlist_url");
        String initialText = intent.getStringExtra("initial_playlist_text");
        String initialFileUri = intent.getStringExtra("initial_playlist_file_uri");
        // Prefill order is file, then text, then URL; only the first non-empty extra is used, and
        // with none the screen keeps the link mode.
        if (!TextUtils.isEmpty(initialFileUri)) {
            ArrayList<RecentChannelHistory.RecentEntry> entries = new ArrayList<>();
            entries.add(new RecentChannelHistory.RecentEntry(initialFileUri, intent.getStringExtra("initial_playlist_file_name")));
            recentHistory.addRecent(entries);
            importMode = ImportMode.UploadFile;
        } else if (!TextUtils.isEmpty(initialText)) {
            textInput.setText(initialText);
            importMode = ImportMode.Text;
        } else if (!TextUtils.isEmpty(initialUrl)) {
            urlInput.setText(initialUrl);
            importMode = ImportMode.ImportLink;
        }
        // Called even without prefill so the tabs, layouts and add button match importMode from
        // the start.
        startImport(importMode);
    }

    /**
     * Switches to the inputs of the given source.
     */
    public void startImport(ImportMode mode) {
        importMode = mode;
        linkTab.setSelected(mode == ImportMode.ImportLink);
        fileTab.setSelected(mode == ImportMode.UploadFile);
        textTab.setSelected(mode == ImportMode.Text);
        linkLayout.setVisibility(mode == ImportMode.ImportLink ? View.VISIBLE : View.GONE);
        fileLayout.setVisibility(mode == ImportMode.UploadFile ? View.VISIBLE : View.GONE);
        textLayout.setVisibility(mode == ImportMode.Text ? View.VISIBLE : View.GONE);
        refreshPlaylists();
        validateInput();
    }

    private void pickFiles() {
        // With the cap reached the picker is not opened at all; the button is also disabled by
        // refreshPlaylists.
        if (playlistAdapter.items.size() >= MAX_FILES) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/vnd.apple.mpegurl", "application/x-mpegurl", "audio/x-mpegurl",
                "audio/mpegurl", "text/plain", "application/octet-stream"});
        try {
            pickFilesLauncher.launch(Intent.createChooser(intent, getString(R.string.online_iptv_select_files)));
        } catch (RuntimeException e) {
            LOG.error("No file picker", e);
            Toast.makeText(this, R.string.online_iptv_file_picker_missing, Toast.LENGTH_SHORT).show();
        }
    }

    public void refreshPlaylists() {
        playlistAdapter.notifyDataSetChanged();
        // The select button stays enabled only while fewer than MAX_FILES files are held.
        selectFilesButton.setEnabled(playlistAdapter.items.size() < MAX_FILES);
    }

    public void updateAddButtonState() {
        validateInput();
    }

    /**
     * The add button works once the current source has something to import: a link that looks
     * like a URL, at least one file, or non-blank text.
     */
    public void validateInput() {
        boolean valid;
        switch (importMode) {
            case ImportLink:
                // The link is trimmed before matching, the same way onAddClicked trims it before
                // the request.
                valid = M3uParser.URL_PATTERN.matcher(urlInput.getText().toString().trim()).matches();
                break;
            case UploadFile:
                valid = !playlistAdapter.items.isEmpty();
                break;
            // Covers Text mode; whitespace-only text keeps the button disabled.
            default:
                valid = !M3uParser.isBlank(textInput.getText().toString());
                break;
        }
        addButton.setEnabled(valid);
    }

    /**
     * The file's name as the document provider reports it, else the last path segment.
     */
    public String getDisplayName(Uri uri) {
        // try-with-resources skips close() on a null cursor, so a provider that returns null falls
        // through to the path segment.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String name = cursor.getString(0);
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        } catch (RuntimeException e) {
            LOG.error("Failed to query the display name of " + uri, e);
        }
        // Also reached when the query throws or the name is empty; this may itself be null for a
        // URI without a path.
        return uri.getLastPathSegment();
    }

    private void onAddClicked() {
        String addType = importMode == ImportMode.ImportLink ? "url" : importMode == ImportMode.UploadFile ? "file" : "text";
        HashMap<String, Object> params = new HashMap<>();
        params.put("add_type", addType);
        EventTracker.getInstance().trackEvent("iptv_add_source_click", params);

        // Disabled during the import so a second tap cannot start another one; onImportFinished
        // re-runs validateInput to restore it after a failure.
        addButton.setEnabled(false);
        // Reuses a dialog that is still showing instead of stacking a second one.
        if (progressDialog == null || !progressDialog.isAdded()) {
            progressDialog = LoadingProgressDialogFragment.newInstance(getString(R.string.loading_file_please_wait));
            progressDialog.showSafely(this, "IptvImportProgressDialog");
        }

        // Every input is copied on this thread, and the file list is copied too, so the worker
        // never reads views or the adapter's live list.
        ImportMode mode = importMode;
        String url = urlInput.getText().toString().trim();
        String text = textInput.getText().toString();
        String name = nameInput.getText().toString().trim();
        ArrayList<RecentChannelHistory.RecentEntry> files = new ArrayList<>(playlistAdapter.items);
        // The worker gets the application context, not the activity, for its content resolver and
        // database access.
        Context appContext = getApplicationContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            long playlistId;
            try {
                playlistId = importPlaylists(appContext, mode, addType, url, text, name, files);
            } catch (IOException | RuntimeException e) {
                LOG.error("Failed to import the playlist", e);
                // Any IO or runtime failure, including a database insert error, becomes -1; 0 is
                // kept for imports that found no channels.
                playlistId = -1;
            }
            long result = playlistId;
            // AppContext.post hands the result to onImportFinished, which touches views and the
            // dialog.
            AppContext.post(() -> onImportFinished(result));
        });
    }

    /**
     * Reads every source, parses it and stores each one that has channels as a playlist. Returns the
     * id of the first stored playlist, or 0 when no source held a channel.
     */
    private static long importPlaylists(Context context, ImportMode mode, String addType, String url, String text,
                                        String name, List<RecentChannelHistory.RecentEntry> files) throws IOException {
        long firstId = 0;
        if (mode == ImportMode.UploadFile) {
            ContentResolver resolver = context.getContentResolver();
            for (int i = 0; i < files.size(); i++) {
                RecentChannelHistory.RecentEntry entry = files.get(i);
                String content;
                try (InputStream in = resolver.openInputStream(Uri.parse(entry.key))) {
                    content = in == null ? null : readAll(in);
                } catch (IOException | RuntimeException e) {
                    // Until a playlist has been stored, a read failure aborts the whole import and
                    // surfaces as -1. After that, the failing file is logged and skipped, so
                    // earlier playlists are kept.
                    if (firstId == 0) {
                        throw e;
                    }
                    LOG.error("Failed to read " + entry.key, e);
                    continue;
                }
                // A typed name is used only for a single file; with several files each keeps its
                // own label.
                String title = files.size() == 1 && !TextUtils.isEmpty(name) ? name : entry.label;
                // The index passed is 1-based file order; a file without channels stores nothing
                // and returns 0.
                long id = storePlaylist(context, PlaylistNames.playlistName(i + 1, entry.key, title), addType, entry.key, content);
                // A file without channels returns 0, so firstId keeps waiting for the first file
                // that stores a playlist.
                if (firstId == 0) {
                    firstId = id;
                }
            }
        } else if (mode == ImportMode.ImportLink) {
            Request request = new Request.Builder().url(url).build();
            try (Response response = OkHttpClientSingleton.getInstance().newCall(request).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body is turned into an IOException and reported as
                // a failed import.
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                firstId = storePlaylist(context, PlaylistNames.playlistName(1, url, name), addType, url, body.string());
            }
        } else {
            // For pasted text, the text itself is both the source recorded on the playlist and the
            // content parsed.
            firstId = storePlaylist(context, PlaylistNames.playlistName(1, null, name), addType, text, text);
        }
        return firstId;
    }

    private static String readAll(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips "\n", "\r" and "\r\n", and each line gets "\n" back; for
                // example, "a\r\nb" becomes "a\nb\n".
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    /**
     * Inserts the playlist and its channels in one transaction; 0 when the content has no channel.
     */
    private static long storePlaylist(Context context, String name, String sourceType, @Nullable String sourceUri, @Nullable String content) {
        ArrayList<Channel> channels = M3uParser.parse(content);
        if (channels.isEmpty()) {
            // Returns before opening the database, so an empty parse writes no playlist row.
            return 0;
        }
        long now = System.currentTimeMillis();
        Playlist playlist = new Playlist();
        playlist.name = name;
        playlist.sourceType = sourceType;
        playlist.sourceUri = sourceUri;
        playlist.channelCount = channels.size();
        playlist.createTimeUtc = now;
        playlist.updateTimeUtc = now;
        SQLiteDatabase db = IptvDatabaseHelper.getInstance(context).getWritableDatabase();
        db.beginTransaction();
        try {
            // The playlist row goes in first because its generated id is the foreign key set on
            // every channel.
            long playlistId = db.insertOrThrow("iptv_playlist", null, PlaylistDao.toContentValues(playlist));
            for (Channel channel : channels) {
                channel.playlistId = playlistId;
                channel.createTimeUtc = now;
                channel.updateTimeUtc = now;
                ContentValues values = ChannelDao.toContentValues(channel);
                // insertOrThrow throws on a failed insert; the exception leaves through finally
                // without setTransactionSuccessful, so the playlist and any channels already
                // written are rolled back.
                db.insertOrThrow("iptv_channel", null, values);
            }
            db.setTransactionSuccessful();
            return playlistId;
        } finally {
            db.endTransaction();
        }
    }

    private void onImportFinished(long playlistId) {
        if (progressDialog != null) {
            progressDialog.dismissSafely(this);
            progressDialog = null;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("result", playlistId > 0 ? "success" : "failed");
        EventTracker.getInstance().trackEvent("iptv_add_source_result", params);
        // 0 means no source held a channel and -1 means the import failed; each gets its own
        // toast, and the screen stays open for another try.
        if (playlistId <= 0) {
            Toast.makeText(this, playlistId == 0 ? R.string.iptv_channel_no_channel : R.string.iptv_import_failed, Toast.LENGTH_LONG).show();
            validateInput();
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        // The caller receives only the first stored playlist's id, even when several files were
        // imported.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The picked files, each with a remove button.
     */
    public final class PlaylistFileAdapter extends RecyclerView.Adapter<PlaylistFileAdapter.FileViewHolder> {
        public final ArrayList<RecentChannelHistory.RecentEntry> items;

        PlaylistFileAdapter(ArrayList<RecentChannelHistory.RecentEntry> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_online_iptv_playlist_file, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FileViewHolder holder, int position) {
            RecentChannelHistory.RecentEntry entry = items.get(position);
            // The URI string is shown when no display name could be found.
            holder.nameView.setText(TextUtils.isEmpty(entry.label) ? entry.key : entry.label);
            // The row's position is captured when the row is bound; refreshPlaylists rebinds every
            // row through notifyDataSetChanged.
            holder.removeView.setOnClickListener(new IptvPlaylistRemoveListener(OnlineIptvPlaylistActivity.this, holder.getBindingAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        final class FileViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final ImageView removeView;

            FileViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                removeView = itemView.findViewById(R.id.iv_remove);
            }
        }
    }
}
