package com.enums;

/** Kinds of game room; MJ is the fishing ("open fire") machine. */
public enum GameType {
    MJ
}
