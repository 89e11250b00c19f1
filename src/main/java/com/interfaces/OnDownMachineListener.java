/*
 * Callback interface with one method that receives a boolean isDownMachine flag.
 */
package com.interfaces;

public interface OnDownMachineListener {

    public void onIsDownMachine(boolean isDownMachine);
}
