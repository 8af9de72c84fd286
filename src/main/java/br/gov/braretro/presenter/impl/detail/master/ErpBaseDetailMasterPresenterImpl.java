/*
 * Presents a master form together with an in-memory map of child forms, which are edited on a
 * separate child path through loadChildForm and saveChildForm. Each child save or deletion
 * immediately persists the master as a RASCUNHO draft, and deleting the last child deletes that
 * draft record. The final save switches the status to NAO_ENVIADA. afterInitialize must run first,
 * because it loads the form, fills the child map and records the initial status that canLeave
 * compares against. Row-action permissions come from a handler class resolved from the subclass's
 * type arguments.
 */
package br.gov.braretro.presenter.impl.detail.master;

import br.gov.braretro.common.api.BaseValidator;
import br.gov.braretro.common.detail.ErpBaseMasterForm;
import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.common.row.action.HasDefaultRowActions;
import br.gov.braretro.common.row.action.HasDeleteRowAction;
import br.gov.braretro.common.row.action.HasEditRowAction;
import br.gov.braretro.common.row.action.RowAction;
import br.gov.braretro.common.row.action.RowActionHandler;
import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.presentation.api.behavior.HasFooterWidget;
import br.gov.braretro.presentation.api.detail.EsusDetailMasterViewParameters;
import br.gov.braretro.presentation.api.detail.master.ErpBaseDetailMasterPresenter;
import br.gov.braretro.presentation.api.detail.master.ErpBaseDetailMasterView;
import br.gov.braretro.presentation.api.enums.action.DetailAction;
import br.gov.braretro.presenter.impl.BasePath;
import br.gov.braretro.presenter.impl.detail.ErpBaseDetailPath;
import br.gov.braretro.presenter.impl.detail.ErpBaseLongKeyDetailPresenterImpl;
import br.gov.braretro.presenter.impl.detail.child.ErpBaseDetailChildPath;
import br.gov.braretro.presenter.impl.listing.HasDetailPath;
import br.gov.bradebex.esus.model.cds.StatusFichaEnum;

