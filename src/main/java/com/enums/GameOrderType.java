package com.enums;

/**
 * Game orders sent as "message": the coin pusher's push, swing and coin query (also the jump
 * ball's), and the fishing machine's orders. No index is 0 (an order 0 is never sent).
 */
public enum GameOrderType {
    PUSH_COIN(1), STOP(2), SEARCH_COIN(3),
    MJ_PUSH_COIN(4), MJ_OPEN_FIRE(5), MJ_UPGRADE_CANNON(6), MJ_SELECT_ICON(7), MJ_OUT_MONEY(8);

    private final int index;

    GameOrderType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
