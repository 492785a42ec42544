package com.dorvafen.android.bitoutiao.controller;

import android.view.View;

public interface IDockingHeaderUpdateListener {

    /**
     * Called when the docking header view has to be updated.
     * @param headerView The docking header view.
     * @param adapterPosition The adapter position of the header to update.
     * @param docked whether the header is docked
     */
    void onUpdate(View headerView, int adapterPosition, boolean docked);
}
