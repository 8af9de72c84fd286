/*
 * Exposes one RowAction through getEditAction.
 */
package br.gov.braretro.common.row.action;

public interface HasEditRowAction {

    RowAction getEditAction();
}
