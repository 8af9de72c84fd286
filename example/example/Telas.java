/*
 * Wires the clientes screens onto the passive-view framework. Each path names the presenter class
 * for its screen, and ClientesPath nests under the root and owns one ClienteDetailPath. The
 * listing presenter pages and deletes through ClienteService, and the detail presenter wraps the
 * same service in a ClienteManager that validates, creates and compares forms. Since delete and
 * discard prompts are answered yes, those flows always continue, and ClienteDetailView hands back
 * the form it last received.
 */
package example;

import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.common.row.action.RowAction;
import br.gov.braretro.common.row.action.RowActionHandler;
import br.gov.braretro.common.validation.FormValidator;
import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.presentation.api.ErpBasePresenter;
import br.gov.braretro.presentation.api.ErpBaseView;
import br.gov.braretro.presentation.api.EsusViewParameters;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailView;
import br.gov.braretro.presentation.api.listing.ErpBaseListingKey;
import br.gov.braretro.presentation.api.listing.ErpBaseListingView;
import br.gov.braretro.presentation.api.listing.EsusListingHandlerParameters;
import br.gov.braretro.presenter.impl.BasePath;
import br.gov.braretro.presenter.impl.detail.ErpBaseDetailManagerImpl;
import br.gov.braretro.presenter.impl.detail.ErpBaseDetailPath;
import br.gov.braretro.presenter.impl.detail.ErpBaseLongKeyDetailPresenterImpl;
import br.gov.braretro.presenter.impl.listing.ErpBaseListingPath;
import br.gov.braretro.presenter.impl.listing.ErpBaseListingPresenterImpl;
import br.gov.braretro.presenter.impl.listing.HasDetailPath;
import br.ufsc.bridge.pec.backend.common.recursos.Resource;
import example.Clientes.Cliente;
import example.Clientes.ClienteSeletor;
import example.Clientes.ClienteService;

import com.performer.util.StringUtils;
import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.common.types.PageDTO;
import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.View;
import com.triplice.seriet10.passiveview.WebFlowPath;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;
import com.triplice.seriet10.passiveview.action.adapter.OkActionAdapter;
import com.triplice.seriet10.passiveview.base.BasePresenter;

import java.util.Objects;

/**
 * The example's screens: a root, the "clientes" listing and its detail, with console views that print
 * what they are told and answer yes to every question.
 */
public final class Telas {

    /**
     * The example grants its permissions to this subject and creates the Application with it.
     */
    public static final String SUBJECT = "usuario";

    private Telas() {
    }

    public static class RaizPath extends BasePath {
        public RaizPath() {
            // A null parent puts this path at the top of the path tree, under which ClientesPath
            // is created.
            super("raiz", null, RaizPresenter.class);
        }
    }

    public static class RaizPresenter extends BasePresenter<View, RaizPath> implements ErpBasePresenter {
        public RaizPresenter(Application app, RaizPath path) {
            super(app, path);
        }

        @Override
        public void bindChildView(View view) {
            System.out.println("[raiz] exibe " + view.getClass().getSimpleName());
        }
    }

    /**
     * Gives every concrete view the same console output for rendering, errors and notices; focus
     * and dialog drawing do nothing.
     */
    public abstract static class ConsoleView<PARAM extends EsusViewParameters> implements ErpBaseView<PARAM> {
        @Override
        public void render(PARAM parameters) {
            // The mode appears only when set, so the listing prints "aberta, pode alterar: true",
            // while a detail screen in edit mode adds " no modo EDIT".
            System.out.println("[" + getClass().getSimpleName() + "] aberta"
                    + (parameters.getMode() == null ? "" : " no modo " + parameters.getMode())
                    + ", pode alterar: " + parameters.isHasModifyAuthorization());
        }

        @Override
        public void focusFirstField() {
        }

        @Override
        public void drawDialogContent(View content) {
        }

        @Override
        public void resolveException(T10Exception exception) {
            System.out.println("[erro] " + exception.getMessage());
        }

        @Override
        public void notifica(String title, String message) {
            System.out.println("[aviso] " + StringUtils.buildText(new String[] {title, message}));
        }

        @Override
        public void notifyUnexpected(Exception exception) {
            System.out.println("[erro inesperado] " + exception);
        }
    }

    public static class ClientesPath extends ErpBaseListingPath implements HasDetailPath {
        /**
         * One detail path is created per listing path, with this listing as its parent, and
         * getDetailPath always returns that same instance.
         */
        private final ClienteDetailPath detail = new ClienteDetailPath(this);

        public ClientesPath(WebFlowPath parent) {
            super("clientes", parent, ClientesPresenter.class);
        }

        @Override
        public ErpBaseDetailPath getDetailPath() {
            return detail;
        }
    }

    public static class ClientesPresenter extends ErpBaseListingPresenterImpl<Cliente, ErpBaseListingKey<ClienteSeletor>,
            ClienteSeletor, ClientesView, ClientesPath, EsusListingHandlerParameters<RowAction>, RowAction> {
        /**
         * Nothing in this class assigns this field. ServiceInjector.inject can set it, because its
         * declared type matches the registered ClienteService.
         */
        private ClienteService service;

        public ClientesPresenter(Application app, ClientesPath path) {
            super(app, path);
        }

        @Override
        protected RowActionHandler<RowAction> getHandler() {
            // The handler's only job is to supply the resource, so a lambda is enough.
            return () -> Clientes.RECURSO;
        }

        @Override
        protected PageDTO<Cliente> loadPageDTO() {
            // currentKey is the key last applied through the superclass, and its seletor carries
            // the name filter and page fields that ClienteService.page reads.
            return service.page(currentKey.getSeletor());
        }

        @Override
        protected void doDelete(Cliente row) {
            // Deletion goes by id; removing an id that is not in the map leaves it unchanged.
            service.delete(row.getId());
        }
    }

