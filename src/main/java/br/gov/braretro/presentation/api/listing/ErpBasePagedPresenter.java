/*
 * Presenter that opens a page by index and applies a filter key.
 */
package br.gov.braretro.presentation.api.listing;

import br.gov.braretro.presentation.api.ErpBasePresenter;

public interface ErpBasePagedPresenter<ROW_TYPE, KEY> extends ErpBasePresenter {

    void openPage(int pageIndex);

    void doApplyFilter(KEY key);
}
