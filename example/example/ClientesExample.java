/*
 * Plays a scripted console session over the clientes screens. It first seeds eleven clients,
 * registers the service with ServiceInjector and grants the subject every Action on the clientes
 * resource. It then drives the listing and detail presenters obtained from the Application. The
 * session depends on ids: the seeding order makes Karen Reis #11, and the first client saved
 * afterwards becomes #12.
 */
package example;

import br.gov.braretro.business.api.injection.ServiceInjector;
import br.gov.braretro.common.enums.accesscontrol.Action;
import br.gov.braretro.presentation.api.listing.ErpBaseListingKey;
import example.Clientes.Cliente;
import example.Clientes.ClienteSeletor;
import example.Clientes.ClienteService;
import example.Telas.ClienteDetailPresenter;
import example.Telas.ClientesPath;
import example.Telas.ClientesPresenter;
import example.Telas.RaizPath;

import br.gov.bradebex.accesscontrol.AccessControl;

import com.triplice.seriet10.passiveview.Application;

/**
 * Plays a short session on the "clientes" screens: list, filter, page, add, edit, view, delete, back.
 */
public final class ClientesExample {

    private ClientesExample() {
    }

    public static void main(String[] args) throws Exception {
        ClienteService service = new ClienteService();
        // The insertion order fixes the ids 1 to 11 that the edit, view and delete steps below
        // load by number.
        for (String nome : new String[] {"Ana Silva", "Bruno Costa", "Carla Souza", "Diego Silva", "Elisa Rocha",
                "Fabio Lima", "Gabriela Alves", "Hugo Silva", "Irene Dias", "Jonas Melo", "Karen Reis"}) {
            service.save(new Cliente(null, nome));
        }
        // The service is registered under its own class, so ServiceInjector.inject fills any field
        // declared exactly as ClienteService with this instance.
        ServiceInjector.getInstance().register(ClienteService.class, service);
        // Looping over Action.values() grants CREATE, READ, UPDATE and DELETE, so no screen step
        // is refused.
        for (Action action : Action.values()) {
            AccessControl.allow(Telas.SUBJECT, Clientes.RECURSO, action);
        }

        Application app = new Application(Telas.SUBJECT);
        ClientesPath clientesPath = new ClientesPath(new RaizPath());

        step("abrir a listagem");
        app.go(clientesPath.newURL(app));
        ClientesPresenter clientes = (ClientesPresenter) app.getPresenter(ClientesPresenter.class);

        step("filtrar por \"Silva\"");
        // With the filter applied, the three clients whose names contain "Silva" remain.
        clientes.doApplyFilter(key("Silva"));

        step("limpar o filtro e abrir a página 1");
        // A null name lifts the filter. With page length 10 and eleven clients, page 1 holds only
        // #11.
        clientes.doApplyFilter(key(null));
        clientes.openPage(1);

        step("adicionar: primeiro sem nome, depois com nome");
        clientes.append();
        ClienteDetailPresenter detalhe = (ClienteDetailPresenter) app.getPresenter(ClienteDetailPresenter.class);
        // An empty name fails ClienteManager's validator, so only the second call stores a client,
        // and ClienteService.save numbers it #12.
        detalhe.onSaveClicked(new Cliente(null, ""));
        detalhe.onSaveClicked(new Cliente(null, "Lucas Prado"));

        step("editar o registro #11");
        clientes.edit(service.load(11L));
        // The detail presenter is read again from the application after edit opens the detail
        // screen.
        detalhe = (ClienteDetailPresenter) app.getPresenter(ClienteDetailPresenter.class);
        detalhe.onSaveClicked(new Cliente(11L, "Karen Reis Prado"));

        step("visualizar o registro #12 e voltar");
        clientes.visualize(service.load(12L));
        detalhe = (ClienteDetailPresenter) app.getPresenter(ClienteDetailPresenter.class);
        // Passing a null form cancels out of the view-only screen.
        detalhe.onCancelClicked(null);

        step("excluir o registro #12");
        // ClientesView.askWannaDelete answers yes at once, so the row is removed without waiting.
        clientes.delete(service.load(12L));

        step("voltar");
        // The last line prints whether the application still has a listing presenter after going
        // back to the root.
        clientesPath.doBackAction(app);
        System.out.println("[raiz] listagem aberta: " + (app.getPresenter(ClientesPresenter.class) != null));
    }

    /**
     * Builds a listing key for the first page, ten rows long; a null nome means no name filter,
     * and readOnly stays null.
     */
    public static ErpBaseListingKey<ClienteSeletor> key(String nome) {
        ErpBaseListingKey<ClienteSeletor> key = new ErpBaseListingKey<>();
        key.setSeletor(new ClienteSeletor());
        key.getSeletor().setNome(nome);
        key.getSeletor().setPageIndex(0);
        key.getSeletor().setPageLength(10);
        return key;
    }

    private static void step(String step) {
        System.out.println();
        System.out.println("== " + step);
    }
}
