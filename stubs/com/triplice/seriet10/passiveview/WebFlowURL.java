// Stand-in for the web-flow framework's WebFlowURL, which can't be had here: written from this library's calls.
package com.triplice.seriet10.passiveview;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WebFlowURL {
    private final WebFlowPath path;
    private final Map<String, Object> parameters = new LinkedHashMap<>();
    private final Map<String, Object> attributes = new HashMap<>();

    public WebFlowURL(WebFlowPath path) {
        this.path = path;
    }

    public WebFlowPath getPath() {
        return path;
    }

    public boolean hasPath(WebFlowPath other) {
        for (WebFlowPath p = path; p != null; p = p.getParent()) {
            if (p == other) {
                return true;
            }
        }
        return false;
    }

    public void setParameter(String name, Object value) {
        if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, value);
        }
    }

    public Object getParameterValue(String name) {
        return parameters.get(name);
    }

    public String getParameterAsString(String name, String defaultValue) {
        Object value = parameters.get(name);
        return value == null ? defaultValue : value.toString();
    }

    public Long getParameterAsLong(String name, Long defaultValue) {
        Object value = parameters.get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? defaultValue : Long.valueOf(value.toString());
    }

    public Integer getParameterAsInteger(String name, Integer defaultValue) {
        Object value = parameters.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? defaultValue : Integer.valueOf(value.toString());
    }

    public Boolean getParameterAsBoolean(String name, Boolean defaultValue) {
        Object value = parameters.get(name);
        return value == null ? defaultValue : "1".equals(value.toString()) || "true".equals(value.toString());
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    @Override
    public String toString() {
        return path + parameters.toString();
    }
}
