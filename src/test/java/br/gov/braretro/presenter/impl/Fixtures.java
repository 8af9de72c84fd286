/*
 * Shares test helpers across the presenter tests: an application that records the views it
 * creates, a probe presenter that records lifecycle calls, and a master/child detail pair whose
 * master form keeps String children. The master path builds the child path and hands it out as its
 * detail path, so the master can open the child screen under itself. The presenters' service
 * fields are never assigned here; the tests register services with ServiceInjector before
 * navigating and expect those fields to hold them. A static flag on the master presenter lets a
 * test make it refuse authorization.
 */
package br.gov.braretro.presenter.impl;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;

import br.gov.braretro.business.api.detail.ErpBaseDetailService;
import br.gov.braretro.common.api.BaseValidator;
import br.gov.braretro.common.detail.ErpBaseMasterForm;
import br.gov.braretro.common.exception.EsusNotAuthorized;
import br.gov.braretro.common.row.action.HasDefaultRowActions;
import br.gov.braretro.common.row.action.RowAction;
import br.gov.braretro.common.row.action.RowActionHandler;
import br.gov.braretro.common.validation.FormValidator;
import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.presentation.api.ErpBasePresenter;
import br.gov.braretro.presentation.api.EsusViewParameters;
import br.gov.braretro.presentation.api.behavior.HasFooterWidget;
import br.gov.braretro.presentation.api.behavior.HasListingButton;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailView;
import br.gov.braretro.presentation.api.detail.EsusDetailMasterViewParameters;
import br.gov.braretro.presentation.api.detail.child.ErpBaseDetailChildView;
import br.gov.braretro.presentation.api.detail.master.ErpBaseDetailMasterView;
import br.gov.braretro.presenter.impl.detail.ErpBaseDetailManagerImpl;
import br.gov.braretro.presenter.impl.detail.ErpBaseDetailPath;
import br.gov.braretro.presenter.impl.detail.child.ErpBaseDetailChildPath;
import br.gov.braretro.presenter.impl.detail.child.ErpBaseDetailChildPresenterImpl;
import br.gov.braretro.presenter.impl.detail.master.ErpBaseDetailMasterPresenterImpl;
import br.gov.braretro.presenter.impl.detail.master.ErpBaseMasterPath;
import br.gov.braretro.presenter.impl.listing.HasDetailPath;
import br.ufsc.bridge.pec.backend.common.recursos.Resource;
import example.Clientes.ClienteService;

import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.HasLeaving;
import com.triplice.seriet10.passiveview.Presenter;
import com.triplice.seriet10.passiveview.View;
import com.triplice.seriet10.passiveview.WebFlowPath;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;
import com.triplice.seriet10.passiveview.base.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

/** Screens for the tests: a probe root, a master form of String children and its child screen. */
public final class Fixtures {
    /**
     * One resource and one edit action serve the handler and both detail presenters, so tests can
     * compare them by identity.
     */
    public static final Resource RES = new Resource() {};
    public static final RowAction EDIT = new RowAction() {};

    private Fixtures() {
    }

    /** Hands out spies of the example's views, or mocks of view interfaces, and keeps them. */
    public static class TestApp extends Application {
        /**
         * Keeps only the latest view for each class, because put replaces the entry; view()
         * therefore returns the instance created most recently.
         */
        private final Map<Class<?>, Object> views = new HashMap<>();

        public TestApp(Object subject) {
            super(subject);
        }

        @Override
        public <V extends View> V createView(Class<V> viewClass, Presenter presenter) throws Exception {
            // An interface cannot be built, so it gets a mock. A concrete class is built by the
            // base application and wrapped in a spy, which keeps its real behavior while tests can
            // still verify and stub calls on it.
            V view = viewClass.isInterface() ? mock(viewClass) : spy(super.createView(viewClass, presenter));
            views.put(viewClass, view);
            return view;
        }

        /**
         * Returns null for a class that was never created; Class.cast lets null through.
         */
        public <V> V view(Class<V> viewClass) {
            return viewClass.cast(views.get(viewClass));
        }

