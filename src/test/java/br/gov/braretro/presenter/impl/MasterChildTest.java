/*
 * Drives the master/child fixtures under the example listing path. Each test opens the master
 * screen through the application, with or without a saved ficha, then checks how children are
 * added, edited, deleted, saved and left. The master's parent is the listing and the listing's
 * parent is the probe, so leaving the master lands on the listing. Views are mocks, so tests stub
 * fillOut, isAllRequiredFieldsFilledIn and the dialog answers to play the user.
 */
package br.gov.braretro.presenter.impl;

import static br.gov.braretro.presenter.impl.Fixtures.answerYes;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.gov.bradebex.esus.model.cds.StatusFichaEnum;
import br.gov.braretro.business.api.injection.ServiceInjector;
import br.gov.braretro.common.detail.ErpBaseMasterForm;
import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.presenter.impl.Fixtures.ChildPresenter;
import br.gov.braretro.presenter.impl.Fixtures.ChildView;
import br.gov.braretro.presenter.impl.Fixtures.FichaService;
import br.gov.braretro.presenter.impl.Fixtures.MasterPath;
import br.gov.braretro.presenter.impl.Fixtures.MasterPresenter;
import br.gov.braretro.presenter.impl.Fixtures.MasterView;
import br.gov.braretro.presenter.impl.Fixtures.ProbePath;
import br.gov.braretro.presenter.impl.Fixtures.TestApp;
import example.Clientes.ClienteService;
import example.Telas.ClientesPath;
import example.Telas.ClientesView;

import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A master form of String children under the example's listing, and its child screen. */
class MasterChildTest {
    /**
     * JUnit 5 creates a new instance for each test method, so every test starts with an empty
     * store whose ids begin at 1, and with a fresh application.
     */
    private final FichaService fichas = new FichaService();
    private final TestApp app = new TestApp("ficha");
    private final MasterPath master = new MasterPath(new ClientesPath(new ProbePath(null)));
    private MasterPresenter presenter;
    private MasterView view;

    @BeforeEach
    void setUp() {
        // ServiceInjector is a shared singleton, so each test registers its own FichaService
        // instance again before any screen is opened.
        ServiceInjector.getInstance().register(ClienteService.class, new ClienteService());
        ServiceInjector.getInstance().register(FichaService.class, fichas);
    }

    /**
     * With children given, this first saves a NAO_ENVIADA ficha holding them and passes its codigo
     * as MASTER_ID, so the master opens that record. With none given, the master opens without an
     * id.
     */
    private void open(String... children) throws Exception {
        WebFlowURL url = master.newURL(app);
        if (children.length > 0) {
            ErpBaseMasterForm<String> ficha = new ErpBaseMasterForm<>();
            ficha.setStatusFicha(StatusFichaEnum.NAO_ENVIADA);
            ficha.getChildList().addAll(List.of(children));
            // In a fresh store this first save gets codigo 1.
            fichas.save(ficha);
            url.setParameter(master.MASTER_ID, ficha.getCodigo());
        }
        app.go(url);
        presenter = app.presenter(MasterPresenter.class);
        view = app.view(MasterView.class);
        // Stubbed after go, because the view exists only once the screen has opened.
        when(view.fillOut()).thenReturn(presenter.form());
    }

    private void headerFilledIn() {
        // The mocked view answers false by default, so tests that skip this call see the header as
        // unfilled.
        when(view.isAllRequiredFieldsFilledIn()).thenReturn(true);
    }

    @Test
    void masterFormWithChildren() throws Exception {
        open();
        headerFilledIn();
        presenter.adicionar(presenter.form());
        assertEquals(ModePath.APPEND, master.child.getMode());
        assertTrue(presenter.footerDrawn);
        answerYes(app.view(ChildView.class));
        app.presenter(ChildPresenter.class).onSaveClicked("a");
        // The first save in this test's store gets id 1.
        ErpBaseMasterForm<String> ficha = fichas.load(1L);
        assertEquals(List.of("a"), ficha.getChildList());
        verify(view).fillInChildList(List.of("a"));
        verify(view).setHeaderEnabled(false);
        verify(view).showRascunhoInfoPanel(true);

        presenter.onSaveClicked(presenter.form());
        assertEquals(StatusFichaEnum.NAO_ENVIADA, ficha.getStatusFicha());
        verify(view).notifica("", "Registro salvo com sucesso");
        // A successful master save is expected to navigate away, so no master presenter remains.
        assertNull(app.getPresenter(MasterPresenter.class));
    }

