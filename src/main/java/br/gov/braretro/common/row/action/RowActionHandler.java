/*
 * Supplies a Resource for row actions; ClientesPresenter implements it with a lambda.
 */
package br.gov.braretro.common.row.action;

import br.ufsc.bridge.pec.backend.common.recursos.Resource;

public interface RowActionHandler<ACTION extends RowAction> {

    Resource getResource();
}
