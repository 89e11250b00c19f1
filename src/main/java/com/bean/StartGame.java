package com.bean;

/** Answer to the Mojie machine's start order ({code, info}); callers only test it for null. */
public class StartGame {
    private String code;
    private String info;
}