    @Test
    void childSlotsAndDraftDeletion() throws Exception {
        open();
        // The first argument of askWannaDelete is the confirmation; answering yes lets every
        // delete in this test go through.
        doAnswer(i -> {
            i.<YesNoAction>getArgument(0).yes();
            return null;
        }).when(view).askWannaDelete(any());
        presenter.saveChildForm(null, "a");
        presenter.saveChildForm(null, "b");
        presenter.saveChildForm(null, "c");
        assertEquals(StatusFichaEnum.RASCUNHO, fichas.load(1L).getStatusFicha());
        presenter.delete("b");
        // The assertions expect deleting b to leave slot 1 empty rather than shift the list. Key 7
        // is past the end, so d lands in slot 3, after a in slot 0, the empty slot 1 and c in slot
        // 2. Writing x to slot 2 then replaces c, and the stored list skips the empty slot, giving
        // a, x, d.
        presenter.saveChildForm(7, "d");
        assertNull(presenter.loadChildForm(1));
        assertEquals("d", presenter.loadChildForm(3));
        presenter.saveChildForm(2, "x");
        assertEquals(List.of("a", "x", "d"), fichas.load(1L).getChildList());

        // Deleting the three remaining children empties the ficha, which is expected to drop it
        // from the store and clear the form's codigo.
        for (String child : List.of("a", "x", "d")) {
            presenter.delete(child);
        }
        assertTrue(fichas.fichas.isEmpty());
        assertNull(presenter.form().getCodigo());
        // Four success notices in all: one for b and one for each of the three deletes here.
        verify(view, times(4)).notifica("", "Registro excluído com sucesso");
    }

    @Test
    void addButtonHeaderAndListingButton() throws Exception {
        open();
        // A null form and a header the mock reports as unfilled are expected to produce header
        // errors and open no child screen.
        presenter.adicionar(null);
        verify(view).notificaHeaderFieldsErros(any(), any());
        assertNull(app.getPresenter(ChildPresenter.class));

        headerFilledIn();
        // Ninety-nine children, f0 to f98, reach the limit named in the expected message.
        for (int i = 0; i < 99; i++) {
            presenter.saveChildForm(null, "f" + i);
        }
        // Navigating to the master again makes it redraw with 99 children, which should disable
        // the add button.
        app.go(master.newURL(app));
        verify(view).setAddButtonEnable(false, "Não é permitido adicionar mais que 99 atendimentos por ficha.");
        presenter.onListingClicked();
        assertNull(app.getPresenter(MasterPresenter.class));
    }

    @Test
    void leavingAfterStatusChangeReloadsListing() throws Exception {
        // The ficha starts as NAO_ENVIADA, and saving a child into slot 0 changes it. The
        // registered example service holds no clients, so each listing load ends in
        // showEmptySearchResults, and two calls mean the listing loaded once more on return.
        open("a");
        presenter.saveChildForm(0, "b");
        app.go(master.getParent().newURL(app));
        verify(app.view(ClientesView.class), times(2)).showEmptySearchResults();
    }

    @Test
    void childForm() throws Exception {
        // Editing a fills the child view with a and sets the edit title. Confirming c then
        // replaces a in place and closes the child screen.
        open("a", "b");
        headerFilledIn();
        presenter.edit("a");
        ChildView childView = app.view(ChildView.class);
        verify(childView).fillIn("a");
        assertEquals("Editar registro", master.child.getTitle());
        app.presenter(ChildPresenter.class).onSaveClicked("c");
        verify(childView).notifica("", "Registro confirmado com sucesso");
        assertEquals(List.of("c", "b"), fichas.load(1L).getChildList());
        assertNull(app.getPresenter(ChildPresenter.class));
    }

    @Test
    void childRefusedWithoutHeaderFlag() throws Exception {
        open();
        presenter.adicionar(presenter.form());
        verify(app.view(ChildView.class)).showDialogAtencao("Esta informação não está mais disponível");
        assertNull(app.getPresenter(ChildPresenter.class));
        assertNotNull(app.getPresenter(MasterPresenter.class));
    }

    @Test
    void newChildGetsANewSlot() throws Exception {
        open("a", "b");
        headerFilledIn();
        presenter.adicionar(presenter.form());
        verify(app.view(ChildView.class)).fillIn("");
        answerYes(app.view(ChildView.class));
        app.presenter(ChildPresenter.class).onSaveClicked("c");
        assertEquals(List.of("a", "b", "c"), fichas.load(1L).getChildList());

        // A direct URL with id 5, past the three children now stored, is still expected to open in
        // APPEND mode with the add title.
        WebFlowURL url = master.child.newURL(app);
        url.setParameter(master.child.ID, 5);
        url.setParameter(master.child.IS_HEADER_FIELDS_FILLED_IN, true);
        app.go(url);
        assertEquals(ModePath.APPEND, master.child.getMode());
        assertEquals("Adicionar registro", master.child.getTitle());
    }

    @Test
    void childLeaveRules() throws Exception {
        open("a");
        headerFilledIn();
        presenter.edit("a");
        ChildPresenter child = app.presenter(ChildPresenter.class);
        ChildView childView = app.view(ChildView.class);
        YesNoAction action = mock(YesNoAction.class);
        WebFlowURL listing = master.getParent().newURL(app);
        when(childView.fillOut()).thenReturn("a");
        child.canLeave(app, master.child, listing, action);
        verify(view).doLeave(master.child, listing, action);
        when(childView.fillOut()).thenReturn("z");
        child.canLeave(app, master.child, listing, action);
        child.canLeave(app, master.child, master.newURL(app), action);
        verify(childView, times(2)).doLeave(any(), any(), eq(action));
    }
}
