/*
 * Exposes a View through getFooterWidget.
 */
package br.gov.braretro.presentation.api.behavior;

import com.triplice.seriet10.passiveview.View;

public interface HasFooterWidget {

    View getFooterWidget();
}
