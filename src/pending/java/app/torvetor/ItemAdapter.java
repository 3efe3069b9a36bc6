package app.torvetor;

import com.welvelix.common.ui.torvetor.TorveTor;

import java.util.AbstractList;

public class ItemAdapter {
    public final AbstractList items;

    public ItemAdapter(AbstractList abstractList) {
        this.items = abstractList;
    }

    /**
     * Items are ready-made views stored in the list, not created here. Every item but the last
     * shows a divider.
     */
    public TorveTorItemView getView(int position, TorveTor list) {
        TorveTorItemView view = (TorveTorItemView)this.items.get(position);
        view.bind();
        view.setDividerVisible(position < this.items.size()-1);
        return view;
    }
}
