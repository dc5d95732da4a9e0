package com.unity3d.play;

/**
 * The ad network's name, as the mediation adapters report it.
 */
public final class a_2 {
    public static final String a = "Netmarvel";

    private a_2() {
    }
}
