/*
 * Marker interface with no methods; row-action type parameters are bounded by it.
 */
package br.gov.braretro.common.row.action;

public interface RowAction {
}
