/*
 * Drives a paged listing from the URL. readUrl decodes a key, made of a read-only flag and a page
 * selector, from URL parameters and adopts it only when it differs from the current key.
 * publishParameters writes the current key back, and refreshList loads a page through the subclass
 * and hands it to the view. The key and selector classes are found by reflection from the
 * subclass's type arguments. Filtering and paging change the current key's selector and then
 * reload.
 */
package br.gov.braretro.presenter.impl.listing;

import br.gov.braretro.common.listing.BasePageSeletor;
import br.gov.braretro.common.utils.CompareUtils;
import br.gov.braretro.presentation.api.EsusViewParameters;
import br.gov.braretro.presentation.api.listing.ErpBaseListingKey;
import br.gov.braretro.presentation.api.listing.ErpBasePagedPresenter;
import br.gov.braretro.presentation.api.listing.ErpBasePagedView;
import br.gov.braretro.presenter.impl.ErpBasePresenterImpl;
import br.gov.braretro.presenter.impl.binder.UrlBinder;

import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.common.types.PageDTO;
import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.WebFlowURL;

import net.jodah.typetools.TypeResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Implementação de um Presenter para visualizações
 * {@link ErpBasePagedView}.
 * </p>
 *
 *
 * @param <VIEW> Tipo de {@link ErpBasePagedView}.
 * @param <PARAM> Tipo de {@link EsusViewParameters}.
 */
public abstract class ErpBasePagedPresenterImpl< //
        ROW_TYPE, //
        KEY extends ErpBaseListingKey<SELETOR>, //
        SELETOR extends BasePageSeletor, //
        VIEW extends ErpBasePagedView<ROW_TYPE, KEY, PARAM>, //
        PATH extends ErpBaseListingPath,//
        PARAM extends EsusViewParameters> //
        extends ErpBasePresenterImpl<VIEW, PATH, PARAM>//
        implements ErpBasePagedPresenter<ROW_TYPE, KEY> {

    private final static Logger logger = LoggerFactory.getLogger(ErpBasePagedPresenterImpl.class);

    /**
     * Set by readUrl; doApplyFilter, openPage and refreshList dereference it, so readUrl must have
     * run first.
     */
    protected KEY currentKey;
    protected UrlBinder<SELETOR> urlBinder;
    protected Class<KEY> keyClass;
    protected Class<SELETOR> pageSeletorClass;

    protected abstract PageDTO<ROW_TYPE> loadPageDTO() throws T10Exception;

    public ErpBasePagedPresenterImpl(Application app, PATH path) {
        super(app, path);
        // Resolves this class's type parameters for the concrete subclass; index 1 is KEY and
        // index 2 is SELETOR, following the declaration order ROW_TYPE, KEY, SELETOR.
        Class<?>[] resolveRawArguments = TypeResolver.resolveRawArguments(ErpBasePagedPresenterImpl.class, getClass());
        keyClass = (Class<KEY>) resolveRawArguments[1];
        pageSeletorClass = (Class<SELETOR>) resolveRawArguments[2];
    }

    protected KEY createKey() throws Exception {
        // Uses reflection, so the key class needs an accessible no-argument constructor.
        return keyClass.newInstance();
    }

    @Override
    protected void createUrlBinder(WebFlowURL url) {
        // decode and encode both dereference this binder, so it must exist before readUrl or
        // publishParameters runs.
        urlBinder = new UrlBinder<>(pageSeletorClass);
        attachUrlParameters();
    }

    protected void attachUrlParameters() {
        urlBinder.autoAttachColluns();
    }

    @Override
    public boolean readUrl(WebFlowURL url) throws Exception {
        boolean readUrl = super.readUrl(url);
        KEY key = createKey();
        decode(url, key);
        prepareKey(key);
        // A fresh key is built on every read, but it replaces currentKey and sets needRefresh only
        // when it differs from currentKey.
        if (!CompareUtils.isEqual(key, currentKey)) {
            currentKey = key;
            needRefresh = true;
        }
        return readUrl;
    }

    protected void prepareKey(KEY key) {
    }

    public void decode(WebFlowURL url, KEY key) {
        // READ_ONLY defaults to false when absent; the binder rebuilds the selector from the URL
        // parameters.
        key.setReadOnly(url.getParameterAsBoolean(path.READ_ONLY, false));
        key.setSeletor(urlBinder.fillOutUrl(url));
    }

    @Override
    protected void refresh() {
        super.refresh();
        view.fillFilter(currentKey);
        refreshList();
    }

    @Override
    public void publishParameters(WebFlowURL url) {
        super.publishParameters(url);
        encode(url, currentKey);
    }

    public void encode(WebFlowURL url, KEY key) {
        url.setParameter(path.READ_ONLY, key.getReadOnly());
        urlBinder.fillInUrl(url, key.getSeletor());
    }

    public void doApplyFilter(KEY key) {
        prepareKey(key);
        // Only the selector is copied; the current key keeps its own read-only flag.
        currentKey.setSeletor(key.getSeletor());
        refreshList();
    }

    public void refreshList() {
        PageDTO<ROW_TYPE> page = null;
        try {
            // A page length below 1, for example 0, is replaced by 10 before loading.
            if (currentKey.getSeletor().getPageLength() < 1) {
                currentKey.getSeletor().setPageLength(10);
            }
            page = loadPageDTO();
            // If a page past the first comes back empty, for example index 5 after rows were
            // removed, the index moves to the last existing page and the page is loaded once more.
            if (page != null && (page.pageIndex > 0) && (page.items == null || page.items.isEmpty())) {
                currentKey.getSeletor().setPageIndex(rewind(page));
                page = loadPageDTO();
            }
        } catch (T10Exception e) {
            logger.error("Erro ao acessar camada de negócio", e);
            view.resolveException(e);
            return;
        }
        // A null page shows the empty list; a zero total count shows empty search results while
        // the selector is not null.
        if (page == null) {
            view.showEmptyList();
        } else if (page.totalCount == 0) {
            if (currentKey.getSeletor() == null) {
                view.showEmptyList();
            } else {
                view.showEmptySearchResults();
            }
        } else {
            view.setPageEntries(currentKey, page);
        }
    }

    public void openPage(final int pageIndex) {
        currentKey.getSeletor().setPageIndex(pageIndex);
        refreshList();
    }

    public KEY getCurrentKey() {
        return currentKey;
    }

    /**
     * Gives the last zero-based page index: 25 rows at length 10 gives ceil(2.5) - 1 = 2, and 0
     * rows gives -1, which is raised to 0.
     */
    private int rewind(PageDTO<?> page) {
        return (int) Math.max(0, Math.ceil(page.totalCount / (double) page.pageLength) - 1);
    }

}
