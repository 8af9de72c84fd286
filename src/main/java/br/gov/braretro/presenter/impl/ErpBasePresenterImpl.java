/*
 * Base presenter for screens driven by flow URLs. On first attach it creates a view of the class
 * resolved from the generic arguments and renders it with a fresh parameters object. On every
 * attach, applyParameters runs a fixed sequence: parent lookup, authorization, URL reading,
 * initialization, view binding, refresh and breadcrumb. Going back returns to the link read from
 * the URL or to the parent path, and can mark the destination with FORCE_RELOAD so the receiving
 * presenter refreshes. Subclasses customise the sequence by overriding the empty or trivial
 * protected hooks.
 */
package br.gov.braretro.presenter.impl;

import br.gov.braretro.common.exception.EsusNotAuthorized;
import br.gov.braretro.presentation.api.ErpBasePresenter;
import br.gov.braretro.presentation.api.ErpBaseView;
import br.gov.braretro.presentation.api.EsusViewParameters;
import br.gov.braretro.presentation.api.behavior.HasBackAction;
import br.gov.braretro.presentation.api.notification.Alert;
import br.ufsc.bridge.pec.backend.common.recursos.Resource;

import com.triplice.seriet10.common.business.exceptions.T10ErrorException;
import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.HasApplyParameters;
import com.triplice.seriet10.passiveview.Presenter;
import com.triplice.seriet10.passiveview.View;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.base.BasePresenter;

import net.jodah.typetools.TypeResolver;

public abstract class ErpBasePresenterImpl<VIEW extends ErpBaseView<PARAM>, PATH extends BasePath, PARAM extends EsusViewParameters> extends BasePresenter<VIEW, PATH> implements ErpBasePresenter, HasBackAction, HasApplyParameters {

    /**
     * Return target read by readUrl; when null, toBackUrl falls back to a URL of the parent path.
     */
    protected WebFlowURL backUrlLink = null;

    protected String pecBackUrlLink = null;

    /**
     * Set by readUrl from the FORCE_RELOAD attribute and cleared by refresh; goBack also reads it
     * to ask the previous screen to reload.
     */
    protected boolean needRefresh = true;

    protected ErpBasePresenter parentPresenter;

    /**
     * Both classes are resolved in the constructor from the concrete subclass's type arguments.
     */
    protected Class<VIEW> viewClass;
    protected Class<PARAM> viewParametersClass;

    protected abstract Resource getResource() throws Exception;

    protected void createManager() throws T10Exception {
    }

    protected void afterInitialize() throws Exception {
    }

    public ErpBasePresenterImpl(final Application application, final PATH path) {
        super(application, path);
        // Index 0 is VIEW and index 2 is PARAM; PATH at index 1 is not needed. The concrete
        // subclass is therefore expected to bind these to real types, as in FooPresenter extends
        // ErpBasePresenterImpl<FooView, FooPath, FooParams>.
        final Class<?>[] resolveRawArguments = TypeResolver.resolveRawArguments(ErpBasePresenterImpl.class, this.getClass());
        viewClass = (Class<VIEW>)resolveRawArguments[0];
        viewParametersClass = (Class<PARAM>)resolveRawArguments[2];
    }

    /**
     * Order matters: createManager runs before the view exists, and afterInitialize runs after the
     * first render.
     */
    protected void initialize(final WebFlowURL url) throws Exception {
        createManager();
        view = app.createView(viewClass, this);
        PARAM viewParameters = getViewParameters();
        view.render(viewParameters);
        afterInitialize();
    }

    protected PARAM getViewParameters() throws Exception {
        // Requires PARAM to have an accessible no-argument constructor; reflection exceptions
        // propagate out of applyParameters.
        return viewParametersClass.newInstance();
    }

