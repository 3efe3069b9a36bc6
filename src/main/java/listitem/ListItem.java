package listitem;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of a multi-type list; getItemType picks the layout the adapter registered for it.
 */
public interface ListItem extends MultiItemEntity {
}
