/*
 * Read-only bottom sheet showing one track's details: title, format, album, artist, file size,
 * duration, modification date and path. newInstance computes every value up front from the track
 * and its file and stores them as arguments, onCreate copies them into fields, and onViewCreated
 * formats them into the layout. Copying the path to the clipboard also closes the sheet.
 */
package com.music.fragments.bottomsheet;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.R;
import com.music.models.MUTrack;
import com.music.utils.MusicUtils;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.StringUtils;

import java.io.File;

public class AudioDetailsBottomSheetFragment extends PresentableBottomSheetDialogFragment<Presenter> {

    public static final String TAG = "AudioDetailsBottomSheetFragment";

    /**
     * Argument keys private to this class; only newInstance writes them.
     */
    private static final String ARG_KEY_TITLE = "title";
    private static final String ARG_KEY_FORMAT = "format";
    private static final String ARG_KEY_ALBUM = "album";
    private static final String ARG_KEY_SINGER = "singer";
    private static final String ARG_KEY_SIZE = "size";
    private static final String ARG_KEY_DURATION = "duration";
    private static final String ARG_KEY_DATE = "date";
    private static final String ARG_KEY_PATH = "path";

    private String mTitle;
    private String mFormat;
    private String mAlbum;
    private String mSinger;
    /**
     * mSize is in bytes and mDate is the file's last-modified time in epoch milliseconds.
     */
    private long mSize;
    private int mDuration;
    private long mDate;
    private String mPath;

    /**
     * File facts are sampled once here; for a missing file File.length() and lastModified() return
     * 0, so the sheet shows 0 bytes and an epoch date.
     */
    public static AudioDetailsBottomSheetFragment newInstance(Context context, MUTrack track) {
        final Bundle args = new Bundle();

        final File file = new File(track.getPath());
        args.putString(ARG_KEY_TITLE, track.getTitle());
        String extension = FileUtils.getExtension(track.getPath());
        // An extension such as "mp3" is shown as "MP3"; a null extension falls back to the
        // localized unknown string.
        extension = extension != null ? extension.toUpperCase() : context.getString(R.string.unknown);
        args.putString(ARG_KEY_FORMAT, extension);
        args.putString(ARG_KEY_ALBUM, track.getAlbum());
        // The raw placeholder artist from MusicUtils is replaced by the localized unknown string;
        // any other value, null included, is kept as is.
        final String artist = MusicUtils.getUnknownRawString().equals(track.getArtist()) ?
                context.getString(R.string.unknown) : track.getArtist();
        args.putString(ARG_KEY_SINGER, artist);
        args.putLong(ARG_KEY_SIZE, file.length());
        args.putInt(ARG_KEY_DURATION, track.getDuration());
        args.putLong(ARG_KEY_DATE, file.lastModified());
        args.putString(ARG_KEY_PATH, track.getPath());

        final AudioDetailsBottomSheetFragment fragment = new AudioDetailsBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys leave the strings null and the numbers 0.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mTitle = arguments.getString(ARG_KEY_TITLE);
            mFormat = arguments.getString(ARG_KEY_FORMAT);
            mAlbum = arguments.getString(ARG_KEY_ALBUM);
            mSinger = arguments.getString(ARG_KEY_SINGER);
            mSize = arguments.getLong(ARG_KEY_SIZE);
            mDuration = arguments.getInt(ARG_KEY_DURATION);
            mDate = arguments.getLong(ARG_KEY_DATE);
            mPath = arguments.getString(ARG_KEY_PATH);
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

        final TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(mTitle);
        final TextView tvFormat = view.findViewById(R.id.tv_format);
        tvFormat.setText(mFormat);
        final TextView tvAlbum = view.findViewById(R.id.tv_album);
        tvAlbum.setText(mAlbum);
        final TextView tvSinger = view.findViewById(R.id.tv_singer);
        tvSinger.setText(mSinger);
        final TextView tvSize = view.findViewById(R.id.tv_size);
        tvSize.setText(StringUtils.getHumanFriendlyByteCount(mSize));
        final TextView tvDuration = view.findViewById(R.id.tv_duration);
        // Integer division by 1000 truncates, e.g. 215900 becomes 215 before formatting.
        tvDuration.setText(StringUtils.formatDuration(mDuration / 1000, true));
        final TextView tvDate = view.findViewById(R.id.tv_date);
        // Shows date, year and time of day, formatted for the device locale.
        tvDate.setText(DateUtils.formatDateTime(requireContext(), mDate, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        final TextView tvPath = view.findViewById(R.id.tv_path);
        tvPath.setText(mPath);
        final TextView tvCopy = view.findViewById(R.id.tv_copy);
        // Copies the full path as plain text labelled "path", then closes the sheet.
        tvCopy.setOnClickListener(v -> {
            final ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData clip = ClipData.newPlainText("path", mPath);
            clipboard.setPrimaryClip(clip);
            this.dismiss();
        });
        final SpannableString copySpannableString = new SpannableString(getString(R.string.copy));
        // The underline spans the whole label, from 0 to its length.
        copySpannableString.setSpan(new UnderlineSpan(), 0, copySpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCopy.setText(copySpannableString);
        final Button btnOk = view.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v -> this.dismiss());
    }
}
