package com.midalor.stub;

/** Stand-in backend routes for the account screens: login, version check, init pages, user index data, profile, feedback, contact, messages, WeChat sign-in. */
final class AccountApi {
    private AccountApi() {
    }

    static void register() {
    }
}
