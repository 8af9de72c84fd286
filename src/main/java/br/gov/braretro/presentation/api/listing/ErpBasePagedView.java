/*
 * View for a paged listing. It fills filter fields from a key, shows two different empty states,
 * and displays a page of rows together with its key. ClientesView prints all of these except
 * fillFilter, which does nothing.
 */
package br.gov.braretro.presentation.api.listing;

import br.gov.braretro.presentation.api.ErpBaseView;
import br.gov.braretro.presentation.api.EsusViewParameters;

import com.triplice.seriet10.common.types.PageDTO;

public interface ErpBasePagedView<ROW_TYPE, KEY, PARAM extends EsusViewParameters> extends ErpBaseView<PARAM> {

    void fillFilter(KEY key);

    void showEmptyList();

    void showEmptySearchResults();

    void setPageEntries(KEY key, PageDTO<ROW_TYPE> page);
}
