/*
 * View for a master form with child rows. Besides the detail view's methods it binds and fills a
 * child list, and it enables the child panel, header and add button, the last with a hint. It also
 * toggles a rascunho info panel and reports whether the required fields are filled. Delete
 * confirmation comes through a YesNoAction, and header validation errors are reported apart from
 * field errors.
 */
package br.gov.braretro.presentation.api.detail.master;

import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.presentation.api.EsusViewParameters;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailView;

import com.triplice.seriet10.passiveview.View;
import com.triplice.seriet10.passiveview.action.YesNoAction;
import com.triplice.seriet10.passiveview.action.adapter.OkActionAdapter;

import java.util.List;

public interface ErpBaseDetailMasterView<MASTER_FORM, CHILD_FORM, PARAM extends EsusViewParameters> extends ErpBaseDetailView<MASTER_FORM, PARAM> {

    void bindFlexList();

    void enableChildPanel(boolean enabled);

    Boolean isAllRequiredFieldsFilledIn();

    void setAddButtonEnable(boolean enabled, String hint);

    void setHeaderEnabled(boolean enabled);

    void showRascunhoInfoPanel(boolean visible);

    void fillInChildList(List<CHILD_FORM> childList);

    void askWannaDelete(YesNoAction action);

    void bindChildView(View view);

    void notificaHeaderFieldsErros(CoreValidationException exception, OkActionAdapter action);
}
