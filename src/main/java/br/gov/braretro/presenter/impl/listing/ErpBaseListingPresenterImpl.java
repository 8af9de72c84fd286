/*
 * Adds row actions to the paged listing presenter: deleting after a yes/no confirmation, and
 * opening a detail screen to view, edit or add a record. The view parameters carry the subclass's
 * row action handler, plus create, read and delete permissions checked against that handler's
 * resource for the current subject. Navigation builds a URL from the detail path of a listing path
 * that implements HasDetailPath. It then sets the read-only flag and mode on that URL and hands it
 * to the application.
 */
package br.gov.braretro.presenter.impl.listing;

import br.gov.ErpBaseListingRow;
import br.gov.braretro.common.enums.accesscontrol.Action;
import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.common.listing.BasePageSeletor;
import br.gov.braretro.common.row.action.RowAction;
import br.gov.braretro.common.row.action.RowActionHandler;
import br.gov.braretro.presentation.api.listing.ErpBaseListingKey;
import br.gov.braretro.presentation.api.listing.ErpBaseListingPresenter;
import br.gov.braretro.presentation.api.listing.ErpBaseListingView;
import br.gov.braretro.presentation.api.listing.EsusListingHandlerParameters;
import br.gov.braretro.presenter.impl.detail.ErpBaseDetailPath;
import br.gov.bradebex.accesscontrol.AccessControl;
import br.ufsc.bridge.pec.backend.common.recursos.Resource;

