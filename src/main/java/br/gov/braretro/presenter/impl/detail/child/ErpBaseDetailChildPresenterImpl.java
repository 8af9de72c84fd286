/*
 * Edits one child form that the master presenter holds in memory, identified in the URL by its
 * integer index in the master's map rather than by a database key. readUrl must run before
 * beforeRefresh, because it sets the header flag that beforeRefresh unboxes. checkParentPresenters
 * must run before loadForm and doSave, because it sets masterPresenter, which those methods
 * dereference. Loading asks the master for the form at the index and falls back to append mode
 * when there is none. Saving hands the form back to the master, which stores it and persists a
 * draft, and then returns to the master screen.
 */
package br.gov.braretro.presenter.impl.detail.child;

import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.presentation.api.EsusViewParameters;
import br.gov.braretro.presentation.api.detail.child.ErpBaseDetailChildPresenter;
import br.gov.braretro.presentation.api.detail.child.ErpBaseDetailChildView;
import br.gov.braretro.presentation.api.detail.master.ErpBaseDetailMasterPresenter;
import br.gov.braretro.presentation.api.enums.action.DetailAction;
import br.gov.braretro.presenter.impl.detail.ErpBaseDetailPresenterImpl;

import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.common.business.exceptions.T10InvalidState;
import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.WebFlowPath;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;

public abstract class ErpBaseDetailChildPresenterImpl<VIEW extends ErpBaseDetailChildView<FORM, PARAM>, PATH extends ErpBaseDetailChildPath, FORM, PARAM extends EsusViewParameters>
        extends ErpBaseDetailPresenterImpl<VIEW, PATH, FORM, Integer, PARAM> implements ErpBaseDetailChildPresenter<FORM> {

    private ErpBaseDetailMasterPresenter masterPresenter;
    /**
     * Stays null until readUrl runs, and beforeRefresh unboxes it.
     */
    private Boolean isHeaderFieldsFilledIn;
    private Long parentId;

    public ErpBaseDetailChildPresenterImpl(Application app, PATH path) {
        super(app, path);
    }

    @Override
    protected void checkAuthorization(Application context, WebFlowURL url) throws Exception {
    }

    @Override
    public boolean readUrl(WebFlowURL url) throws Exception {
        boolean readUrl = super.readUrl(url);
        // A URL without the flag defaults to false, so reopening such a URL makes beforeRefresh
        // send the user back.
        isHeaderFieldsFilledIn = Boolean.valueOf(url.getParameterAsBoolean(path.IS_HEADER_FIELDS_FILLED_IN,
        		                                Boolean.FALSE).booleanValue());
        parentId = url.getParameterAsLong(path.PARENT_ID, null);
        return readUrl;
    }

    @Override
    protected boolean beforeRefresh() throws T10Exception {
        boolean beforeRefresh = super.beforeRefresh();

        // The header was not complete, or the flag was lost from the URL, so the child cannot be
        // shown. Returning false stops the refresh after the navigation back.
        if (!isHeaderFieldsFilledIn.booleanValue()) {
            view.showDialogAtencao("Esta informação não está mais disponível");
            goBack(false);
            return false;
        }
        return beforeRefresh;
    }

    @Override
    protected boolean checkParentPresenters(WebFlowURL url) {
        // The master must be the active parent presenter. Without it, the later calls to
        // loadChildForm and saveChildForm would have no target.
        masterPresenter = (ErpBaseDetailMasterPresenter) path.getParentPresenter(app);
        if (masterPresenter == null) {
            return false;
        }
        return super.checkParentPresenters(url);

    }

    @Override
    protected Integer readKeyFromUrl(WebFlowURL url) {
        // The key is the master's map index, for example 2 for the third child loaded.
        return url.getParameterAsInteger(path.ID, null);
    }

    @Override
    protected FORM loadForm() throws T10Exception {
        FORM form = (FORM) masterPresenter.loadChildForm(id);
        // There is no entry at this index, for example a null ID sent by the master's adicionar.
        // The presenter switches both itself and the path to APPEND and starts a blank form.
        if (form == null) {
            mode = ModePath.APPEND;
            path.setMode(mode);
            this.manager.newForm();
        } else {
            this.manager.setInitialForm(form);
        }
        return form;
    }

    @Override
    protected void doSave(FORM form) {
        try {
            // The master stores the form at this index, or appends it when the index is out of
            // range. Setting action to SAVE lets canLeave go back without a prompt.
            this.manager.setFormToSave(form);
            masterPresenter.saveChildForm(id, form);
            modified = true;
            action = DetailAction.SAVE;
            afterSave();
        } catch (T10InvalidState invalidState) {
            this.manager.revertForm();
            view.notifica("", invalidState.getMessage());
        }
    }

    @Override
    protected void afterSave() {
        view.notifica("", "Registro confirmado com sucesso");
        goBack(false);

    }

    @Override
    public void publishParameters(WebFlowURL url) {
        super.publishParameters(url);

        if (this.id != null) {
            url.setParameter(path.ID, id.toString());
        }
        // The flag is republished as true only when the master record already has an id. Example:
        // header filled but parentId null publishes false, so reopening that URL bounces back in
        // beforeRefresh.
        url.setParameter(path.IS_HEADER_FIELDS_FILLED_IN, isHeaderFieldsFilledIn && parentId != null);
        url.setParameter(path.PARENT_ID, parentId);
    }

    @Override
    public void canLeave(Application context, WebFlowPath from, WebFlowURL toURL, YesNoAction action) {
        // After a save, leaving is allowed outright. Going to the parent path or leaving with
        // unsaved changes asks the view. Otherwise the decision is handed to the master's
        // canLeave, and with no view leaving is allowed.
        if (this.action == DetailAction.SAVE) {
            action.yes();
        } else {
            if (view != null) {
                if (toURL.getPath() == path.getParent()) {
                    view.doLeave(from, toURL, action);
                } else if (this.manager.hasChanges(this.view.fillOut())) {
                    view.doLeave(from, toURL, action);
                } else {
                    masterPresenter.canLeave(context, from, toURL, action);
                }
            } else {
                action.yes();
            }
        }
    }


}
