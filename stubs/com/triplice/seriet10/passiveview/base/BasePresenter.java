// Stand-in for the web-flow framework's BasePresenter, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview.base;

import com.triplice.seriet10.passiveview.Application;
import com.triplice.seriet10.passiveview.Presenter;
import com.triplice.seriet10.passiveview.View;
import com.triplice.seriet10.passiveview.WebFlowPath;
import com.triplice.seriet10.passiveview.WebFlowURL;

public abstract class BasePresenter<VIEW extends View, PATH extends WebFlowPath> implements Presenter {
    protected Application app;
    protected PATH path;
    protected VIEW view;

    public BasePresenter(Application app, PATH path) {
        this.app = app;
        this.path = path;
    }

    @Override
    public void publishParameters(WebFlowURL url) {
    }

    @Override
    public void release() {
    }

    protected void alert(WebFlowURL url, Throwable e) {
        app.showPecNotification("danger", String.valueOf(e.getMessage()), null);
    }
}