    public boolean applyParameters(final WebFlowURL url, final boolean initialization) throws Exception {
        // Returning false makes attach fail. The parent presenter must be an ErpBasePresenter,
        // because child views are bound through it.
        if (!checkParentPresenters(url)) {
            return false;
        }

        try {
            // Authorization amounts to calling getResource; any exception sends the user back with
            // a forced parent reload and is then rethrown to the caller.
            checkAuthorization(app, url);
        } catch (final Exception authorizationException) {
            goBack(true);
            throw authorizationException;
        }

        if (initialization) {
            createUrlBinder(url);
        }

        if (!readUrl(url)) {
            return false;
        }

        // Initialization comes after readUrl, so initialize and its hooks already see the back
        // links and the refresh flag.
        if (initialization) {
            initialize(url);
            validateInitialization();
        }

        bindParentView(url);
        refreshPermission();

        // readUrl has already replaced the field's initial true, so by default a refresh happens
        // only when the URL carried FORCE_RELOAD. If beforeRefresh returns false, the rest of the
        // sequence is abandoned.
        if (needRefresh(url)) {
            if (!beforeRefresh()) {
                return false;
            }
            refresh();
        }

        updateBreadCrumb(url);

        view.focusFirstField();

        // Dialog content is cleared only when this presenter's path is the URL's final target;
        // otherwise content drawn through bindDialogContent stays in place.
        if (path == url.getPath()) {
            view.drawDialogContent(null);
        }

        return keepGoing();
    }

    protected boolean beforeRefresh() throws T10Exception {
        return true;
    }
    
    protected boolean checkParentPresenters(final WebFlowURL url) {
        final Presenter parentPresenter = path.getParentPresenter(app);
        if (parentPresenter instanceof ErpBasePresenter) {
            this.parentPresenter = (ErpBasePresenter)parentPresenter;
        } else {
            return false;
        }
        return true;
    }

    protected void checkAuthorization(final Application app, final WebFlowURL url) throws Exception {
        getResource();
    }

    protected void createUrlBinder(final WebFlowURL url) {
    }

    public boolean readUrl(final WebFlowURL url) throws Exception {
        // The back link parameter holds a WebFlowURL object, while the PEC link is read as a
        // string that defaults to null.
        backUrlLink = (WebFlowURL)url.getParameterValue(path.BACKLINK);
        pecBackUrlLink = url.getParameterAsString(path.PEC_BACKLINK, null);
        final Object forceReload = url.getAttribute(path.FORCE_RELOAD);
        // Only Boolean TRUE counts; a missing attribute or any other value yields false.
        needRefresh = Boolean.TRUE.equals(forceReload);
        return true;
    }

    protected void validateInitialization() throws T10ErrorException {
        if (view == null) {
            throw new T10ErrorException("View não foi inicializada.");
        }
    }

    protected void bindParentView(final WebFlowURL url) {
        parentPresenter.bindChildView(view);
    }
    
    /**
     * Delegates upward, so a child view ends up with whichever ancestor presenter stops the
     * delegation.
     */
    @Override
    public void bindChildView(final View view) {
        parentPresenter.bindChildView(view);
    }

    protected void refreshPermission() {
    }

    protected boolean needRefresh(final WebFlowURL url) {
        return needRefresh;
    }

    protected void refresh() {
        needRefresh = false;
    }

    protected void updateBreadCrumb(final WebFlowURL url) {
    }

    protected boolean keepGoing() {
        return true;
    }

    @Override
    public void publishParameters(final WebFlowURL url) {
        // Re-emits both back links so URLs built from this presenter keep their return targets.
        super.publishParameters(url);
        if (backUrlLink != null) {
            url.setParameter(path.BACKLINK, backUrlLink);
        }
        if (pecBackUrlLink != null) {
            url.setParameter(path.PEC_BACKLINK, pecBackUrlLink);
        }
    }

    public void goBack(final boolean forceParentReload) {
        try {
            final WebFlowURL to = toBackUrl();
            // The destination is marked when a reload is explicitly requested or when this screen
            // still has a pending refresh; only BasePath destinations define the attribute name.
            if ((forceParentReload || needRefresh) && to.getPath() instanceof BasePath) {
                to.setAttribute(((BasePath)to.getPath()).FORCE_RELOAD, true);
            }
            app.go(to);
        } catch (final EsusNotAuthorized e) {
            view.resolveException(e);
        } catch (final Throwable e) {
            Alert.funcionalidadeNaoAcessivel(app, e);
        }
    }

    protected WebFlowURL toBackUrl() {
        if (backUrlLink != null) {
            return backUrlLink;
        }
        return path.getParent().newURL(app);
    }

    @Override
    public void doBackAction(final Application app) {
        goBack(false);
    }

    public void bindDialogContent(View view) {
        this.view.drawDialogContent(view);
    }
}
