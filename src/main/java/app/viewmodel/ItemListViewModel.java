/*
 * Holds a topic item list as observable LiveData that outlives configuration changes of its owner.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import news.model.TopicItem;

public class ItemListViewModel extends ViewModel {
    public final MutableLiveData<List<TopicItem>> items = new MutableLiveData<>();
}
