// Stand-in for the web-flow framework's WebFlowPath, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

import java.util.LinkedList;
import java.util.List;

public abstract class WebFlowPath {
    private final String name;
    private final WebFlowPath parent;

    public WebFlowPath(String name, WebFlowPath parent, PathConnections connections, ExcludedPaths excludedPaths) {
        this.name = name;
        this.parent = parent;
        registerChildren(connections, excludedPaths);
    }

    protected void registerChildren(PathConnections connections, ExcludedPaths excludedPaths) {
    }

    protected abstract boolean attach(Application app, WebFlowURL url) throws Exception;

    protected abstract void detach(Application app);

    public WebFlowPath getParent() {
        return parent;
    }

    public Presenter getPresenter(Application app) {
        return null;
    }

    public Presenter getParentPresenter(Application app) {
        return parent == null ? null : parent.getPresenter(app);
    }

    List<WebFlowPath> chain() {
        LinkedList<WebFlowPath> chain = new LinkedList<>();
        for (WebFlowPath p = this; p != null; p = p.getParent()) {
            chain.addFirst(p);
        }
        return chain;
    }

    public WebFlowURL newURL(Application app) {
        WebFlowURL url = new WebFlowURL(this);
        for (WebFlowPath p : chain()) {
            Presenter presenter = app.isAttached(p) ? p.getPresenter(app) : null;
            if (presenter != null) {
                presenter.publishParameters(url);
            }
        }
        return url;
    }

    @Override
    public String toString() {
        return parent == null ? name : parent + "/" + name;
    }
}
