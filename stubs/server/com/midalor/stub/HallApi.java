package com.midalor.stub;

/** Stand-in backend routes for the hall and discover tabs: carousel, machine groups and machines, room lookup, rankings, sign-in, share page. */
final class HallApi {
    private HallApi() {
    }

    static void register() {
    }
}
