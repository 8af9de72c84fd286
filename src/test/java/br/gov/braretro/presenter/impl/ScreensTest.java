/*
 * Runs the example listing and detail screens end to end through TestApp. setUp saves eleven
 * clients into a spied service, registers it, and grants every action on the example resource to
 * the subject "tela". Each test then navigates by URL and checks what the mocked or spied views
 * received. lastPage both checks the exact number of page loads and returns the newest page, so
 * its argument also states how many times the listing loaded.
 */
package br.gov.braretro.presenter.impl;

import static example.ClientesExample.key;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import br.gov.braretro.business.api.injection.ServiceInjector;
import br.gov.braretro.common.enums.accesscontrol.Action;
import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.common.exception.EsusNotAuthorized;
import br.gov.braretro.common.row.action.RowAction;
import br.gov.braretro.presentation.api.listing.EsusListingHandlerParameters;
import br.gov.braretro.presenter.impl.Fixtures.MasterPath;
import br.gov.braretro.presenter.impl.Fixtures.MasterPresenter;
import br.gov.braretro.presenter.impl.Fixtures.Probe;
import br.gov.braretro.presenter.impl.Fixtures.ProbePath;
import br.gov.braretro.presenter.impl.Fixtures.TestApp;
import br.gov.braretro.presenter.impl.binder.UrlBinder;
import br.gov.bradebex.accesscontrol.AccessControl;
import example.Clientes;
import example.Clientes.Cliente;
import example.Clientes.ClienteSeletor;
import example.Clientes.ClienteService;
import example.Telas.ClienteDetailPresenter;
import example.Telas.ClienteDetailView;
import example.Telas.ClientesPath;
import example.Telas.ClientesPresenter;
import example.Telas.ClientesView;
import example.Telas.RaizPath;
import example.Telas.RaizPresenter;

import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.common.business.exceptions.T10InvalidState;
import com.triplice.seriet10.common.types.PageDTO;
import com.triplice.seriet10.passiveview.NotAuthorizedException;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;

/** Listing and detail screens of the example on the stand-in framework. */
class ScreensTest {
    /**
     * A spy, so tests can make delete or save fail while every other call runs the real service.
     */
    private final ClienteService service = spy(new ClienteService());
    private final TestApp app = new TestApp("tela");
    private final ProbePath root = new ProbePath(null);
    private final ClientesPath clientes = new ClientesPath(root);

    @BeforeEach
    void setUp() {
        // i % 4 == 0 holds for 4 and 8, so the two Silva clients are ids 4 and 8. Ids run from 1
        // to 11, and the next save gets 12.
        for (int i = 1; i <= 11; i++) {
            service.save(new Cliente(null, "Cliente " + i + (i % 4 == 0 ? " Silva" : "")));
        }
        ServiceInjector.getInstance().register(ClienteService.class, service);
        // Grants go to "tela", the subject TestApp was built with, so tests using app pass
        // authorization unless a presenter refuses on its own.
        for (Action action : Action.values()) {
            AccessControl.allow("tela", Clientes.RECURSO, action);
        }
    }

    private ClientesPresenter openListing() throws Exception {
        return openListing(clientes.newURL(app));
    }

    private ClientesPresenter openListing(WebFlowURL url) throws Exception {
        app.go(url);
        return app.presenter(ClientesPresenter.class);
    }

    /**
     * times(loads) fails unless setPageEntries ran exactly that many times; getValue returns the
     * last page captured.
     */
    private PageDTO<Cliente> lastPage(int loads) {
        ArgumentCaptor<PageDTO<Cliente>> page = ArgumentCaptor.captor();
        verify(app.view(ClientesView.class), times(loads)).setPageEntries(any(), page.capture());
        return page.getValue();
    }

