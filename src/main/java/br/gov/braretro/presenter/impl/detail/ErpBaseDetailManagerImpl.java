/*
 * Holds the form being edited on a detail screen, plus a backup reference used by revertForm, and
 * mirrors the current form into an optional cache. Subclasses supply the validator, the blank
 * form, and field updates applied before a check or a save. Each change of the current form goes
 * through syncWithCache, keeping the cache and the manager in step, and reads prefer the cache's
 * form when it has one. Loading and saving go through the cache when one is set, and otherwise
 * straight to the service.
 */
package br.gov.braretro.presenter.impl.detail;

import br.gov.braretro.business.api.detail.ErpBaseDetailService;
import br.gov.braretro.common.cache.detail.ErpBaseDetailCache;
import br.gov.braretro.common.validation.FormValidator;
import br.gov.braretro.common.validation.exception.CoreValidationException;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailManager;

import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.common.business.exceptions.T10ValidationException;

public abstract class ErpBaseDetailManagerImpl<FORM, KEY_TYPE> implements ErpBaseDetailManager<FORM, KEY_TYPE> {

	protected ErpBaseDetailCache<FORM, KEY_TYPE> cache;
	protected ErpBaseDetailService<FORM, KEY_TYPE> service;
	protected FORM form;
	/**
	 * Holds the previous form reference, not a copy, so edits made in place to the current form
	 * object are also seen through it.
	 */
	protected FORM backupForm;

	public ErpBaseDetailManagerImpl() {}

	public ErpBaseDetailManagerImpl(ErpBaseDetailService<FORM, KEY_TYPE> service) {
		this.service = service;
		// Creates a blank form at once; no cache is set yet, so nothing is synced.
		newForm();
	}

	protected abstract FormValidator<FORM> getValidator();

	protected abstract FORM createNewForm();

	protected abstract void updateNewFormFields(FORM form);

	public void setDetailCache(ErpBaseDetailCache<FORM, KEY_TYPE> cache) {
		this.cache = cache;
	}

	public ErpBaseDetailCache<FORM, KEY_TYPE> getDetailCache() {
		return cache;
	}

	protected void syncWithCache() {
		if (cache != null) {
			if (form != null) {
				cache.setCurrentForm(form);
			} else {
				// A null form clears the cache's current form, so getForm falls back to the
				// manager's null as well.
				cache.clearCurrentForm();
			}
		}
	}

	@Override
	public void newForm() {
		form = createNewForm();
		backupForm = form;
		syncWithCache();
	}

	@Override
	public FORM getForm() {
		if (cache != null && cache.hasCurrentForm()) {
			return cache.getCurrentForm();
		}
		return form;
	}

	public void setForm(FORM newForm) {
		backupForm = form;
		form = newForm;
		syncWithCache();
	}

	@Override
	public void setFormToSave(FORM newForm) {
		updateNewFormFields(newForm);
		setForm(newForm);
	}

	@Override
	public FORM openForm(KEY_TYPE key) throws T10Exception {
		FORM form = loadForm(key);
		setInitialForm(form);
		return form;
	}

	@Override
	public void setInitialForm(FORM initialForm) {
		setForm(initialForm);
		// setForm has just stored the old form as backup; resetting it makes revertForm return to
		// the opened form.
		backupForm = initialForm;
	}

	protected FORM loadForm(KEY_TYPE key) throws T10Exception {
		FORM form;
		if (cache != null) {
			// A cache miss falls through to the service.
			form = cache.loadForm(key);
			if (form == null) {
				form = service.load(key);
			}
		} else {
			form = service.load(key);
		}
		return form;
	}

	@Override
	public void checkForm(FORM form) throws T10ValidationException {
		updateNewFormFields(form);
		getValidator().checkForm(form);
	}

	@Override
	public void revertForm() {
		form = backupForm;
		syncWithCache();
	}

	public void clearCurrentForm() {
		form = null;
		syncWithCache();
	}

	@Override
	public void save() throws CoreValidationException, T10Exception {
		// The onSave hook runs first and may change the form before it is stored.
		onSave();
		if (cache == null) {
			service.save(form);
		} else {
			// The current form is pushed to the cache first, so cache.save works on the latest
			// state.
			cache.setCurrentForm(form);
			cache.save();
		}
	}

	public void onSave() {}

}
