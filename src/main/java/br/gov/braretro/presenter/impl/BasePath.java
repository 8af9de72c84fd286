/*
 * Binds a flow path to one presenter class. The constructor uses reflection to find a presenter
 * constructor that takes an Application and this path. On first entry, attach creates, registers
 * and injects the presenter; on later entries it reuses the one the Application already holds.
 * detach removes and releases it. The leave, leaving and back hooks look up that same presenter in
 * the Application and forward to it when it implements the matching interface.
 */
package br.gov.braretro.presenter.impl;

import br.gov.braretro.business.api.injection.ServiceInjector;
import br.gov.braretro.presentation.api.behavior.HasBackAction;

import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.ExcludedPaths;
import com.triplice.seriet10.passiveview.HasApplyParameters;
import com.triplice.seriet10.passiveview.HasCanLeave;
import com.triplice.seriet10.passiveview.HasLeaving;
import com.triplice.seriet10.passiveview.ParameterNameGenerator;
import com.triplice.seriet10.passiveview.PathConnections;
import com.triplice.seriet10.passiveview.Presenter;
import com.triplice.seriet10.passiveview.WebFlowPath;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;

import java.lang.reflect.Constructor;

public abstract class BasePath extends WebFlowPath implements HasCanLeave, HasBackAction, HasLeaving {

    private final Class<? extends Presenter> presenterClassImpl;
    private Constructor<? extends Presenter> presenterClassCtor;

    public String READ_ONLY = "readOnly";

    /**
     * Obtained from ParameterNameGenerator.next() once per path instance; presenters use it as the
     * URL parameter name under which the return link is stored.
     */
    public final String BACKLINK = ParameterNameGenerator.next();
    public final String PEC_BACKLINK = "pecBackLink";
    /**
     * Used as a URL attribute rather than a parameter: goBack sets it to true on the destination
     * URL, and the receiving presenter's readUrl turns it into needRefresh.
     */
    public final String FORCE_RELOAD = "parent-force-reload";

    public BasePath(final String name, final WebFlowPath parent, final Class<? extends Presenter> presenterClassImpl) {
        this(name, parent, presenterClassImpl, null);
    }

    public BasePath(final String name, final WebFlowPath parent, final Class<? extends Presenter> presenterClassImpl,
        final PathConnections connections) {
        this(name, parent, presenterClassImpl, connections, null);
    }

    public BasePath(final String name, final WebFlowPath parent, final Class<? extends Presenter> presenterClassImpl,
        final PathConnections connections, final ExcludedPaths excludedPaths) {
        super(name, parent, connections, excludedPaths);
        this.presenterClassImpl = presenterClassImpl;
        // A path without a presenter class is allowed; attach then returns true at once without
        // creating anything.
        if (this.presenterClassImpl == null) {
            return;
        }
        try {
            // Accepts any public constructor with two parameters whose second parameter type can
            // hold this path's runtime class; the first parameter is not checked, and if several
            // match, the last one iterated wins. Example: for FooPath extends BasePath, both
            // (Application, BasePath) and (Application, FooPath) match.
            for (final Constructor<?> constructor : presenterClassImpl.getConstructors()) {
                if (constructor.getParameters().length == 2) {
                    final Class typeClass = constructor.getParameters()[1].getType();
                    if (typeClass.isAssignableFrom(getClass())) {
                        presenterClassCtor = (Constructor<? extends Presenter>)constructor;
                    }
                }
            }
            // The fallback asks for an exact (Application, runtime path class) constructor. If
            // that is absent, the NoSuchMethodException is wrapped below, so a mismatched
            // presenter class fails when the path is built rather than on navigation.
            if (presenterClassCtor == null) {
                presenterClassCtor = presenterClassImpl.getConstructor(Application.class, getClass());
            }
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected boolean attach(final Application app, final WebFlowURL url) throws Exception {
        if (presenterClassImpl == null) {
            return true;
        }

        // The Application holds presenters by class, so re-entering the path reuses the live
        // presenter and applyParameters receives initialization false.
        Presenter presenter = app.getPresenter(presenterClassImpl);
        if (presenter == null) {
            presenter = presenterClassCtor.newInstance(app, this);
            // The presenter is registered before services are injected and parameters applied; the
            // boolean from applyParameters becomes the result of attach.
            app.putPresenter(presenter);
            ServiceInjector.getInstance().inject(presenter);
            if (presenter instanceof HasApplyParameters) {
                return ((HasApplyParameters)presenter).applyParameters(url, true);
            }
        } else if (presenter instanceof HasApplyParameters) {
            return ((HasApplyParameters)presenter).applyParameters(url, false);
        }

        return true;
    }

    protected void detach(final Application app) {
        final Presenter presenter = app.removePresenter(presenterClassImpl);
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void canLeave(final Application app, final WebFlowPath from, final WebFlowURL toURL, final YesNoAction action) {
        // A presenter that does not implement HasCanLeave, or a missing one, gets no say: the
        // navigation is approved immediately through action.yes().
        final Presenter presenter = app.getPresenter(presenterClassImpl);
        if (presenter instanceof HasCanLeave) {
            ((HasCanLeave)presenter).canLeave(app, from, toURL, action);
        } else {
            action.yes();
        }
    }

    @Override
    public void leaving(final Application app) {
        // Without a HasLeaving presenter, leaving does nothing.
        final Presenter presenter = app.getPresenter(presenterClassImpl);
        if (presenter instanceof HasLeaving) {
            ((HasLeaving)presenter).leaving(app);
        }
    }

    @Override
    public void doBackAction(final Application app) {
        // Without a HasBackAction presenter, the back action is ignored.
        final Presenter presenter = app.getPresenter(presenterClassImpl);
        if (presenter instanceof HasBackAction) {
            ((HasBackAction)presenter).doBackAction(app);
        }
    }

    public Presenter getPresenter(final Application app) {
        return app.getPresenter(presenterClassImpl);
    }
}
