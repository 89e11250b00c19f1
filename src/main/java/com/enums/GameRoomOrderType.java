package com.enums;

/**
 * Room orders, sent as "state" and used as the request id: enter, the timed refresh, take the
 * machine, leave the machine (-1, with both log ids) and leave the room (-2, with the cost log
 * id). No index is -10, the code of a good answer.
 */
public enum GameRoomOrderType {
    ENTERING_THE_ROOM(0), TIMED_REFRESH(1), START_GAME(2), OUT_GAME(-1), OUT_ROOM(-2);

    private final int index;

    GameRoomOrderType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
