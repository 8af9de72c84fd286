/*
 * Drives a detail screen: it reads the mode and record key from the URL, has the manager load that
 * record or start a blank one, fills the view, and handles save, cancel and leave. The mode
 * travels as the ModePath ordinal under path.MODE_PATH and the key under path.ID, and
 * publishParameters writes both back. beforeRefresh prepares the form and leaves the screen when a
 * key points to nothing; refresh then resets state and shows the form. Saving validates, saves
 * only a new or changed record, and reverts the manager's form on failure.
 */
package br.gov.braretro.presenter.impl.detail;

import br.gov.braretro.common.enums.accesscontrol.Action;
import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.presentation.api.EsusViewParameters;
import br.gov.braretro.presentation.api.behavior.HasListingButton;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailManager;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailPresenter;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailView;
import br.gov.braretro.presentation.api.enums.action.DetailAction;
import br.gov.braretro.presenter.impl.ErpBasePresenterImpl;
import br.gov.braretro.presenter.impl.listing.ErpBaseListingPath;
import br.gov.bradebex.accesscontrol.AccessControl;

import com.performer.util.ObjectUtils;
import com.triplice.seriet10.common.business.exceptions.T10ErrorException;
import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.common.business.exceptions.T10InvalidState;
import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.HasCanLeave;
import com.triplice.seriet10.passiveview.WebFlowPath;
import com.triplice.seriet10.passiveview.WebFlowURL;
import com.triplice.seriet10.passiveview.action.YesNoAction;
import com.triplice.seriet10.passiveview.action.adapter.OkActionAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe generica de controle para os presenters de detalhe
 *
 * @param <VIEW> view do presenter
 * @param <PATH> path do presenter
 * @param <FORM> form do presenter
 * @param <KEY_TYPE> tipo da chave do objeto principal que cada ficha controla
 * @param <PARAM> parametros da view
 */
