/*
 * Navigation path for a master screen that adds a fixed parameter name, under which the master
 * presenter publishes and reads back its record id.
 */
package br.gov.braretro.presenter.impl.detail.master;

import br.gov.braretro.presenter.impl.detail.ErpBaseDetailPath;

import com.triplice.seriet10.passiveview.Presenter;
import com.triplice.seriet10.passiveview.WebFlowPath;

public abstract class ErpBaseMasterPath extends ErpBaseDetailPath {

	public String MASTER_ID = "idMaster";

	public ErpBaseMasterPath(String path, WebFlowPath parent, Class<? extends Presenter> presenterClassImpl) {
		super(path, parent, presenterClassImpl);
	}
}
