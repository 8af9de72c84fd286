/*
 * View side of a detail screen. fillIn shows a form and fillOut returns the one being edited,
 * while the other methods report errors and warnings, ask about discarding typed data and handle
 * leaving. Confirmations arrive as YesNoAction callbacks that the view answers by calling yes or
 * no.
 */
package br.gov.braretro.presentation.api.detail;

import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.presentation.api.ErpBaseView;
import br.gov.braretro.presentation.api.EsusViewParameters;

import com.triplice.seriet10.passiveview.WebFlowPath;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;
import com.triplice.seriet10.passiveview.action.adapter.OkActionAdapter;

public interface ErpBaseDetailView<FORM, PARAM extends EsusViewParameters> extends ErpBaseView<PARAM> {

    void fillIn(FORM form);

    FORM fillOut();

    void setPermissions();

    void showDialogAtencao(String message);

    void notificaFieldsErros(CoreValidationException exception, OkActionAdapter action);

    void askPerderInformacoesDigitadas(ModePath mode, YesNoAction action);

    void doLeave(WebFlowPath from, WebFlowURL to, YesNoAction action);
}
