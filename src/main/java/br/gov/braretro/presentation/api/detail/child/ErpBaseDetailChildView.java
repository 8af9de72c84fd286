/*
 * ErpBaseDetailView subtype that adds no methods and keeps the same form and parameter types.
 */
package br.gov.braretro.presentation.api.detail.child;

import br.gov.braretro.presentation.api.EsusViewParameters;
import br.gov.braretro.presentation.api.detail.ErpBaseDetailView;

public interface ErpBaseDetailChildView<FORM, PARAM extends EsusViewParameters> extends ErpBaseDetailView<FORM, PARAM> {
}
