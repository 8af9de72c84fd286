/*
 * Two actions for a detail screen: SAVE and CANCEL.
 */
package br.gov.braretro.presentation.api.enums.action;

public enum DetailAction {
    SAVE,
    CANCEL
}