import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.common.business.exceptions.T10InvalidState;
import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.NotAuthorizedException;
import com.triplice.seriet10.passiveview.View;
import com.triplice.seriet10.passiveview.WebFlowPath;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;
import com.triplice.seriet10.passiveview.action.adapter.OkActionAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.jodah.typetools.TypeResolver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ErpBaseDetailMasterPresenterImpl<VIEW extends ErpBaseDetailMasterView<MASTER_FORM, CHILD_FORM, PARAM>,
		PATH extends ErpBaseMasterPath, MASTER_FORM extends ErpBaseMasterForm<CHILD_FORM>, CHILD_FORM, PARAM extends EsusDetailMasterViewParameters<HANDLER>, HANDLER extends RowActionHandler<? extends RowAction> & HasDefaultRowActions>
		
		extends ErpBaseLongKeyDetailPresenterImpl<VIEW, PATH, MASTER_FORM, PARAM> implements ErpBaseDetailMasterPresenter<MASTER_FORM, CHILD_FORM> {

	private static final Logger log = LoggerFactory.getLogger(ErpBaseDetailMasterPresenterImpl.class);

	/**
	 * Once the map holds this many children, the add button is disabled with a hint.
	 */
	private static final int MAX_CHILDS_ALLOWED = 99;

	/**
	 * Keys are positions handed out once: deleting leaves a gap and new children take
	 * newValueIndex, so indexes already put in child URLs keep pointing at the same form. Example:
	 * 3 loaded children give keys 0,1,2; deleting 1 leaves 0,2; the next new child gets 3.
	 * Replacing an existing key keeps its place in display order.
	 */
	protected Map<Integer, CHILD_FORM> childListEdited = new LinkedHashMap<Integer, CHILD_FORM>();
	/**
	 * Next key for an appended child. It only ever grows.
	 */
	private int newValueIndex;

	protected Class<HANDLER> rowActionHandlerClass;

	protected StatusFichaEnum initialStatus;

	protected abstract void drawFooterWidget(View widget);

	protected abstract <ACTION extends RowAction> List<ACTION> getPermissions(HANDLER handler);

	protected abstract void delete(Long id) throws NotAuthorizedException, T10Exception;

	public ErpBaseDetailMasterPresenterImpl(Application app, PATH path) {
		super(app, path);

		// Resolves this class's six type arguments as bound by the concrete subclass; index 5 is
		// HANDLER.
		Class<?>[] resolveRawArguments = TypeResolver.resolveRawArguments(ErpBaseDetailMasterPresenterImpl.class,
				getClass());
		rowActionHandlerClass = (Class<HANDLER>) resolveRawArguments[5];

	}

	@Override
	protected PARAM getViewParameters() throws Exception {
		PARAM viewParameters = super.getViewParameters();

		// A fresh handler is created on each call. This needs an accessible no-argument
		// constructor.
		viewParameters.setHandler(rowActionHandlerClass.newInstance());
		setPermissions(viewParameters);

		return viewParameters;
	}

	protected void setPermissions(PARAM viewParameters) {
		HANDLER handler = viewParameters.getHandler();
		List<RowAction> permissions = getPermissions(handler);

		// The handler must also implement HasEditRowAction and HasDeleteRowAction for these casts.
		// The flag is only ever set to true here, never cleared.
		if (permissions.contains(((HasEditRowAction) handler).getEditAction())
				|| permissions.contains(((HasDeleteRowAction) handler).getDeleteAction())) {
			viewParameters.setHasModifyAuthorization(true);
		}
	}

	@Override
	protected boolean needRefresh(WebFlowURL url) {
		// Without a pending refresh, refresh only when the URL targets this very path object.
		if (!this.needRefresh) {
			return url.getPath() == this.path;
		} else {
			return this.needRefresh;
		}
	}

	@Override
	protected void afterInitialize() throws Exception {
		super.afterInitialize();

		// Calls the inherited prepareForm and refresh explicitly, since refresh is overridden here
		// to redraw only the child list.
		super.prepareForm();
		super.refresh();

		// The map is built after the form is loaded, because it copies the persisted child list.
		monteMapChildForm(manager.getForm().getChildList());

		initialStatus = manager.getForm().getStatusFicha();
	}

	@Override
	protected void refresh() {
		refreshList();
		view.bindFlexList();

		view.enableChildPanel(true);
	}

	private void checkAddButtonEnable() {
		Boolean requiredFieldsFilledIn = view.isAllRequiredFieldsFilledIn();
		// When the required header fields are incomplete, the button state is left unchanged.
		if (requiredFieldsFilledIn) {
			int size = childListEdited.size();
			if (size >= MAX_CHILDS_ALLOWED) {
				view.setAddButtonEnable(false, getAddButtonDisabledHint(MAX_CHILDS_ALLOWED));
			} else {
				view.setAddButtonEnable(true, null);
			}
		}

	}

	protected String getAddButtonDisabledHint(int max) {
		return String.format("Não é permitido adicionar mais que %d atendimentos por ficha.", max);
	}

	private void refreshList() {
		view.fillInChildList(new ArrayList<CHILD_FORM>(childListEdited.values()));
		checkAddButtonEnable();

		// The header stays editable only while there are no children.
		view.setHeaderEnabled(childListEdited.size() < 1);
		view.showRascunhoInfoPanel(StatusFichaEnum.RASCUNHO.equals(manager.getForm().getStatusFicha()));
	}

	private void monteMapChildForm(List<CHILD_FORM> list) {
		// Example: a list of 4 gives keys 0 to 3, and the next new child gets key 4.
		newValueIndex = list.size();
		for (int i = 0; i < newValueIndex; i++) {
			childListEdited.put(i, list.get(i));
		}
	}

	@Override
	public void saveChildForm(Integer index, CHILD_FORM childForm) {
		// An index with 0 <= index < newValueIndex overwrites that key, even a deleted one.
		// Anything else, null included, appends. Example: with newValueIndex 3, index 1 replaces,
		// while index 7 is stored at 3 and the counter becomes 4.
		if (index != null && newValueIndex > index && index >= 0) {
			childListEdited.put(index, childForm);
		} else {
			childListEdited.put(newValueIndex++, childForm);
		}
		saveRascunho();
	}

	protected void saveRascunho() {
		MASTER_FORM form = manager.getForm();
		// The persisted child list follows map order. The id is read back afterwards, so the first
		// child save gives a new master its id.
		form.setChildList(new ArrayList<CHILD_FORM>(childListEdited.values()));

		form.setStatusFicha(StatusFichaEnum.RASCUNHO);
		doSaveWithoutNavigate(form);

		id = form.getCodigo();
	}

	/**
	 * Failures revert the manager's form and are reported to the view, not rethrown, so callers
	 * carry on after a failed save.
	 */
	protected void doSaveWithoutNavigate(MASTER_FORM form) {
		try {
			manager.setFormToSave(form);
			manager.save();

			modified = true;
			action = DetailAction.SAVE;
		} catch (T10InvalidState invalidState) {
			manager.revertForm();
			view.notifica("", invalidState.getMessage());
		} catch (CoreValidationException e) {
			manager.revertForm();
			notifyErrors(e);
		} catch (T10Exception e) {
			manager.revertForm();
			view.notifyUnexpected(e);
		}
	}

	@Override
	public boolean onSaveClicked(MASTER_FORM form) {
		try {
			manager.checkForm(form);

			// A new record, a changed form or a draft is saved as NAO_ENVIADA. Otherwise nothing
			// is written, but action is set to SAVE so canLeave lets goBack through. Both branches
			// return true, and failures return false after reverting.
			if (id == null || manager.hasChanges(form)
					|| form.getStatusFicha().equals(StatusFichaEnum.RASCUNHO)) {
				form.setStatusFicha(StatusFichaEnum.NAO_ENVIADA);
				doSave(form);
				return true;
			} else {
				this.action = DetailAction.SAVE;
				goBack(false);
				return true;
			}

		} catch (CoreValidationException e) {
			manager.revertForm();
			notifyErrors(e);
		} catch (Exception e) {
			manager.revertForm();
			log.error("erro inesperado save detail", e);
			super.alert(path.newURL(app), e);
		}
		return false;
	}

	@Override
	public CHILD_FORM loadChildForm(Integer index) {
		// Returns null for any missing key, null included, which sends the child presenter into
		// append mode.
		if (childListEdited.containsKey(index)) {
			return childListEdited.get(index);
		}
		return null;
	}

	/**
	 * Matches by equals and returns the first equal entry in map order, or null when there is
	 * none.
	 */
	private Integer getIndexChildForm(CHILD_FORM row) {
		for (Map.Entry<Integer, CHILD_FORM> entry : childListEdited.entrySet()) {
			if (entry.getValue().equals(row)) {
				return entry.getKey();
			}
		}
		return null;
	}

	private void removeRow(CHILD_FORM row) {
		for (Map.Entry<Integer, CHILD_FORM> entry : childListEdited.entrySet()) {
			if (entry.getValue().equals(row)) {
				// Returning right after the removal keeps the loop from advancing over the
				// modified map. Only the first equal entry is removed.
				childListEdited.remove(entry.getKey());
				saveRascunho();
				if (childListEdited.isEmpty()) {
					removeRascunhoFromDatabase(id);
				}
				return;
			}
		}
	}

	/**
	 * Deletes the record for the current id, then clears the id and the form's status and codigo
	 * so they no longer refer to the deleted record. If the delete fails, these are kept.
	 */
	private void removeRascunhoFromDatabase(Long id) {
		try {
			delete(this.id);
			this.id = null;
			manager.getForm().setStatusFicha(null);
			manager.getForm().setCodigo(null);
		} catch (NotAuthorizedException e) {
			view.notifica("Sem Permissão", e.getMessage());
		} catch (T10Exception e) {
			log.error("", e);
			view.resolveException(e);
		}
	}

	/**
	 * Returns null unless the path implements HasDetailPath.
	 */
	private ErpBaseDetailPath getDetailPath() {
		if (path instanceof HasDetailPath) {
			return ((HasDetailPath) path).getDetailPath();
		}
		return null;
	}

	@Override
	public void adicionar(Object form) {
		try {
			BaseValidator formValidator = getHeaderFormValidator();
			formValidator.checkForm(form);
			// The validated header is stored in the manager before navigating away to the child
			// screen.
			manager.setFormToSave(view.fillOut());

			WebFlowURL url = getDetailPath().newURL(app);

			if (url.getPath() instanceof ErpBaseDetailPath) {
				setDetailParameters(false, ModePath.APPEND, url);
				// A null ID makes the child's loadForm find no entry and start a new form.
				url.setParameter(getDetailPath().ID, null);
			}
			app.go(url);
		} catch (CoreValidationException e) {
			view.notificaHeaderFieldsErros(e, new OkActionAdapter());
		} catch (Exception e) {
			log.error("", e);
			view.notifyUnexpected(e);
		}
	}

	protected abstract BaseValidator getHeaderFormValidator();

	@Override
	public void visualize(CHILD_FORM row) {
		try {
			WebFlowURL url = getDetailPath().newURL(app);

			if (url.getPath() instanceof ErpBaseDetailPath) {
				setDetailParameters(true, ModePath.VISUALIZE, url);
				url.setParameter(getDetailPath().ID, getIndexChildForm(row));
			}
			app.go(url);
		} catch (Exception e) {
			log.error("", e);
			view.notifyUnexpected(e);
		}
	}

	/**
	 * The target must be an ErpBaseDetailChildPath, because every parameter name is read from it.
	 * PARENT_ID is null until the first child save.
	 */
	protected void setDetailParameters(boolean readOnly, ModePath modePath, WebFlowURL url) {
		url.setParameter(((ErpBaseDetailChildPath) url.getPath()).READ_ONLY, readOnly);
		url.setParameter(((ErpBaseDetailChildPath) url.getPath()).MODE_PATH, modePath.ordinal());
		url.setParameter(((ErpBaseDetailChildPath) url.getPath()).IS_HEADER_FIELDS_FILLED_IN,
				view.isAllRequiredFieldsFilledIn());
		url.setParameter(((ErpBaseDetailChildPath) url.getPath()).PARENT_ID, id);
	}

	@Override
	public void edit(CHILD_FORM row) {
		try {
			WebFlowURL url = getDetailPath().newURL(app);
			if (url.getPath() instanceof ErpBaseDetailPath) {
				setDetailParameters(false, ModePath.EDIT, url);

				url.setParameter(getDetailPath().ID, getIndexChildForm(row));
			}
			app.go(url);
		} catch (Exception e) {
			log.error("", e);
			view.notifyUnexpected(e);
		}
	}

	@Override
	public void delete(final CHILD_FORM row) {
		// On yes, the row is removed and persisted, then the list is redrawn, which also updates
		// the add button and header lock.
		view.askWannaDelete(new YesNoAction() {

			private static final long serialVersionUID = 7849207625218811969L;

			@Override
			public void yes() {
				removeRow(row);

				view.notifica("", "Registro excluído com sucesso");
				refreshList();
			}

			@Override
			public void no() {

			}
		});
	}

	@Override
	public void canLeave(Application context, WebFlowPath from, WebFlowURL toURL, YesNoAction action) {
		// Leaving unsaved for another path lets the view decide. Otherwise leaving is allowed, and
		// the parent may be flagged for reload.
		if (this.action != DetailAction.SAVE && !toURL.hasPath(path)) {
			if (view != null) {
				view.doLeave(from, toURL, action);
			} else {
				action.yes();
			}
		} else {
			setForceParentReloadWhenStatusChange(toURL);
			action.yes();
		}
	}

	private void setForceParentReloadWhenStatusChange(WebFlowURL toURL) {
		if (toURL.getPath().equals(path.getParent())) {

			StatusFichaEnum statusFichaAtual = manager.getForm().getStatusFicha();
			// A null status on either side counts as no change, for example after the draft was
			// deleted. RASCUNHO changing to NAO_ENVIADA sets FORCE_RELOAD on the target URL.
			boolean hasStatusChange = Objects.nonNull(initialStatus) && Objects.nonNull(statusFichaAtual)
					&& !initialStatus.equals(statusFichaAtual);

			if (hasStatusChange) {
				Objects.requireNonNull((BasePath) toURL.getPath());
				toURL.setAttribute(path.FORCE_RELOAD, true);
			}
		}
	}

	@Override
	public void bindChildView(View view) {
		this.view.bindChildView(view);

		// A footer is drawn only for child views that provide one.
		if (view instanceof HasFooterWidget) {
			drawFooterWidget(((HasFooterWidget) view).getFooterWidget());
		}

	}

	@Override
	public boolean readUrl(WebFlowURL url) throws Exception {
		// The inherited result is ignored, and an idMaster parameter overrides the id read by the
		// superclass.
		super.readUrl(url);
		Long masterId = url.getParameterAsLong(path.MASTER_ID, null);
		if (masterId != null) {
			id = masterId;
		}
		return true;
	}

	@Override
	public void publishParameters(WebFlowURL url) {
		super.publishParameters(url);

		if (this.id != null) {
			// Publishing the id lets readUrl restore the same record from a URL built from these
			// parameters.
			url.setParameter(path.MASTER_ID, id.toString());
		}
	}
}
