/*
 * Paged presenter that adds appending, and viewing, editing and deleting a row.
 */
package br.gov.braretro.presentation.api.listing;

public interface ErpBaseListingPresenter<ROW_TYPE, KEY> extends ErpBasePagedPresenter<ROW_TYPE, KEY> {

    void append();

    void visualize(ROW_TYPE row);

    void edit(ROW_TYPE row);

    void delete(ROW_TYPE row);
}
