package com.net;

public final class BuildConfig {
    public static final boolean DEBUG;
    public static final String LIBRARY_PACKAGE_NAME = "com.net";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "aoes";
    public static final String NM_SDK_NAME = "NetSDK";
    public static final String NM_SDK_VERSION_NAME = "3.7.6.3";
    public static final int NM_SDK_VERSION_CODE = 34;
    public static final String HOST_FOR_ADX;
    public static final String HOST_FOR_ANALYSIS;
    public static final String HOST_FOR_SMALL;
    public static final int NM_STRATEGY = 1;
    public static final String HOST_FOR_STRATEGY;
    public static final boolean NM_DEVELOPMENT_LOG = false;

    static {
        DEBUG = false;
        StringBuilder builder = (new StringBuilder("r1OFtyIsZCTxle6Q72UE6eKqMM4gbS4JQGFTceNcsXuQBkJfZem+I/jzJKCV88zt"));
        HOST_FOR_ADX = builder.toString();
        builder = (new StringBuilder("SEu5kNORSq0Z56JsFZf1tygG5njgOE6mEoouU7nNjtVjSXBWQ5PdZbk0vnsAm+ArjbEFDmkl/J+mZoGP9IR9QQ=="));
        HOST_FOR_ANALYSIS = builder.toString();
        builder = (new StringBuilder("+9w4sYgiS4Csd9wzZSARkbGAWjKdrxfxVD4dtp9wgYf7p1tqyJEgtMp8nnNpNj7S"));
        HOST_FOR_SMALL = builder.toString();
        builder = (new StringBuilder("mPw48TigzS8BfPG7JeJ/fFEbqa2YHBlfOA+2WIiB2qYTgd9JDRVBPyhaJfqRrQOFHicx7PphryjzQJxks8eUZA=="));
        HOST_FOR_STRATEGY = builder.toString();
    }
}