    @Test
    void openScreen() throws Exception {
        ProbePath probePath = new ProbePath(new RaizPath());
        app.go(probePath.newURL(app));
        Probe probe = app.presenter(Probe.class);
        assertSame(service, probe.service);
        app.go(probePath.newURL(app));
        assertSame(probe, app.presenter(Probe.class));
        app.go(probePath.getParent().newURL(app));
        assertTrue(probe.left && probe.released);
        assertNull(app.getPresenter(Probe.class));

        openListing();
        // With no backlink set, the back action leaves the listing and its presenter goes away.
        clientes.doBackAction(app);
        assertNull(app.getPresenter(ClientesPresenter.class));
    }

    @Test
    void screenSequence() throws Exception {
        ClientesPresenter presenter = openListing();
        ClientesView view = app.view(ClientesView.class);
        // Opening the listing is expected to render, load a page, focus the first field and clear
        // the dialog content, in that order.
        InOrder order = inOrder(view);
        order.verify(view).render(any());
        order.verify(view).setPageEntries(any(), any());
        order.verify(view).focusFirstField();
        order.verify(view).drawDialogContent(null);
        // The listing's view is bound into its parent probe as a child view.
        assertEquals(List.of(view), app.presenter(Probe.class).bound);
        presenter.bindDialogContent(view);
        verify(view).drawDialogContent(view);

        // Going to the same URL again does not reload, so there is still only one page load.
        app.go(clientes.newURL(app));
        lastPage(1);
        WebFlowURL reload = clientes.newURL(app);
        // The FORCE_RELOAD attribute makes the same URL load again, giving two page loads.
        reload.setAttribute(clientes.FORCE_RELOAD, true);
        app.go(reload);
        lastPage(2);

        WebFlowURL withBackLink = clientes.newURL(app);
        // With BACKLINK set to the root, back goes to the root, even after a trip to a detail
        // screen and a cancel.
        withBackLink.setParameter(clientes.BACKLINK, new RaizPath().newURL(app));
        app.go(withBackLink);
        presenter.append();
        app.presenter(ClienteDetailPresenter.class).onCancelClicked(null);
        presenter.doBackAction(app);
        assertNotNull(app.getPresenter(RaizPresenter.class));
    }

    @Test
    void refusedScreenGoesBackAndReloadsParent() throws Exception {
        openListing();
        // The static flag is reset in finally so later tests are not denied. The listing is
        // expected to reload after the refusal, giving two loads.
        MasterPresenter.denied = true;
        try {
            assertThrows(EsusNotAuthorized.class, () -> app.go(new MasterPath(clientes).newURL(app)));
        } finally {
            MasterPresenter.denied = false;
        }
        assertNull(app.getPresenter(MasterPresenter.class));
        lastPage(2);
    }

    @Test
    void pagedListing() throws Exception {
        ClienteSeletor seletor = key("Silva").getSeletor();
        // Index 5 and length 0 go into the URL, but the listing is expected to fall back to index
        // 0 and length 10. With the two Silva clients, the page holds 2 items.
        seletor.setPageIndex(5);
        seletor.setPageLength(0);
        UrlBinder<ClienteSeletor> binder = new UrlBinder<>(ClienteSeletor.class);
        binder.autoAttachColluns();
        WebFlowURL url = clientes.newURL(app);
        binder.fillInUrl(url, seletor);
        ClientesPresenter presenter = openListing(url);
        PageDTO<Cliente> page = lastPage(1);
        assertEquals(0, page.pageIndex);
        assertEquals(10, page.pageLength);
        assertEquals(2, page.items.size());

        presenter.doApplyFilter(key(null));
        presenter.openPage(1);
        // Eleven clients at 10 per page leave 1 client on page index 1.
        assertEquals(1, lastPage(3).items.size());
        presenter.doApplyFilter(key("Nenhum"));
        verify(app.view(ClientesView.class)).showEmptySearchResults();

        presenter.doApplyFilter(key(null));
        presenter.openPage(1);
        presenter.append();
        app.presenter(ClienteDetailPresenter.class).onCancelClicked(null);
        // Cancelling the detail returns to the listing with its page index kept.
        assertEquals(1, presenter.getCurrentKey().getSeletor().getPageIndex());
        lastPage(5);
    }

