/*
 * Parameters handed to a view's render: the mode, which is null when unset, and whether modifying
 * is allowed, which defaults to false. ConsoleView prints the mode only when it is set.
 */
package br.gov.braretro.presentation.api;

import br.gov.braretro.common.enums.mode.ModePath;

public class EsusViewParameters {

    private ModePath mode;
    private boolean hasModifyAuthorization;

    public ModePath getMode() {
        return mode;
    }

    public void setMode(ModePath mode) {
        this.mode = mode;
    }

    public boolean isHasModifyAuthorization() {
        return hasModifyAuthorization;
    }

    public void setHasModifyAuthorization(boolean hasModifyAuthorization) {
        this.hasModifyAuthorization = hasModifyAuthorization;
    }
}
