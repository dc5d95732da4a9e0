/*
 * Holds one string constant; the private constructor means the class is never instantiated.
 */
package com.unity3d.play;

/**
 * The ad network's name, as the mediation adapters report it.
 */
public final class AdNetwork {
    public static final String NAME = "Netmarvel";

    private AdNetwork() {
    }
}
