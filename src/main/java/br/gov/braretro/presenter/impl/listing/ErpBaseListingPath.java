/*
 * Base for listing view paths. It passes the name, parent and presenter class to BasePath and
 * holds a mutable current string, which setCurrent replaces and subclasses can read.
 */
package br.gov.braretro.presenter.impl.listing;

import br.gov.braretro.presenter.impl.BasePath;

import com.triplice.seriet10.passiveview.Presenter;
import com.triplice.seriet10.passiveview.WebFlowPath;

/**
 *
 * Classe base para as intâncias de ViewPaths de listagem
 *
 */
public abstract class ErpBaseListingPath extends BasePath {

    protected String current;

    public ErpBaseListingPath(String name, WebFlowPath parent, Class<? extends Presenter> presenterClassImpl) {
        super(name, parent, presenterClassImpl);
    }

    public void setCurrent(String current) {
        this.current = current;
    }

}
