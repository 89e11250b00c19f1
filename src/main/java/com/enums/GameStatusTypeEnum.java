package com.enums;

/** is_gameUser "1" (RESERVE): the machine is taken; is_my_game "0" (START): by this user. */
public enum GameStatusTypeEnum {
    START(0), RESERVE(1);

    private final int index;

    GameStatusTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