    @Test
    void missingPageShowsEmptyList() throws Exception {
        // A mock service returns null for the page, which the listing is expected to show as an
        // empty list.
        ServiceInjector.getInstance().register(ClienteService.class, mock(ClienteService.class));
        openListing();
        verify(app.view(ClientesView.class)).showEmptyList();
    }

    @Test
    void listingRowActions() throws Exception {
        ClientesPresenter presenter = openListing();
        Cliente row = service.load(3L);
        presenter.visualize(row);
        assertEquals(ModePath.VISUALIZE, clientes.getDetailPath().getMode());
        verify(app.view(ClienteDetailView.class)).fillIn(row);
        app.presenter(ClienteDetailPresenter.class).onCancelClicked(null);
        presenter.edit(row);
        assertEquals(ModePath.EDIT, clientes.getDetailPath().getMode());
        verify(app.view(ClienteDetailView.class)).fillIn(row);
        app.presenter(ClienteDetailPresenter.class).onCancelClicked(null);
        presenter.append();
        assertEquals(ModePath.APPEND, clientes.getDetailPath().getMode());
        // append fills in a newly made Cliente, so any instance is accepted.
        verify(app.view(ClienteDetailView.class)).fillIn(any(Cliente.class));
        app.presenter(ClienteDetailPresenter.class).onCancelClicked(null);

        presenter.delete(row);
        assertNull(service.load(3L));
        verify(app.view(ClientesView.class)).notifica("", "Registro excluído com sucesso");
    }

    @Test
    void deleteFailuresAreToldAndListReloads() throws Exception {
        ClientesPresenter presenter = openListing();
        ClientesView view = app.view(ClientesView.class);
        Cliente row = service.load(1L);
        // Chained doAnswer stubs serve the first, second and third calls in turn. Any later call
        // would repeat the last one.
        doAnswer(i -> {
            throw new NotAuthorizedException("proibido");
        }).doAnswer(i -> {
            throw new T10InvalidState("em uso");
        }).doAnswer(i -> {
            throw new T10Exception("falhou");
        }).when(service).delete(1L);
        presenter.delete(row);
        presenter.delete(row);
        presenter.delete(row);
        verify(view).notifica("Sem Permissão", "proibido");
        verify(view).notifica("Ação inválida", "em uso");
        verify(view).resolveException(any(T10Exception.class));
        // Answering no is expected to skip the service, so delete stays at three calls. Counting
        // the first open, four listing loads are expected across the four attempts.
        doAnswer(i -> {
            i.<YesNoAction>getArgument(0).no();
            return null;
        }).when(view).askWannaDelete(any());
        presenter.delete(row);
        verify(service, times(3)).delete(1L);
        lastPage(4);
    }

    @Test
    void listingPermissionsComeFromAccessControl() throws Exception {
        AccessControl.allow("leitor", Clientes.RECURSO, Action.READ);
        // A separate application for the "leitor" subject, which holds only READ on the resource,
        // so the grants setUp gave to "tela" do not apply.
        TestApp leitor = new TestApp("leitor");
        leitor.go(clientes.newURL(leitor));
        ArgumentCaptor<EsusListingHandlerParameters<RowAction>> params = ArgumentCaptor.captor();
        verify(leitor.view(ClientesView.class)).render(params.capture());
        assertFalse(params.getValue().isHasModifyAuthorization());
        assertTrue(params.getValue().isHasVisualizeAuthorization());
        assertFalse(params.getValue().isHasDeleteAuthorization());
    }

