/*
 * Exposes a WebFlowURL through getUrlListing.
 */
package br.gov.braretro.presentation.api.behavior;

import com.triplice.seriet10.passiveview.WebFlowURL;

public interface HasListingButton {

    WebFlowURL getUrlListing();
}
