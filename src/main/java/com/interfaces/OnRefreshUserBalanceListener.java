package com.interfaces;

/** A game panel asks its screen to refresh the user's balance. */
public interface OnRefreshUserBalanceListener {
    void onRefreshUserBalance(boolean phoneUser);
}
