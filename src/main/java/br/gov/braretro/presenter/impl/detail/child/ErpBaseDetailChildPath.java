/*
 * Defines the navigation path for a child record screen under a master form, adding two URL
 * parameter names that the master presenter writes and the child presenter reads, registering no
 * sub-paths, and titling the screen from the current mode title followed by "registro".
 */
package br.gov.braretro.presenter.impl.detail.child;

import br.gov.braretro.presentation.api.behavior.HasBreadCrumb;
import br.gov.braretro.presenter.impl.detail.ErpBaseDetailPath;

import com.performer.util.StringUtils;
import com.triplice.seriet10.passiveview.ExcludedPaths;
import com.triplice.seriet10.passiveview.ParameterNameGenerator;
import com.triplice.seriet10.passiveview.PathConnections;
import com.triplice.seriet10.passiveview.Presenter;
import com.triplice.seriet10.passiveview.WebFlowPath;

public abstract class ErpBaseDetailChildPath extends ErpBaseDetailPath implements HasBreadCrumb {

    /**
     * Parameter name for whether the master's required header fields were filled in when the child
     * was opened. Each path instance takes its name from the generator rather than a fixed string.
     */
    public String IS_HEADER_FIELDS_FILLED_IN = ParameterNameGenerator.next();
    public String PARENT_ID = ParameterNameGenerator.next();

    public ErpBaseDetailChildPath(String name, WebFlowPath parent, Class<? extends Presenter> presenterClassImpl) {
        super(name, parent, presenterClassImpl);
    }

    /**
     * Registers no sub-paths, so nothing can be navigated to below this screen through this path.
     */
    @Override
    protected void registerChildren(PathConnections connections, ExcludedPaths excludedPaths) {

    }

    @Override
    public String getTitle() {
        return StringUtils.buildText(new String[]{super.getModePathTitle(), "registro"});
    }
}
