/*
 * Base presenter for typed combos that injects services when constructed, keeps the bound view and
 * pushes result pages to it. The view must be set before any page is pushed, and release detaches
 * it again.
 */
package br.gov.braretro.presenter.impl.typedcombopresenter;

import br.gov.braretro.business.api.injection.ServiceInjector;
import br.gov.braretro.presentation.api.widget.typedcombo.TypedComboPresenter;
import br.gov.braretro.presentation.api.widget.typedcombo.TypedComboView;

import com.triplice.seriet10.common.types.PageDTO;

public abstract class BaseTypedComboPresenter<F> implements TypedComboPresenter<F> {
	protected TypedComboView<F> typedCombo;

	public BaseTypedComboPresenter() {
		// Runs in the base constructor, so subclass field initializers run after injection.
		ServiceInjector.getInstance().inject(this);
	}

	@Override
	public void setTypedCombo(TypedComboView<F> typedCombo) {
		this.typedCombo = typedCombo;
	}

	/**
	 * Needs a bound view; after release this throws NullPointerException.
	 */
	protected void setPage(PageDTO<F> page) {
		typedCombo.setPage(page);
	}

	// Extra parameters are ignored by default; subclasses may override to use them.
	@Override
	public void lookup(String query, int pageIndex, int pageLength,
			Object... params) {
		lookup(query, pageIndex, pageLength);
	}

	@Override
	public void lookupId(Object id) {
	}

	@Override
	public void release() {
		typedCombo = null;
	}

}
