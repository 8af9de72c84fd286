/*
 * Shares values among a group of registered receivers. Each receiver stores at most one value, and
 * whenever one of them reports a value, every other receiver gets the list of all non-null values
 * except its own.
 */
package br.gov.braretro.presenter.impl;

import br.gov.braretro.presentation.api.widget.managerPresenter.ManagerGroupPresenter;
import br.gov.braretro.presentation.api.widget.managerPresenter.PresenterReceiverValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementação default da coordenação de manager
 *
 * @param <TYPE> Valor a ser transmitido para o manager
 */
public class ManagerGroupPresenterImpl<TYPE> implements ManagerGroupPresenter<TYPE> {

    /**
     * A null value marks a receiver registered without a value yet; adding an already registered
     * receiver resets its value to null.
     */
    private Map<PresenterReceiverValues<TYPE>, TYPE> notifyList = new HashMap<>();

    public void addPresenter(final PresenterReceiverValues<TYPE> presenter) {
        notifyList.put(presenter, null);
    }

    public void notify(final PresenterReceiverValues<TYPE> presenter, final TYPE value) {
        notifyList.put(presenter, value);
        updateValues(presenter);
    }

    /**
     * Example: with A=1, B=null and C=3, B notifying 2 gives A the list [2, 3] and C the list [1,
     * 2], in HashMap iteration order; B itself receives nothing.
     */
    private void updateValues(final PresenterReceiverValues<TYPE> presenter) {
        for (PresenterReceiverValues<TYPE> tempPresenter : notifyList.keySet()) {
            if (tempPresenter != presenter) {
                List<TYPE> listValues = new ArrayList<>();
                for (Map.Entry<PresenterReceiverValues<TYPE>, TYPE> entry : notifyList.entrySet()) {
                    TYPE tempValue = entry.getValue();
                    if (tempValue != null && entry.getKey() != tempPresenter) {
                        listValues.add(tempValue);
                    }
                }
                tempPresenter.receiveValues(listValues);
            }
        }
    }
}
