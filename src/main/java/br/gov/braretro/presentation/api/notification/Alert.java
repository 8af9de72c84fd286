/*
 * Turns a failure into a danger notification through PecNotifier, putting a fixed Portuguese
 * prefix before the exception's message.
 */
package br.gov.braretro.presentation.api.notification;

import br.gov.braretro.presenter.impl.PecNotifier;

import com.triplice.seriet10.passiveview.Application;

public final class Alert {

    private Alert() {
    }

    public static void funcionalidadeNaoAcessivel(Application app, Throwable e) {
        PecNotifier.notifyDanger(app, "Funcionalidade não acessível: " + e.getMessage());
    }
}
