package com.enums;

/** Claw machine orders (doll_ZhuaWaWa.do "message"): moves, stop, lower the claw, start, check the catch. */
public enum DollTypeEnum {
    FRONT(1), REAR(2), LEFT(3), RIGHT(4), STOP(5), LOWER(6), START(7), INSPECT(8);

    private final int index;

    DollTypeEnum(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
