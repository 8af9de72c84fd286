/*
 * Holds what a listing view gets on top of the base view parameters: a row-action handler and two
 * authorization flags, one for viewing and one for deleting. Setters fill these fields and getters
 * read them back, and nothing here checks the values.
 */
package br.gov.braretro.presentation.api.listing;

import br.gov.braretro.common.row.action.RowAction;
import br.gov.braretro.common.row.action.RowActionHandler;
import br.gov.braretro.presentation.api.EsusViewParameters;

public class EsusListingHandlerParameters<ACTION extends RowAction> extends EsusViewParameters {

    /**
     * The wildcard lets a handler of any ACTION subtype be stored, and callers read it back only
     * as something that yields ACTION.
     */
    private RowActionHandler<? extends ACTION> handler;
    /**
     * Both flags are primitives that start false, so a screen that never sets them reports no
     * viewing or deleting authorization.
     */
    private boolean hasVisualizeAuthorization;
    private boolean hasDeleteAuthorization;

    public RowActionHandler<? extends ACTION> getHandler() {
        return handler;
    }

    public void setHandler(RowActionHandler<? extends ACTION> handler) {
        this.handler = handler;
    }

    public boolean isHasVisualizeAuthorization() {
        return hasVisualizeAuthorization;
    }

    public void setHasVisualizeAuthorization(boolean hasVisualizeAuthorization) {
        this.hasVisualizeAuthorization = hasVisualizeAuthorization;
    }

    public boolean isHasDeleteAuthorization() {
        return hasDeleteAuthorization;
    }

    public void setHasDeleteAuthorization(boolean hasDeleteAuthorization) {
        this.hasDeleteAuthorization = hasDeleteAuthorization;
    }
}
