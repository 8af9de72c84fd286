// Stand-in for the metafy library's MetaField, which can't be had here: written from this library's calls.
package br.ufsc.bridge.metafy;

public class MetaField<T> {
    private final Class<T> type;
    private final String alias;

    public MetaField(Class<T> type, String alias) {
        this.type = type;
        this.alias = alias;
    }

    public Class<T> getType() {
        return type;
    }

    public String getAlias() {
        return alias;
    }
}