public abstract class ErpBaseDetailPresenterImpl<VIEW extends ErpBaseDetailView<FORM, PARAM>, PATH extends ErpBaseDetailPath, FORM, KEY_TYPE, PARAM extends EsusViewParameters>
		extends ErpBasePresenterImpl<VIEW, PATH, PARAM> implements ErpBaseDetailPresenter<FORM>, HasCanLeave {

	private final static Logger log = LoggerFactory.getLogger(ErpBaseDetailPresenterImpl.class);
	protected ErpBaseDetailManager<FORM, KEY_TYPE> manager;

	/**
	 * Set after a successful save; toBackUrl uses it to make a parent listing reload.
	 */
	protected boolean modified;
	protected KEY_TYPE id;
	/**
	 * Key from the previous readUrl, compared in needRefresh so that moving to another record
	 * forces a refresh.
	 */
	protected KEY_TYPE oldId;
	protected ModePath mode = null;
	/**
	 * Last user action; SAVE lets canLeave skip the unsaved-changes question, and refresh clears
	 * it.
	 */
	protected DetailAction action;

	public ErpBaseDetailPresenterImpl(Application app, PATH path) {
		super(app, path);
		modified = false;
	}

	protected abstract KEY_TYPE readKeyFromUrl(WebFlowURL url);

	@Override
	protected void afterInitialize() throws Exception {
		super.afterInitialize();
		// Makes the first display always refresh.
		needRefresh = true;
	}

	@Override
	protected PARAM getViewParameters() throws Exception {
		PARAM viewParameters = super.getViewParameters();
		viewParameters.setMode(mode);

		defaultSavePermission(viewParameters);
		return viewParameters;
	}

	protected void defaultSavePermission(PARAM params) throws Exception {
		// Modify authorization is granted with either CREATE or UPDATE on the resource.
		params.setHasModifyAuthorization(AccessControl.canAccess(app.getSubject(), getResource(), Action.CREATE) || AccessControl.canAccess(app.getSubject(), getResource(), Action.UPDATE));
	}

	@Override
	public void publishParameters(WebFlowURL url) {
		super.publishParameters(url);
		if (mode != null) {
			url.setParameter(path.MODE_PATH, mode.ordinal());
		}
		if (id != null) {
			url.setParameter(path.ID, id.toString());
		}
	}

	@Override
	public boolean readUrl(WebFlowURL url) throws Exception {
		super.readUrl(url);
		// A missing mode defaults to VISUALIZE's ordinal, and an index outside the enum's range,
		// such as -1, also falls back to VISUALIZE.
		Integer modeIndex = url.getParameterAsInteger(path.MODE_PATH, ModePath.VISUALIZE.ordinal());
		ModePath[] modes = ModePath.values();
		if (modeIndex != null && modeIndex >= 0 && modeIndex < modes.length) {
			mode = modes[modeIndex];
		} else {
			mode = ModePath.VISUALIZE;
		}
		path.setMode(mode);
		// oldId must be captured before id is overwritten, or needRefresh could not see a key
		// change.
		oldId = id;
		id = readKeyFromUrl(url);
		return true;
	}

	@Override
	protected void validateInitialization() throws T10ErrorException {
		super.validateInitialization();
		if (manager == null) {
			throw new T10ErrorException("Manager não foi inicializado.");
		}
	}

	@Override
	protected boolean beforeRefresh() throws T10Exception {
		boolean beforeRefresh = super.beforeRefresh();
		prepareForm();
		// With a key but no loaded record, the user is warned and sent back, and returning false
		// stops the refresh.
		if (id != null && manager.getForm() == null) {
			view.showDialogAtencao("Esta informação não está mais disponível");
			goBack(false);
			return false;
		}
		return beforeRefresh;
	}

	@Override
	protected void refresh() {
		try {
			modified = false;
			action = null;
			fillInView(manager.getForm());
		} catch (T10Exception e) {
			log.error("erro refresh detail", e);
			view.resolveException(e);
		}
		super.refresh();
	}

	protected void prepareForm() throws T10Exception {
		if (id != null) {
			loadForm();
		} else {
			manager.newForm();
		}
	}

	protected void fillInView(FORM form) throws T10Exception {
		view.fillIn(form);
	}

	@Override
	protected void refreshPermission() {
		view.setPermissions();
	}

	protected FORM loadForm() throws T10Exception {
		return manager.openForm(id);
	}

	@Override
	protected WebFlowURL toBackUrl() {
		WebFlowURL url = super.toBackUrl();
		if (modified) {
			if (path.getParent() instanceof ErpBaseListingPath) {
				// forca a listagem de origem a recarregar os dados
				url.setAttribute(path.FORCE_RELOAD, true);
			}
		}
		return url;
	}

	protected ModePath getModePath() {
		return mode;
	}

	@Override
	protected boolean needRefresh(WebFlowURL url) {
		// OR keeps a pending refresh and adds one whenever the key changed.
		needRefresh = needRefresh || !ObjectUtils.isEqual(id, oldId);
		return super.needRefresh(url);
	}

	public boolean onSaveClicked(FORM form) {
		try {
			manager.checkForm(form);

			// An existing record with no changes is not saved, but it still goes back as a save,
			// so canLeave does not prompt.
			if (id == null || manager.hasChanges(form)) {
				doSave(form);
				return true;
			} else {
				action = DetailAction.SAVE;
				goBack(false);
				return true;
			}

		} catch (CoreValidationException e) {
			// Restores the manager's backup form and shows the field errors; false keeps the user
			// on the screen.
			manager.revertForm();
			notifyErrors(e);
		} catch (Exception e) {
			manager.revertForm();
			log.error("erro inesperado save detail", e);
			super.alert(path.newURL(app), e);
		}
		return false;
	}

	protected void doSave(FORM form) {
		try {
			// setFormToSave applies updateNewFormFields and makes this form current, leaving the
			// previous form as the backup that revertForm restores on failure.
			manager.setFormToSave(form);
			manager.save();
			// Both flags are set before afterSave navigates, so the back URL forces a reload and
			// canLeave lets the screen go.
			modified = true;
			action = DetailAction.SAVE;
			afterSave();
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

	protected void notifyErrors(CoreValidationException e) {
		view.notificaFieldsErros(e, new OkActionAdapter());
	}

	protected void afterSave() {
		notifyAfterSave();
		goBack(true);
	}

	protected void notifyAfterSave() {
		// EDIT mode reports an update; every other mode reports a new record.
		if (mode == ModePath.EDIT) {
			view.notifica("", "Registro alterado com sucesso");
		} else {
			view.notifica("", "Registro salvo com sucesso");
		}

	}

	public void onCancelClicked(FORM form) {
		action = DetailAction.CANCEL;
		goBack(false);
	}

	public void onListingClicked() {
		// Only subclasses that implement HasListingButton navigate; for the rest, the click does
		// nothing.
		if (this instanceof HasListingButton) {
			try {
				WebFlowURL url = ((HasListingButton) this).getUrlListing();
				app.go(url);
			} catch (Exception e) {
				view.notifyUnexpected(e);
			}
		}
	}

	public void doCanLeave(WebFlowPath from, WebFlowURL toURL, YesNoAction yesNoAction, FORM form) {
		defaultDoCanLeave(yesNoAction, form);
	}

	private void defaultDoCanLeave(YesNoAction yesNoAction, FORM form) {
		// Asks for confirmation only outside VISUALIZE mode and when the manager reports changes;
		// otherwise it proceeds at once.
		if (mode != ModePath.VISUALIZE && manager.hasChanges(form)) {
			view.askPerderInformacoesDigitadas(getModePath(), yesNoAction);
		} else {
			yesNoAction.yes();
		}
	}

	@Override
	public void canLeave(Application app, WebFlowPath from, WebFlowURL toURL, YesNoAction yesNoAction) {
		// After a save the screen leaves at once; without a view there is nothing to ask, so
		// leaving proceeds.
		if (DetailAction.SAVE.equals(action)) {
			yesNoAction.yes();
		} else if (view != null) {
			view.doLeave(from, toURL, yesNoAction);
		} else {
			yesNoAction.yes();
		}
	}
}
