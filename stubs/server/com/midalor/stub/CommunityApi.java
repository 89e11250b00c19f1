package com.midalor.stub;

/** Stand-in backend routes for the community: feed pages, post detail, publish, delete, likes, comments and replies, picture upload. */
final class CommunityApi {
    private CommunityApi() {
    }

    static void register() {
    }
}
