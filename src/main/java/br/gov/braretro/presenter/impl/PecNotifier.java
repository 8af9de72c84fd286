/*
 * Static helpers that show a notification through the Application, passing the notification type's
 * lowercase description string and a timeout that defaults to 5000.
 */
package br.gov.braretro.presenter.impl;

import com.triplice.seriet10.passiveview.Application;

public class PecNotifier {
    /**
     * Used by every helper except the overload that takes an explicit timeout.
     */
    public static final Integer DEFAULT_TIMEOUT = 5000;

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private PecNotifier() {
    }

    /**
     * Each constant carries the string passed to showPecNotification as the notification type.
     */
    public enum PecNotificationType {
        INFO("info"),
        SUCCESS("success"),
        WARNING("warning"),
        DANGER("danger");

        private String description;

        public String getDescription() {
            return description;
        }

        PecNotificationType(final String description) {
            this.description = description;
        }
    }

    public static void notify(Application app, PecNotificationType type, String message) {
        app.showPecNotification(type.getDescription(), message, DEFAULT_TIMEOUT);
    }

    /**
     * Passes the caller's timeout in place of DEFAULT_TIMEOUT.
     */
    public static void notify(Application app, PecNotificationType type, String message, Integer timeout) {
        app.showPecNotification(type.getDescription(), message, timeout);
    }

    public static void notifyInfo(Application app, String message) {
        app.showPecNotification(PecNotificationType.INFO.getDescription(), message, DEFAULT_TIMEOUT);
    }

    public static void notifySuccess(Application app, String message) {
        app.showPecNotification(PecNotificationType.SUCCESS.getDescription(), message, DEFAULT_TIMEOUT);
    }

    public static void notifyWarning(Application app, String message) {
        app.showPecNotification(PecNotificationType.WARNING.getDescription(), message, DEFAULT_TIMEOUT);
    }

    public static void notifyDanger(Application app, String message) {
        app.showPecNotification(PecNotificationType.DANGER.getDescription(), message, DEFAULT_TIMEOUT);
    }
}
