package listadapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import listitem.ListItem;

/**
 * Multi-type list adapter: one layout registered per item type, rows bound by the subclass.
 * data is the list the adapter shows; subclasses bind rows in convert(holder, item).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ListItemAdapter extends BaseMultiItemQuickAdapter {
    public List<ListItem> data = new ArrayList<>();

    public final void registerLayout(int itemType, @LayoutRes int layoutResId) {
        addItemType(itemType, layoutResId);
    }

    public final void setItems(@NonNull List<? extends ListItem> items) {
        data = new ArrayList<>(items);
        setNewInstance(data);
    }
}
