/*
 * Specializes the detail presenter for Long record keys, reading the key from the path.ID
 * parameter and writing it back when set.
 */
package br.gov.braretro.presenter.impl.detail;

import br.gov.braretro.presentation.api.EsusViewParameters;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailPresenter;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailView;

import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.HasCanLeave;
import com.triplice.seriet10.passiveview.WebFlowURL;

public abstract class ErpBaseLongKeyDetailPresenterImpl<VIEW extends ErpBaseDetailView<FORM, PARAM>, PATH extends ErpBaseDetailPath, FORM, PARAM extends EsusViewParameters>
		extends ErpBaseDetailPresenterImpl<VIEW, PATH, FORM, Long, PARAM> implements ErpBaseDetailPresenter<FORM>, HasCanLeave {

	public ErpBaseLongKeyDetailPresenterImpl(Application app, PATH path) {
		super(app, path);
	}

	@Override
	public void publishParameters(WebFlowURL url) {
		super.publishParameters(url);
		if (id != null) {
			url.setParameter(path.ID, id.toString());
		}
	}

	@Override
	protected Long readKeyFromUrl(WebFlowURL url) {
		// An absent parameter yields null, which makes prepareForm start a new form instead of
		// loading one.
		return url.getParameterAsLong(path.ID, null);
	}
}
