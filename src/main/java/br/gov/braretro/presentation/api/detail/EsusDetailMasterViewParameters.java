/*
 * View parameters extended with one handler of type HANDLER, which stays null until setHandler is
 * called.
 */
package br.gov.braretro.presentation.api.detail;

import br.gov.braretro.presentation.api.EsusViewParameters;

public class EsusDetailMasterViewParameters<HANDLER> extends EsusViewParameters {

    private HANDLER handler;

    public HANDLER getHandler() {
        return handler;
    }

    public void setHandler(HANDLER handler) {
        this.handler = handler;
    }
}
