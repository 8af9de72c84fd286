/*
 * Unit checks of single presenter-layer parts outside screen navigation: a filter bean bound to
 * and from URLs, including defaults; the detail manager with and without a cache; sharing values
 * in a presenter group; how notification types and durations are mapped; and the typed combo
 * presenter's lifecycle.
 */
package br.gov.braretro.presenter.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import br.gov.braretro.business.api.injection.ServiceInjector;
import br.gov.braretro.common.PeriodRowItem;
import br.gov.braretro.common.cache.detail.ErpBaseDetailCache;
import br.gov.braretro.common.listing.BindUrlAsBoolean;
import br.gov.braretro.common.listing.BindUrlAsLong;
import br.gov.braretro.common.listing.BindUrlDefault;
import br.gov.braretro.common.utils.Encrypt;
import br.gov.braretro.presentation.api.notification.Alert;
import br.gov.braretro.presentation.api.widget.managerPresenter.PresenterReceiverValues;
import br.gov.braretro.presentation.api.widget.typedcombo.TypedComboView;
import br.gov.braretro.presenter.impl.PecNotifier.PecNotificationType;
import br.gov.braretro.presenter.impl.binder.UrlBinder;
import br.gov.braretro.presenter.impl.binder.converter.DateStringUrlConverter;
import br.gov.braretro.presenter.impl.binder.converter.PeriodStringUrlConverter;
import br.gov.braretro.presenter.impl.typedcombopresenter.BaseTypedComboPresenter;
import br.ufsc.bridge.metafy.MetaField;
import example.Clientes.Cliente;
import example.Clientes.ClienteService;
import example.Telas.ClienteManager;