    @Test
    void detailScreen() throws Exception {
        ClientesPresenter presenter = openListing();
        presenter.edit(service.load(2L));
        ClienteDetailView view = app.view(ClienteDetailView.class);
        verify(view).fillIn(service.load(2L));
        assertEquals("Editar", clientes.getDetailPath().getModePathTitle());
        assertTrue(app.presenter(ClienteDetailPresenter.class).onSaveClicked(new Cliente(2L, "Novo")));
        verify(view).notifica("", "Registro alterado com sucesso");
        assertEquals("Novo", service.load(2L).getNome());
        assertNull(app.getPresenter(ClienteDetailPresenter.class));
        lastPage(2);

        presenter.append();
        app.presenter(ClienteDetailPresenter.class).onSaveClicked(new Cliente(null, "Outro"));
        verify(app.view(ClienteDetailView.class)).notifica("", "Registro salvo com sucesso");
        assertEquals("Outro", service.load(12L).getNome());
    }

    @Test
    void detailSaveBranches() throws Exception {
        openListing().edit(service.load(2L));
        ClienteDetailPresenter detail = app.presenter(ClienteDetailPresenter.class);
        ClienteDetailView view = app.view(ClienteDetailView.class);
        // An empty name fails validation: save returns false and field errors are shown.
        assertFalse(detail.onSaveClicked(new Cliente(2L, "")));
        verify(view).notificaFieldsErros(any(), any());

        // An invalid-state failure from save is shown as a plain notice and keeps the detail
        // screen open.
        doAnswer(i -> {
            throw new T10InvalidState("bloqueado");
        }).when(service).save(any());
        detail.onSaveClicked(new Cliente(2L, "Novo"));
        verify(view).notifica("", "bloqueado");
        assertSame(detail, app.getPresenter(ClienteDetailPresenter.class));

        // "Cliente 2" matches the stored name, so the form has no changes. The detail is expected
        // to close with no success notice and no listing reload, leaving one load.
        detail.onSaveClicked(new Cliente(2L, "Cliente 2"));
        verify(view, never()).notifica("", "Registro alterado com sucesso");
        assertNull(app.getPresenter(ClienteDetailPresenter.class));
        lastPage(1);
    }

    @Test
    void goneRecordWarnsAndGoesBack() throws Exception {
        WebFlowURL url = clientes.getDetailPath().newURL(app);
        // Id 99 is not among the eleven clients, so the detail warns and falls back to the
        // listing.
        url.setParameter(clientes.getDetailPath().ID, 99L);
        app.go(url);
        verify(app.view(ClienteDetailView.class)).showDialogAtencao("Esta informação não está mais disponível");
        assertNull(app.getPresenter(ClienteDetailPresenter.class));
        assertNotNull(app.getPresenter(ClientesPresenter.class));
    }

    @Test
    void unknownModeOpensForViewing() throws Exception {
        WebFlowURL url = clientes.getDetailPath().newURL(app);
        // Mode 9 matches no known mode and is expected to open the detail for viewing.
        url.setParameter(clientes.getDetailPath().MODE_PATH, 9);
        app.go(url);
        assertEquals("Visualizar", clientes.getDetailPath().getModePathTitle());
    }

    @Test
    void leavingWithUnsavedChangesAsksFirst() throws Exception {
        ClientesPresenter presenter = openListing();
        presenter.visualize(service.load(2L));
        app.presenter(ClienteDetailPresenter.class).onCancelClicked(null);
        verify(app.view(ClienteDetailView.class), never()).askPerderInformacoesDigitadas(any(), any());

        presenter.edit(service.load(2L));
        ClienteDetailView view = app.view(ClienteDetailView.class);
        // doReturn is used because the view is a spy: when(view.fillOut()) would call the real
        // fillOut while setting up the stub.
        doReturn(new Cliente(2L, "Digitado")).when(view).fillOut();
        app.go(clientes.newURL(app));
        verify(view).askPerderInformacoesDigitadas(eq(ModePath.EDIT), any());
        assertNull(app.getPresenter(ClienteDetailPresenter.class));
    }
}
