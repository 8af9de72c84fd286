/*
 * Contract for grouping value receivers and telling the group about one member's value.
 */
package br.gov.braretro.presentation.api.widget.managerPresenter;

public interface ManagerGroupPresenter<TYPE> {

    void addPresenter(PresenterReceiverValues<TYPE> presenter);

    void notify(PresenterReceiverValues<TYPE> presenter, TYPE value);
}
