/*
 * The modes a detail screen can be rendered in; ConsoleView prints the mode when it is set.
 */
package br.gov.braretro.common.enums.mode;

public enum ModePath {
    VISUALIZE,
    EDIT,
    APPEND
}