import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.common.business.exceptions.T10InvalidState;
import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.NotAuthorizedException;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ErpBaseListingPresenterImpl//
        <ROW_TYPE extends ErpBaseListingRow<ACTION>,
                KEY extends ErpBaseListingKey<SELETOR>,
                SELETOR extends BasePageSeletor,
                VIEW extends ErpBaseListingView<ROW_TYPE, KEY, PARAM>,
                PATH extends ErpBaseListingPath,
                PARAM extends EsusListingHandlerParameters<ACTION>,
                ACTION extends RowAction>
        extends ErpBasePagedPresenterImpl<ROW_TYPE, KEY, SELETOR, VIEW, PATH, PARAM>//
        implements ErpBaseListingPresenter<ROW_TYPE, KEY> {
    private static final Logger log = LoggerFactory.getLogger(ErpBaseListingPresenterImpl.class);

    /**
     * Its resource is read both by the permission checks and by getResource.
     */
    protected abstract RowActionHandler<? extends ACTION> getHandler();

    /**
     * Performs the removal once the user confirms; delete turns the exceptions it throws into view
     * notifications.
     */
    protected abstract void doDelete(ROW_TYPE row) throws T10Exception, NotAuthorizedException;

    public ErpBaseListingPresenterImpl(Application app, PATH path) {
        super(app, path);
    }

    @Override
    protected PARAM getViewParameters() throws Exception {
        // The handler is set before setDefaultPermissions because that method reads it back from
        // the parameters to find the resource.
        PARAM viewParameters = super.getViewParameters();
        viewParameters.setHandler(getHandler());
        setDefaultPermissions(viewParameters);
        return viewParameters;
    }

    /**
     * Modify permission is taken from the CREATE action, visualize from READ and delete from
     * DELETE.
     */
    protected void setDefaultPermissions(PARAM viewParameters) {
        viewParameters.setHasModifyAuthorization(AccessControl.canAccess(app.getSubject(),//
                viewParameters.getHandler().getResource(), Action.CREATE));
        viewParameters.setHasVisualizeAuthorization(AccessControl.canAccess(app.getSubject(),//
                viewParameters.getHandler().getResource(), Action.READ));
        viewParameters.setHasDeleteAuthorization(AccessControl.canAccess(app.getSubject(),//
                viewParameters.getHandler().getResource(), Action.DELETE));
    }

    @Override
    public void delete(final ROW_TYPE row) {
        // Nothing is deleted until the user answers yes; answering no does nothing, not even a
        // reload.
        view.askWannaDelete(new YesNoAction() {

            private static final long serialVersionUID = 7849207625218811969L;

            @Override
            public void yes() {
                // Permission and invalid-state failures are shown to the user with their message;
                // other business errors are logged and passed to resolveException.
                try {
                    doDelete(row);
                    view.notifica("", "Registro excluído com sucesso");
                } catch (NotAuthorizedException notAutorized) {
                    view.notifica("Sem Permissão", notAutorized.getMessage());
                } catch (T10InvalidState invalidState) {
                    view.notifica("Ação inválida", invalidState.getMessage());
                } catch (T10Exception e) {
                    log.error("", e);
                    view.resolveException(e);
                }
                // The list is reloaded after a successful delete and after every caught failure
                // alike.
                refreshList();
            }

            public void no() {
            }
        });
    }

    @Override
    public void visualize(ROW_TYPE row) {
        try {
            WebFlowURL url = getUrlDetail(row);
            // The read-only flag and mode are set only when the detail path is an
            // ErpBaseDetailPath; the mode travels as the ModePath ordinal, not its name.
            if (url.getPath() instanceof ErpBaseDetailPath) {
                url.setParameter(((ErpBaseDetailPath) url.getPath()).READ_ONLY, true);
                url.setParameter(((ErpBaseDetailPath) url.getPath()).MODE_PATH, ModePath.VISUALIZE.ordinal());

            }
            // Any exception while building or following the URL is logged and reported through the
            // view instead of propagating.
            app.go(url);
        } catch (Exception e) {
            log.error("visualize - ErpBaseListingPresenterImpl", e);
            if (view != null) {
                view.notifyUnexpected(e);
            }
        }
    }

    @Override
    public void edit(ROW_TYPE row) {
        try {
            WebFlowURL url = getUrlDetail(row);
            if (url.getPath() instanceof ErpBaseDetailPath) {
                // Edit opens the same detail path as visualize, but writable and in EDIT mode.
                url.setParameter(((ErpBaseDetailPath) url.getPath()).READ_ONLY, false);
                url.setParameter(((ErpBaseDetailPath) url.getPath()).MODE_PATH, ModePath.EDIT.ordinal());

            }
            app.go(url);
        } catch (Exception e) {
            log.error("edit - ErpBaseListingPresenterImpl", e);
            view.notifyUnexpected(e);
        }
    }

    public void append() {
        try {
            // With a null row no ID parameter is added, so the detail screen opens without an ID,
            // writable and in APPEND mode.
            WebFlowURL url = getUrlDetail(null);
            if (url.getPath() instanceof ErpBaseDetailPath) {
                url.setParameter(((ErpBaseDetailPath) url.getPath()).READ_ONLY, false);
                url.setParameter(((ErpBaseDetailPath) url.getPath()).MODE_PATH, ModePath.APPEND.ordinal());
            }
            app.go(url);
        } catch (Exception e) {
            log.error("append - ErpBaseListingPresenterImpl", e);
            view.notifyUnexpected(e);
        }
    }

    /**
     * Returns null when the listing path does not implement HasDetailPath; otherwise returns a
     * fresh URL for the detail path with the row's parameters filled in.
     */
    protected WebFlowURL getUrlDetail(ROW_TYPE row) {
        if (path instanceof HasDetailPath) {
            WebFlowURL newURL = ((HasDetailPath) path).getDetailPath().newURL(app);
            fillParametersToUrl(newURL, row);
            return newURL;
        }
        return null;
    }

    protected void fillParametersToUrl(WebFlowURL to, ROW_TYPE row) {
        // Only a row with a non-null id adds the ID parameter; the cast assumes the path
        // implements HasDetailPath, which getUrlDetail checks before calling.
        if (row != null && row.getId() != null) {
            to.setParameter(((HasDetailPath) path).getDetailPath().ID, row.getId());
        }

    }

    @Override
    protected Resource getResource() throws Exception {
        // The same handler resource that setDefaultPermissions checks access against.
        return getHandler().getResource();
    }

}
