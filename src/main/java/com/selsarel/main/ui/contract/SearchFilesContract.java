/*
 * Extends the local bottom menu contract with search: P takes a query for files or for the vault,
 * and V receives matching OutsideFileItem lists.
 */
package com.selsarel.main.ui.contract;

import com.selsarel.main.model.OutsideFileItem;

import java.util.List;

public interface SearchFilesContract {
    interface V extends BaseLocalBottomMenuContract.V {

        void refreshSearchResult(List<OutsideFileItem> items);
    }

    interface P extends BaseLocalBottomMenuContract.P {

        void search(String query);

        void searchVault(String query);
    }
}
