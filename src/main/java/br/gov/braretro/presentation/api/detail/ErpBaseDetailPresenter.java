/*
 * Contract for a detail presenter that reacts to save, cancel and listing clicks; save returns a
 * boolean. doCanLeave takes the form the view filled out, as ClienteDetailView.doLeave passes it.
 */
package br.gov.braretro.presentation.api.detail;

import br.gov.braretro.presentation.api.ErpBasePresenter;

import com.triplice.seriet10.passiveview.WebFlowPath;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;

public interface ErpBaseDetailPresenter<FORM> extends ErpBasePresenter {

    boolean onSaveClicked(FORM form);

    void onCancelClicked(FORM form);

    void onListingClicked();

    void doCanLeave(WebFlowPath from, WebFlowURL toURL, YesNoAction action, FORM form);
}
