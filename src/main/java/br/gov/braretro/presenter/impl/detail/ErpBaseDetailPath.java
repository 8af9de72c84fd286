/*
 * Base web-flow path for detail screens, carrying the current mode, the URL parameter names for
 * the record id and the mode, and a title word derived from the mode.
 */
package br.gov.braretro.presenter.impl.detail;

import br.gov.braretro.common.enums.mode.ModePath;
import br.gov.braretro.presenter.impl.BasePath;

import com.triplice.seriet10.passiveview.Presenter;
import com.triplice.seriet10.passiveview.WebFlowPath;

public abstract class ErpBaseDetailPath extends BasePath {

	private ModePath mode;
	public String ID = "idFicha";
	public String MODE_PATH = "esusDetailMode";
	protected String current;

	public ErpBaseDetailPath(String name, WebFlowPath parent, Class<? extends Presenter> presenterClassImpl) {
		super(name, parent, presenterClassImpl);
	}

	public ModePath getMode() {
		return mode;
	}

	public void setMode(ModePath mode) {
		this.mode = mode;
	}

	/**
	 * APPEND gives "Adicionar", EDIT gives "Editar", any other mode gives "Visualizar", and no
	 * mode gives an empty title.
	 */
	public String getModePathTitle() {
		if (mode != null) {
			switch (mode) {
				case APPEND:
					return "Adicionar";
				case EDIT:
					return "Editar";
				default:
					return "Visualizar";
			}
		}
		return "";
	}

	public void setCurrent(String current) {
		this.current = current;
	}
}
