/*
 * ErpBaseDetailPresenter subtype that adds no methods.
 */
package br.gov.braretro.presentation.api.detail.child;

import br.gov.braretro.presentation.api.detail.ErpBaseDetailPresenter;

public interface ErpBaseDetailChildPresenter<FORM> extends ErpBaseDetailPresenter<FORM> {
}
