/*
 * Serves as the example's in-memory data layer. Cliente is a row with a Long id and a name, and
 * ClienteSeletor adds a name filter to the paging fields it inherits. ClienteService keeps clients
 * in a map ordered by id and numbers new ones in sequence when saved. Its page method filters by
 * name first, then cuts the matches down to the seletor's page index and length.
 */
package example;

import br.gov.ErpBaseListingRow;
import br.gov.braretro.business.api.detail.ErpBaseDetailService;
import br.gov.braretro.common.listing.BasePageSeletor;
import br.gov.braretro.common.listing.BindUrlDefault;
import br.gov.braretro.common.row.action.RowAction;
import br.ufsc.bridge.pec.backend.common.recursos.Resource;

import com.performer.util.StringUtils;
import com.triplice.seriet10.common.types.PageDTO;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * The example's data: a client, the listing's filter and an in-memory client service.
 */
public final class Clientes {

    /**
     * The screens use this resource both as the row-action resource and as the detail resource,
     * and the example grants its subject every Action on it; its text is "clientes".
     */
    public static final Resource RECURSO = new Resource() {
        @Override
        public String toString() {
            return "clientes";
        }
    };

    private Clientes() {
    }

    /**
     * The id stays null until ClienteService.save assigns one, and that null is how save tells a
     * new client from an existing one.
     */
    public static class Cliente implements ErpBaseListingRow<RowAction> {
        private Long id;
        private String nome;

        public Cliente() {
        }

        public Cliente(Long id, String nome) {
            this.id = id;
            this.nome = nome;
        }

        @Override
        public Long getId() {
            return id;
        }

        public String getNome() {
            return nome;
        }

        @Override
        public String toString() {
            // The listing prints rows through this, so client 11 shows as "#11 Karen Reis".
            return "#" + id + " " + nome;
        }
    }

    /**
     * The reflective equals and hashCode inherited from BasePageSeletor also cover nome, so two
     * seletores with the same page and a different name are not equal.
     */
    public static class ClienteSeletor extends BasePageSeletor {
        @BindUrlDefault
        private String nome;

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }

    public static class ClienteService implements ErpBaseDetailService<Cliente, Long> {
        /**
         * A TreeMap iterates in ascending id order, so every page lists clients sorted by id.
         */
        private final Map<Long, Cliente> clientes = new TreeMap<>();
        /**
         * This is the highest id handed out so far; it starts at 0, so the first new client gets
         * 1.
         */
        private long lastId;

        @Override
        public Cliente load(Long id) {
            return clientes.get(id);
        }

        @Override
        public void save(Cliente cliente) {
            // A client that already has an id keeps it and replaces the stored entry with that id;
            // only null ids draw the next number, so eleven seeded clients get 1 through 11.
            if (cliente.id == null) {
                cliente.id = ++lastId;
            }
            clientes.put(cliente.id, cliente);
        }

        public void delete(Long id) {
            clientes.remove(id);
        }

        public PageDTO<Cliente> page(ClienteSeletor seletor) {
            // When StringUtils.isNotBlank rejects the filter, every client passes; otherwise the
            // name must contain the text, case-sensitively, so "Silva" keeps #1, #4 and #8.
            List<Cliente> found = clientes.values().stream()
                    .filter(c -> !StringUtils.isNotBlank(seletor.getNome()) || c.nome.contains(seletor.getNome()))
                    .collect(Collectors.toList());
            PageDTO<Cliente> page = new PageDTO<>();
            page.pageIndex = seletor.getPageIndex();
            page.pageLength = seletor.getPageLength();
            // totalCount counts all matches, not just the returned slice, so the view can report
            // the full size.
            page.totalCount = found.size();
            // Skip is computed in long to avoid int overflow. With index 1, length 10 and eleven
            // matches it skips 10 and returns only #11.
            page.items = found.stream().skip((long) page.pageIndex * page.pageLength).limit(page.pageLength)
                    .collect(Collectors.toList());
            return page;
        }
    }
}
