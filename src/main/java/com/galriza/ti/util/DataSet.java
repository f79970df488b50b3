/*
 * Holds the project's data that is not the map itself: the 8x8 patterns of the defined characters
 * and the metatiles with their size. The importer fills the patterns, and the character images
 * are drawn from them; the metatile canvas edits the metatile grids in place.
 */
package com.galriza.ti.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class holds the character patterns and the metatiles of a project.
 */
public class DataSet {

    private final HashMap<Integer,int[][]> charGrids = new HashMap<>();    // 8x8 patterns (0/1) of the defined characters by character number
    private final ArrayList<int[][]> metatiles = new ArrayList<>();        // metatile grids of character numbers, each [size][size]
    private int metatileSize;       // side of the metatiles in use, or 0 when metatile mode is off

    /**
     * Returns the patterns of the defined characters, by character number. Each is an 8x8 grid,
     * top row first, where 1 is a set pixel.
     * @return the patterns (the instance itself, not a copy)
     */
    public HashMap<Integer,int[][]> getCharGrids() {
        return charGrids;
    }

    /**
     * Returns the metatiles, each a square grid of character numbers.
     * @return the metatiles (the instance itself, not a copy)
     */
    public ArrayList<int[][]> getMetatiles() {
        return metatiles;
    }

    /**
     * Returns the side of the metatiles in use.
     * @return the number of cells on each side, or 0 if metatile mode is off
     */
    public int getMetatileSize() {
        return metatileSize;
    }

    /**
     * Changes the side of the metatiles in use.
     * @param metatileSize the number of cells on each side, or 0 to turn metatile mode off
     */
    public void setMetatileSize(int metatileSize) {
        this.metatileSize = metatileSize;
    }

}//end of DataSet class
