/*
 * Callback through which a grouped presenter is handed a list of values.
 */
package br.gov.braretro.presentation.api.widget.managerPresenter;

import java.util.List;

public interface PresenterReceiverValues<TYPE> {

    void receiveValues(List<TYPE> values);
}
