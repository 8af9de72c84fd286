/*
 * Lets a listing path expose the detail path that detail URLs are built from.
 */
package br.gov.braretro.presenter.impl.listing;

import br.gov.braretro.presenter.impl.detail.ErpBaseDetailPath;

public interface HasDetailPath {
    ErpBaseDetailPath getDetailPath();
}
