/*
 * Presenter contract for a typed combo: attach its view, look up pages by query or by id, then
 * release.
 */
package br.gov.braretro.presentation.api.widget.typedcombo;

public interface TypedComboPresenter<F> {

    void setTypedCombo(TypedComboView<F> typedCombo);

    void lookup(String query, int pageIndex, int pageLength, Object... params);

    void lookup(String query, int pageIndex, int pageLength);

    void lookupId(Object id);

    void release();
}
