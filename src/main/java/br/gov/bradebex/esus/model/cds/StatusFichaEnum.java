/*
 * Lists the values ErpBaseMasterForm can hold in its statusFicha field.
 */
package br.gov.bradebex.esus.model.cds;

public enum StatusFichaEnum {
    RASCUNHO,
    NAO_ENVIADA
}
