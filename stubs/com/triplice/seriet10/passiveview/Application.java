// Stand-in for the web-flow framework's Application, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

import com.triplice.seriet10.passiveview.action.YesNoAction;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Application {
    private final Object subject;
    private final Map<Class<?>, Presenter> presenters = new HashMap<>();
    private final List<WebFlowPath> attached = new ArrayList<>();
    private WebFlowURL current;

    public Application(Object subject) {
        this.subject = subject;
    }

    public Object getSubject() {
        return subject;
    }

    public Presenter getPresenter(Class<?> presenterClass) {
        return presenters.get(presenterClass);
    }

    public void putPresenter(Presenter presenter) {
        presenters.put(presenter.getClass(), presenter);
    }

    public Presenter removePresenter(Class<?> presenterClass) {
        return presenters.remove(presenterClass);
    }

    boolean isAttached(WebFlowPath path) {
        return attached.contains(path);
    }

    public <V extends View> V createView(Class<V> viewClass, Presenter presenter) throws Exception {
        for (Constructor<?> constructor : viewClass.getConstructors()) {
            if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(presenter)) {
                return viewClass.cast(constructor.newInstance(presenter));
            }
        }
        return viewClass.getConstructor().newInstance();
    }

    public void showPecNotification(String type, String message, Integer timeout) {
        System.out.println("[" + type + "] " + message);
    }

    public void go(final WebFlowURL url) throws Exception {
        WebFlowPath from = current == null ? null : current.getPath();
        if (!(from instanceof HasCanLeave)) {
            navigate(url);
            return;
        }
        final Exception[] failure = new Exception[1];
        final boolean[] waiting = {true};
        ((HasCanLeave) from).canLeave(this, from, url, new YesNoAction() {
            @Override
            public void yes() {
                try {
                    navigate(url);
                } catch (Exception e) {
                    if (!waiting[0]) {
                        throw new IllegalStateException(e);
                    }
                    failure[0] = e;
                }
            }

            @Override
            public void no() {
            }
        });
        waiting[0] = false;
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    private void navigate(WebFlowURL url) throws Exception {
        List<WebFlowPath> chain = url.getPath().chain();
        for (int i = attached.size() - 1; i >= 0; i--) {
            WebFlowPath path = attached.get(i);
            if (!chain.contains(path)) {
                attached.remove(i);
                if (path instanceof HasLeaving) {
                    ((HasLeaving) path).leaving(this);
                }
                path.detach(this);
            }
        }
        for (WebFlowPath path : chain) {
            if (!attached.contains(path)) {
                attached.add(path);
            }
            if (!path.attach(this, url)) {
                return;
            }
        }
        current = url;
    }
}
