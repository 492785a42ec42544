package com.dorvafen.android.bitoutiao.controller;

public interface IDockingController {
    /** The docking header is hidden */
    int DOCKING_HEADER_HIDDEN = 1,
    /** The docking header is docking */
    DOCKING_HEADER_DOCKING = 2,
    /** The docking header is docked */
    DOCKING_HEADER_DOCKED = 3;

    int getDockingState(int adapterPosition, int sectionIndex);
}
