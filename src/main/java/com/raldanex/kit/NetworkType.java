package com.raldanex.kit;

/**
 * The kinds of connection the platform reports; toString() is the name the script receives.
 */
public enum NetworkType {
    NONE("none"),
    WIFI("wifi"),
    MOBILE("mobile"),
    ETHERNET("ethernet"),
    BLUETOOTH("bluetooth"),
    VPN("vpn"),
    OTHER("other");

    private final String name;

    NetworkType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
