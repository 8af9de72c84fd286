/*
 * Exposes a title string through getTitle.
 */
package br.gov.braretro.presentation.api.behavior;

public interface HasBreadCrumb {

    String getTitle();
}
