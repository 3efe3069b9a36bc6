/*
 * Shows a read-only details sheet for one audio item. newInstance takes a snapshot of the record
 * and of the file on disk into arguments; onCreate copies them into fields, and onViewCreated
 * formats each one into its text view. The record's thumbnailPath fills the album row, mimeType
 * the singer row and width the duration. The copy label copies the path and closes the sheet, and
 * the OK button gets its own listener.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.BasePresenterActivity;
import app.mvp.base.Presenter;

import app.util2.FileUtils;
import app.util2.FormatUtils;

import app.dialog.GenericDismissListener;

import app.audio2.MusicUtils;

import cache.VideoRecord;

import java.io.File;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

public class AudioDetailsFragment extends BasePresenterActivity<Presenter> {
    public String title;
    public String format;
    public String album;
    public String singer;
    /**
     * File size in bytes from File.length(), which is 0 when the file does not exist.
     */
    public long size;
    /**
     * Milliseconds; shown as whole seconds, so 185999 becomes 185 by integer division.
     */
    public int duration;
    /**
     * From File.lastModified(), which is 0 for a missing file.
     */
    public long date;
    public String path;

    @NonNull
    public static AudioDetailsFragment newInstance(@NonNull Context context, @NonNull VideoRecord item) {
        Bundle args = new Bundle();

        // The file is read only at this moment, so size and date do not change if the file changes
        // while the sheet is open.
        File file = new File(item.filePath);

        args.putString("title", item.title);

        String extension = FileUtils.getFileExtension(item.filePath);
        // A known extension is upper-cased, so "mp3" shows as "MP3"; a null extension shows the
        // localized unknown text.
        args.putString("format", extension == null ? context.getString(R.string.unknown) : extension.toUpperCase());

        args.putString("album", item.thumbnailPath);
        Logger2 logger = MusicUtils.LOG;
        // The media store's placeholder for an unknown value becomes the localized unknown text;
        // any other value, including null, passes through unchanged.
        args.putString("singer", MediaStore.UNKNOWN_STRING.equals(item.mimeType) ? context.getString(R.string.unknown) : item.mimeType);
        args.putLong("size", file.length());
        args.putInt("duration", item.width);
        args.putLong("date", file.lastModified());
        args.putString("path", item.filePath);

        AudioDetailsFragment fragment = new AudioDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments every field keeps its default of null or 0.
        if (args != null) {
            title = args.getString("title");
            format = args.getString("format");
            album = args.getString("album");
            singer = args.getString("singer");
            size = args.getLong("size");
            duration = args.getInt("duration");
            date = args.getLong("date");
            path = args.getString("path");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_format)).setText(format);
        ((TextView) view.findViewById(R.id.tv_album)).setText(album);
        ((TextView) view.findViewById(R.id.tv_singer)).setText(singer);
        ((TextView) view.findViewById(R.id.tv_size)).setText(FormatUtils.formatFileSize(1, size));
        ((TextView) view.findViewById(R.id.tv_duration)).setText(FormatUtils.formatDurationHms(duration / 1000));
        ((TextView) view.findViewById(R.id.tv_date)).setText(DateUtils.formatDateTime(requireContext(),
                date, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE));
        ((TextView) view.findViewById(R.id.tv_path)).setText(path);

        TextView copy = view.findViewById(R.id.tv_copy);
        // The listener reads the path field at click time.
        copy.setOnClickListener(new CopyPathClickListener(this));
        SpannableString content = new SpannableString(getString(com.ironsource.adqualitysdk.sdk.R.string.copy));
        // The underline spans the whole label, from 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        copy.setText(content);

        view.findViewById(R.id.btn_ok).setOnClickListener(new GenericDismissListener(this, 1));
    }

}