        /**
         * Typed wrapper over getPresenter; a null result passes through the cast unchanged.
         */
        public <P> P presenter(Class<P> presenterClass) {
            return presenterClass.cast(getPresenter(presenterClass));
        }
    }

    /**
     * Stubs doLeave so it agrees at once. The third argument is the YesNoAction, and calling yes()
     * on it stands in for a user confirming, so tests get past the leave dialog. The view must be
     * a mock or spy, which TestApp guarantees.
     */
    public static void answerYes(ErpBaseDetailView<?, ?> view) {
        doAnswer(i -> {
            i.<YesNoAction>getArgument(2).yes();
            return null;
        }).when(view).doLeave(any(), any(), any());
    }

    /**
     * Path mapped to Probe. Each test chooses its parent: null, or the example's root path.
     */
    public static class ProbePath extends BasePath {
        public ProbePath(WebFlowPath parent) {
            super("probe", parent, Probe.class);
        }
    }

    /**
     * Presenter that only records things: the child views bound into it, and whether leaving and
     * release ran. Tests use these fields to check the navigation lifecycle.
     */
    public static class Probe extends BasePresenter<View, ProbePath> implements ErpBasePresenter, HasLeaving {
        ClienteService service;
        /**
         * Views are kept in the order they were bound; ScreensTest expects exactly the listing's
         * view here.
         */
        final List<View> bound = new ArrayList<>();
        boolean left;
        boolean released;

        public Probe(Application app, ProbePath path) {
            super(app, path);
        }

        @Override
        public void bindChildView(View view) {
            bound.add(view);
        }

        @Override
        public void leaving(Application app) {
            left = true;
        }

        @Override
        public void release() {
            released = true;
        }
    }

    public static class FormManager<F, K> extends ErpBaseDetailManagerImpl<F, K> {
        /**
         * Called for every new form, so each call yields a fresh form from the caller's factory.
         */
        private final Supplier<F> factory;

        public FormManager(ErpBaseDetailService<F, K> service, Supplier<F> factory) {
            // The service is an inherited field of the base manager. The child presenter passes
            // null here.
            this.service = service;
            this.factory = factory;
        }

        @Override
        protected FormValidator<F> getValidator() {
            // The validator body is empty, so it never throws and every form passes validation.
            return form -> {
            };
        }

        @Override
        protected F createNewForm() {
            return factory.get();
        }

        @Override
        protected void updateNewFormFields(F form) {
        }

        @Override
        public boolean hasChanges(F form) {
            // Objects.equals treats two nulls as equal, and Strings compare by content. A child
            // that is typed back unchanged, for example "a" against a loaded "a", therefore counts
            // as having no changes.
            return !Objects.equals(form, getForm());
        }
    }

    /**
     * In-memory store of master forms keyed by codigo; tests read and clear the map directly.
     */
    public static class FichaService implements ErpBaseDetailService<ErpBaseMasterForm<String>, Long> {
        final Map<Long, ErpBaseMasterForm<String>> fichas = new HashMap<>();
        /**
         * Ids start at 1, because the first pre-increment of 0 gives 1. Removal never lowers
         * lastId, so ids are not reused.
         */
        private long lastId;

        @Override
        public ErpBaseMasterForm<String> load(Long id) {
            return fichas.get(id);
        }

        @Override
        public void save(ErpBaseMasterForm<String> form) {
            // Only a form without codigo gets a new id. A form that already has one overwrites its
            // entry. The stored value is the same object the caller holds, so later changes to
            // that form show up in the store.
            if (form.getCodigo() == null) {
                form.setCodigo(++lastId);
            }
            fichas.put(form.getCodigo(), form);
        }
    }

    /**
     * Row handler that offers only the edit action; getDeleteAction yields null.
     */
    public static class Handler implements RowActionHandler<RowAction>, HasDefaultRowActions {
        @Override
        public Resource getResource() {
            return RES;
        }

        @Override
        public RowAction getEditAction() {
            return EDIT;
        }

        @Override
        public RowAction getDeleteAction() {
            return null;
        }
    }

