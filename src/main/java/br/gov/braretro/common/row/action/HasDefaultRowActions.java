/*
 * Combines the edit and delete row-action accessors into one interface.
 */
package br.gov.braretro.common.row.action;

public interface HasDefaultRowActions extends HasEditRowAction, HasDeleteRowAction {
}
