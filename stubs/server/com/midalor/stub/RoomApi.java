package com.midalor.stub;

/** Stand-in backend routes for the live rooms: enter, refresh, start, claw moves, grab result, coin pusher and jump ball orders, chat, fault report, video signalling. */
final class RoomApi {
    private RoomApi() {
    }

    static void register() {
    }
}
