package com.midalor.stub;

/** Stand-in backend routes for wallet, parcels, addresses and friends: recharge and pay, bills, room records, backpack, pick-up orders. */
final class WalletApi {
    private WalletApi() {
    }

    static void register() {
    }
}
