/*
 * Lists discovered cast targets in a RecyclerView, one row per TvData entry in devices. Each bind
 * picks an icon from the concrete class of the entry's CastDevice and shows the device type's
 * localized name and the entry's title. A check mark appears when the device equals the one
 * CastCapability currently holds as selected. Taps go to a SwitchClickListener built with this
 * adapter and the row's TvData. Callers fill devices directly, so they must notify the adapter
 * after changing it.
 */
package app.subtitle.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.explore.ui.SwitchClickListener;

import app.media.helper.CastCapability;


import app.ui2.OpenUrlResultCallback;

import com.welvelix.thinkcast.googlecast.GoogleCastDevice;

import com.welvelix.thvideoplayer.model.TvData;

import java.util.ArrayList;

import com.welvelix.thinkcast.core.CastDevice;

import com.welvelix.thinkcast.dlna.DLNACastDevice;

import oneplayer.local.web.video.player.downloader.vault.R;

import cast.ChromecastDevice;
import roku.RokuCastDevice;
import roku.RokuDevice;

import app.player.config.AudioSettings;

public final class CastDeviceAdapter extends RecyclerView.Adapter {
    public OpenUrlResultCallback castManager;
    public final Context context;
    /**
     * Raw list of TvData items; onBindViewHolder casts each element to TvData, so any other
     * element type fails at bind time with a ClassCastException.
     */
    public final ArrayList devices = new ArrayList();

    public CastDeviceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return this.devices.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        boolean isSelected;
        CastDeviceViewHolder castDeviceViewHolder = (CastDeviceViewHolder) viewHolder;
        TvData tvData = (TvData) this.devices.get(i);
        CastDevice castDevice = tvData.details;
        // DLNA is checked first, then the two Google Cast classes, then the two Roku classes; any
        // other type, or null details, leaves whatever icon the recycled view last showed.
        if (castDevice instanceof DLNACastDevice) {
            castDeviceViewHolder.iconView.setImageResource(R.drawable.ic_vector_cast_device_dlna);
        } else if ((castDevice instanceof GoogleCastDevice) || (castDevice instanceof ChromecastDevice)) {
            castDeviceViewHolder.iconView.setImageResource(R.drawable.ic_vector_cast_device_chrome);
        } else if ((castDevice instanceof RokuDevice) || (castDevice instanceof RokuCastDevice)) {
            castDeviceViewHolder.iconView.setImageResource(R.drawable.ic_vector_cast_device_roku);
        }
        // The protocol label is set only for non-null details, so a row without details keeps the
        // recycled view's previous label.
        if (castDevice != null) {
            castDeviceViewHolder.protocolView.setText(castDevice.getCastDeviceType().getName(this.context));
        }
        castDeviceViewHolder.nameView.setText(tvData.title);
        AudioSettings.PlaybackComponents audioSettings = AudioSettings.holder;
        // The selected TV is read only when the holder's castModule exists; otherwise no row is
        // marked.
        TvData selectedTv = audioSettings.castModule == null ? null : CastCapability.INSTANCE.selectedTv;
        ImageView imageView = castDeviceViewHolder.selectedIcon;
        CastDevice castDevice2;
        CastDevice castDevice3;
        // Devices are compared with CastDevice.equals; a null on either side, for example when
        // nothing is selected yet, hides the check mark instead of throwing.
        if (selectedTv == null || (castDevice2 = selectedTv.details) == null || (castDevice3 = tvData.details) == null) {
            isSelected = false;
        } else {
            isSelected = castDevice2.equals(castDevice3);
        }
        imageView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // The listener is rebuilt on every bind, so it always carries the TvData now shown in this
        // row.
        castDeviceViewHolder.itemView.setOnClickListener(new SwitchClickListener(1, this, tvData));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        return new CastDeviceViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_cast_devices, viewGroup, false));
    }

    public static final class CastDeviceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView protocolView;
        public final ImageView selectedIcon;

        public CastDeviceViewHolder(@NonNull View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_device_name);
            this.iconView = (ImageView) view.findViewById(R.id.iv_cast_device);
            this.protocolView = (TextView) view.findViewById(R.id.tv_protocol);
            this.selectedIcon = (ImageView) view.findViewById(R.id.iv_selected_device);
        }
    }
}