    /**
     * An interface, so TestApp mocks it. It fixes the master view to String children and to
     * parameters typed by Handler.
     */
    public interface MasterView extends ErpBaseDetailMasterView<ErpBaseMasterForm<String>, String, EsusDetailMasterViewParameters<Handler>> {
    }

    public static class MasterPath extends ErpBaseMasterPath implements HasDetailPath {
        /**
         * Built with this path as its parent, so child URLs nest under the master; getDetailPath
         * returns this same instance every time.
         */
        final ChildPath child = new ChildPath(this);

        public MasterPath(WebFlowPath parent) {
            super("ficha", parent, MasterPresenter.class);
        }

        @Override
        public ErpBaseDetailPath getDetailPath() {
            return child;
        }
    }

    /**
     * Master detail presenter backed by FichaService, with test hooks that record footer drawing
     * and let a static flag deny access.
     */
    public static class MasterPresenter extends ErpBaseDetailMasterPresenterImpl<MasterView, MasterPath, ErpBaseMasterForm<String>,
            String, EsusDetailMasterViewParameters<Handler>, Handler> implements HasListingButton {
        /**
         * Static, so a test can set it before the framework builds the presenter. It is shared by
         * every instance, so tests must reset it, as ScreensTest does in a finally block.
         */
        static boolean denied;
        /**
         * Not assigned here, yet createManager reads it. It has to be filled before the manager is
         * created, which MasterChildTest arranges by registering FichaService.
         */
        FichaService service;
        boolean footerDrawn;

        public MasterPresenter(Application app, MasterPath path) {
            super(app, path);
        }

        /**
         * The manager's current form; MasterChildTest stubs view.fillOut with it so saving sends
         * back the same object.
         */
        ErpBaseMasterForm<String> form() {
            return manager.getForm();
        }

        @Override
        protected Resource getResource() throws EsusNotAuthorized {
            // The refusal test expects this exception to come out of app.go and the master
            // presenter to be absent afterwards.
            if (denied) {
                throw new EsusNotAuthorized("negado");
            }
            return RES;
        }

        @Override
        protected void createManager() {
            // New fichas come from the no-argument ErpBaseMasterForm constructor, so they start
            // with no codigo and an empty child list.
            manager = new FormManager<>(service, ErpBaseMasterForm::new);
        }

        @Override
        protected void drawFooterWidget(View widget) {
            footerDrawn = true;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <A extends RowAction> List<A> getPermissions(Handler handler) {
            // Grants only the handler's edit action. The cast is unchecked: the list holds that
            // RowAction whatever A the caller names.
            return (List<A>) List.of(handler.getEditAction());
        }

        @Override
        protected void delete(Long id) {
            // Deletes straight from the store's map by id, without going through save.
            service.fichas.remove(id);
        }

        @Override
        protected BaseValidator<Object> getHeaderFormValidator() {
            // Rejects only a null header form, with a CoreValidationException; any other value
            // passes.
            return form -> {
                if (form == null) {
                    throw new CoreValidationException("cabeçalho");
                }
            };
        }

        @Override
        public WebFlowURL getUrlListing() {
            // The listing button leads to the master's parent path, which in the tests is the
            // example listing.
            return path.getParent().newURL(app);
        }
    }

    public static class ChildPath extends ErpBaseDetailChildPath {
        public ChildPath(WebFlowPath parent) {
            super("filho", parent, ChildPresenter.class);
        }
    }

    /**
     * An interface, so TestApp mocks it; it adds HasFooterWidget to the child detail view.
     */
    public interface ChildView extends ErpBaseDetailChildView<String, EsusViewParameters>, HasFooterWidget {
    }

    public static class ChildPresenter extends ErpBaseDetailChildPresenterImpl<ChildView, ChildPath, String, EsusViewParameters> {
        public ChildPresenter(Application app, ChildPath path) {
            super(app, path);
        }

        @Override
        protected Resource getResource() {
            return RES;
        }

        @Override
        protected void createManager() {
            // The child manager has no service; a new child is the empty string, and its keys are
            // Integer.
            manager = new FormManager<String, Integer>(null, () -> "");
        }
    }
}
