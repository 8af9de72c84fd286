/*
 * View side of a typed combo; it only receives result pages.
 */
package br.gov.braretro.presentation.api.widget.typedcombo;

import com.triplice.seriet10.common.types.PageDTO;

public interface TypedComboView<F> {

    void setPage(PageDTO<F> page);
}
