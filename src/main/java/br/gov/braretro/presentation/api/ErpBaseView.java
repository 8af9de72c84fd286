/*
 * The base view contract covers rendering with parameters, focusing, drawing dialog content, and
 * reporting exceptions and notices. ConsoleView implements all six methods, each as console output
 * or as a no-op.
 */
package br.gov.braretro.presentation.api;

import com.triplice.seriet10.common.business.exceptions.T10Exception;
import com.triplice.seriet10.passiveview.View;

public interface ErpBaseView<PARAM extends EsusViewParameters> extends View {

    void render(PARAM parameters);

    void focusFirstField();

    void drawDialogContent(View content);

    void resolveException(T10Exception exception);

    void notifica(String title, String message);

    void notifyUnexpected(Exception exception);
}
