/*
 * A plain mutable bean of four string properties, each read and written only through its getter
 * and setter; nothing is checked or converted, so any of them may be null.
 */
package com.cydetia.view.other.protocol.dto;

/**
 * A portal agreement: id, name, type and version, all as the server sends them.
 */
public class Protocol {

    private String id;
    private String name;
    private String type;
    /**
     * Kept as text: compare versions with Utils.compareVersion, since as strings "1.10" sorts
     * before "1.9".
     */
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