import com.performer.util.DateUtils;
import com.triplice.seriet10.common.types.PageDTO;
import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.WebFlowURL;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class PartsTest {

    /**
     * Filter bean that covers each binding style: annotated defaults, a date using the default
     * conversion, and two fields bound only by the explicit converters in binder().
     */
    public static class Filtro {
        /**
         * An empty field writes 7 into the URL, and an empty URL reads back as 7L; both directions
         * are checked in urlBindingDefaults.
         */
        @BindUrlAsLong(7)
        private Long codigo;
        /**
         * An empty URL reads back as true.
         */
        @BindUrlAsBoolean(true)
        private Boolean ativo;
        /**
         * The default binding writes the date as dd/MM/yyyy text, as urlBinding expects.
         */
        @BindUrlDefault
        private Date data;
        /**
         * No annotation here; binder() attaches DateStringUrlConverter explicitly.
         */
        private Date inicio;
        private PeriodRowItem periodo;

        public Long getCodigo() {
            return codigo;
        }

        public void setCodigo(Long codigo) {
            this.codigo = codigo;
        }

        public Boolean getAtivo() {
            return ativo;
        }

        public void setAtivo(Boolean ativo) {
            this.ativo = ativo;
        }

        public Date getData() {
            return data;
        }

        public void setData(Date data) {
            this.data = data;
        }

        public Date getInicio() {
            return inicio;
        }

        public void setInicio(Date inicio) {
            this.inicio = inicio;
        }

        public PeriodRowItem getPeriodo() {
            return periodo;
        }

        public void setPeriodo(PeriodRowItem periodo) {
            this.periodo = periodo;
        }
    }

    /**
     * Reads a field's raw URL value under the key that Encrypt.getUrlKey derives from the field
     * and the Filtro class, so tests see the exact text that was stored.
     */
    private static Object param(WebFlowURL url, String field) {
        return url.getParameterValue(Encrypt.getUrlKey(new MetaField<>(Object.class, field), Filtro.class));
    }

    /**
     * codigo, ativo and data round-trip with no explicit bind, so autoAttachColluns covers them;
     * inicio and periodo need the two converters bound here. Each call makes a new binder, so
     * writing and reading share nothing but the URL.
     */
    private static UrlBinder<Filtro> binder() {
        UrlBinder<Filtro> binder = new UrlBinder<>(Filtro.class);
        binder.autoAttachColluns();
        binder.bind(new MetaField<>(Date.class, "inicio"), new DateStringUrlConverter());
        binder.bind(new MetaField<>(PeriodRowItem.class, "periodo"), new PeriodStringUrlConverter());
        return binder;
    }

    @Test
    void urlBinding() {
        Filtro filtro = new Filtro();
        filtro.setCodigo(3L);
        filtro.setAtivo(false);
        filtro.setData(DateUtils.castToDate("01/02/2024"));
        filtro.setInicio(DateUtils.castToDate("05/06/2024"));
        filtro.setPeriodo(new PeriodStringUrlConverter().convertToAttributeType("01/01/2024,31/01/2024"));
        WebFlowURL url = new WebFlowURL(null);
        binder().fillInUrl(url, filtro);
        // The Boolean false is written as "0".
        assertEquals("0", param(url, "ativo"));
        assertEquals("01/02/2024", param(url, "data"));
        assertEquals("05/06/2024", param(url, "inicio"));
        assertEquals("01/01/2024,31/01/2024", param(url, "periodo"));

        // A round trip through the same URL restores every field. The period is checked by its end
        // date only.
        Filtro back = binder().fillOutUrl(url);
        assertEquals(3L, back.getCodigo());
        assertEquals(false, back.getAtivo());
        assertEquals(filtro.getData(), back.getData());
        assertEquals(filtro.getInicio(), back.getInicio());
        assertEquals(filtro.getPeriodo().getDataFim(), back.getPeriodo().getDataFim());
    }

    @Test
    void urlBindingDefaults() {
        WebFlowURL url = new WebFlowURL(null);
        // An empty filter still writes the codigo default, but leaves periodo out of the URL.
        binder().fillInUrl(url, new Filtro());
        assertEquals("7", param(url, "codigo"));
        assertNull(param(url, "periodo"));

        // An empty URL yields the annotated defaults, and null for the fields that only have
        // converters.
        Filtro empty = binder().fillOutUrl(new WebFlowURL(null));
        assertEquals(7L, empty.getCodigo());
        assertEquals(true, empty.getAtivo());
        assertNull(empty.getInicio());
        assertNull(empty.getPeriodo());
    }

    @Test
    void detailManager() throws Exception {
        ClienteService service = new ClienteService();
        // The first save gets id 1, so openForm(1L) finds this record.
        service.save(new Cliente(null, "Ana"));
        ClienteManager manager = new ClienteManager(service);
        assertNull(manager.getForm().getId());
        Cliente ana = manager.openForm(1L);
        assertSame(ana, manager.getForm());
        manager.setFormToSave(new Cliente(1L, "Bia"));
        manager.revertForm();
        assertSame(ana, manager.getForm());
        manager.setFormToSave(new Cliente(null, "Caio"));
        manager.save();
        assertEquals("Caio", service.load(2L).getNome());
    }

    @Test
    @SuppressWarnings("unchecked")
    void detailManagerWithCache() throws Exception {
        ClienteService service = mock(ClienteService.class);
        ErpBaseDetailCache<Cliente, Long> cache = mock(ErpBaseDetailCache.class);
        ClienteManager manager = new ClienteManager(service);
        manager.setDetailCache(cache);
        Cliente cached = new Cliente(1L, "cache");
        when(cache.loadForm(1L)).thenReturn(cached);
        assertSame(cached, manager.openForm(1L));
        verify(service, never()).load(1L);
        // The cache mock returns null for 2 by default, so the manager is expected to ask the
        // service.
        manager.openForm(2L);
        verify(service).load(2L);
        when(cache.hasCurrentForm()).thenReturn(true);
        when(cache.getCurrentForm()).thenReturn(cached);
        assertSame(cached, manager.getForm());
        manager.save();
        verify(cache).save();
        verify(service, never()).save(any());
    }

    @Test
    @SuppressWarnings("unchecked")
    void valueCoordination() {
        ManagerGroupPresenterImpl<String> group = new ManagerGroupPresenterImpl<>();
        PresenterReceiverValues<String> a = mock(PresenterReceiverValues.class);
        PresenterReceiverValues<String> b = mock(PresenterReceiverValues.class);
        PresenterReceiverValues<String> c = mock(PresenterReceiverValues.class);
        group.addPresenter(a);
        group.addPresenter(b);
        group.addPresenter(c);
        group.notify(a, "x");
        group.notify(b, "y");
        verify(a, times(1)).receiveValues(List.of("y"));
        verify(b, times(1)).receiveValues(List.of("x"));
        ArgumentCaptor<List<String>> values = ArgumentCaptor.captor();
        verify(c, times(2)).receiveValues(values.capture());
        assertEquals(Set.of("x", "y"), Set.copyOf(values.getValue()));
    }

    @Test
    void notifications() {
        // A spy of a real Application, so showPecNotification still runs and can be verified.
        Application app = spy(new Application("n"));
        PecNotifier.notifyInfo(app, "i");
        PecNotifier.notifySuccess(app, "s");
        PecNotifier.notifyWarning(app, "w");
        PecNotifier.notifyDanger(app, "d");
        PecNotifier.notify(app, PecNotificationType.INFO, "n");
        PecNotifier.notify(app, PecNotificationType.WARNING, "t", 100);
        Alert.funcionalidadeNaoAcessivel(app, new IllegalStateException("x"));
        // Each helper maps to a lower-case type name with a 5000 default duration; only the
        // overload with an explicit duration passes 100 through.
        verify(app).showPecNotification("info", "i", 5000);
        verify(app).showPecNotification("success", "s", 5000);
        verify(app).showPecNotification("warning", "w", 5000);
        verify(app).showPecNotification("danger", "d", 5000);
        verify(app).showPecNotification("info", "n", 5000);
        verify(app).showPecNotification("warning", "t", 100);
        verify(app).showPecNotification("danger", "Funcionalidade não acessível: x", 5000);
    }

    public static class Combo extends BaseTypedComboPresenter<String> {
        /**
         * Not assigned here; typedCombo expects it to hold the registered service as soon as the
         * combo is constructed.
         */
        ClienteService service;
        String query;

        /**
         * Records the query and publishes an empty page, so tests can see both which query arrived
         * and that the view was reached.
         */
        @Override
        public void lookup(String query, int pageIndex, int pageLength) {
            this.query = query;
            setPage(new PageDTO<>());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void typedCombo() {
        ClienteService service = new ClienteService();
        ServiceInjector.getInstance().register(ClienteService.class, service);
        Combo combo = new Combo();
        assertSame(service, combo.service);
        TypedComboView<String> view = mock(TypedComboView.class);
        combo.setTypedCombo(view);
        // Passing extra params is expected to reach the three-argument lookup, since the query
        // gets recorded.
        combo.lookup("ana", 0, 10, "extra");
        assertEquals("ana", combo.query);
        verify(view).setPage(any());
        combo.release();
        // After release, a further lookup is expected to throw NullPointerException; besides
        // recording the query, the only call lookup makes is setPage.
        assertThrows(NullPointerException.class, () -> combo.lookup("x", 0, 10));
    }
}
