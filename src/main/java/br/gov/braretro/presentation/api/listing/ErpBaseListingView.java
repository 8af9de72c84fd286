/*
 * Paged view that also confirms deletions through a YesNoAction callback; ClientesView answers yes
 * at once.
 */
package br.gov.braretro.presentation.api.listing;

import br.gov.braretro.presentation.api.EsusViewParameters;

import com.triplice.seriet10.passiveview.action.YesNoAction;

public interface ErpBaseListingView<ROW_TYPE, KEY, PARAM extends EsusViewParameters> extends ErpBasePagedView<ROW_TYPE, KEY, PARAM> {

    void askWannaDelete(YesNoAction action);
}