    public static class ClientesView extends ConsoleView<EsusListingHandlerParameters<RowAction>>
            implements ErpBaseListingView<Cliente, ErpBaseListingKey<ClienteSeletor>, EsusListingHandlerParameters<RowAction>> {
        /**
         * There are no filter widgets, so nothing is copied from the key.
         */
        @Override
        public void fillFilter(ErpBaseListingKey<ClienteSeletor> key) {
        }

        @Override
        public void showEmptyList() {
            System.out.println("[clientes] lista vazia");
        }

        @Override
        public void showEmptySearchResults() {
            System.out.println("[clientes] nenhum resultado");
        }

        @Override
        public void setPageEntries(ErpBaseListingKey<ClienteSeletor> key, PageDTO<Cliente> page) {
            // The items print through Cliente.toString, e.g. "página 1 de 11 registros: [#11 Karen
            // Reis]".
            System.out.println("[clientes] página " + page.pageIndex + " de " + page.totalCount + " registros: " + page.items);
        }

        /**
         * yes() runs inside this call, so the presenter's deletion continues before askWannaDelete
         * returns.
         */
        @Override
        public void askWannaDelete(YesNoAction action) {
            System.out.println("[clientes] Deseja excluir o registro? sim");
            action.yes();
        }
    }

    public static class ClienteDetailPath extends ErpBaseDetailPath {
        public ClienteDetailPath(WebFlowPath parent) {
            super("cliente", parent, ClienteDetailPresenter.class);
        }
    }

    public static class ClienteDetailPresenter
            extends ErpBaseLongKeyDetailPresenterImpl<ClienteDetailView, ClienteDetailPath, Cliente, EsusViewParameters> {
        /**
         * As in the listing presenter, nothing here assigns this field; createManager reads it, so
         * it has to be set before the manager is built.
         */
        private ClienteService service;

        public ClienteDetailPresenter(Application app, ClienteDetailPath path) {
            super(app, path);
        }

        @Override
        protected Resource getResource() {
            return Clientes.RECURSO;
        }

        @Override
        protected void createManager() {
            // A new manager is built around the service held at that moment; if the field is still
            // null, the manager receives null.
            manager = new ClienteManager(service);
        }
    }

    public static class ClienteManager extends ErpBaseDetailManagerImpl<Cliente, Long> {
        public ClienteManager(ClienteService service) {
            super(service);
        }

        @Override
        protected FormValidator<Cliente> getValidator() {
            // A form whose name StringUtils.isNotBlank rejects, such as the example's "", throws
            // CoreValidationException with the required-name message.
            return form -> {
                if (!StringUtils.isNotBlank(form.getNome())) {
                    throw new CoreValidationException("O nome é obrigatório.");
                }
            };
        }

        @Override
        protected Cliente createNewForm() {
            // New forms start with a null id and name, which makes ClienteService.save number
            // them.
            return new Cliente();
        }

        /**
         * Cliente has no extra fields to preset on new forms.
         */
        @Override
        protected void updateNewFormFields(Cliente form) {
        }

        /**
         * Only names are compared, and two null names count as equal; "Karen Reis" against "Karen
         * Reis Prado" reports a change.
         */
        @Override
        public boolean hasChanges(Cliente form) {
            return !Objects.equals(form.getNome(), getForm().getNome());
        }
    }

    public static class ClienteDetailView extends ConsoleView<EsusViewParameters>
            implements ErpBaseDetailView<Cliente, EsusViewParameters> {
        private final ClienteDetailPresenter presenter;
        /**
         * This holds the last form passed to fillIn, and fillOut returns that same reference, so
         * changes to it are the changes the presenter sees.
         */
        private Cliente form;

        public ClienteDetailView(ClienteDetailPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void fillIn(Cliente form) {
            this.form = form;
            System.out.println("[cliente] formulário: " + form);
        }

        @Override
        public Cliente fillOut() {
            return form;
        }

        @Override
        public void setPermissions() {
        }

        @Override
        public void showDialogAtencao(String message) {
            System.out.println("[cliente] atenção: " + message);
        }

        @Override
        public void notificaFieldsErros(CoreValidationException exception, OkActionAdapter action) {
            System.out.println("[cliente] erro de validação: " + exception.getMessage());
        }

        /**
         * yes() is called at once, so the typed data is always dropped and navigation goes on.
         */
        @Override
        public void askPerderInformacoesDigitadas(ModePath mode, YesNoAction action) {
            System.out.println("[cliente] Deseja perder as informações digitadas? sim");
            action.yes();
        }

        /**
         * Leaving is handed to the presenter together with the view's current form, so the
         * presenter decides based on that form.
         */
        @Override
        public void doLeave(WebFlowPath from, WebFlowURL to, YesNoAction action) {
            presenter.doCanLeave(from, to, action, fillOut());
        }
    }
}
