/*
 * Constants and small helpers shared by the components: the size of one tool cell, the colours
 * behind components and around the cell under the pointer, the rounding of any colour to one that
 * Extended Color Mode can show, and the deep copy of a character grid that undo histories store.
 */
package com.galriza.ti.util;

import java.awt.Color;
import java.awt.Dimension;

/**
 * This class holds the constants and helpers that several components share.
 */
public final class Globals {

    /** The size of one tool cell, such as a character cell in the character picker. */
    public static final Dimension DM_TOOL = new Dimension(32, 32);

    /** The background colour of the editing components. */
    public static final Color CLR_COMPONENTBACK = new Color(224, 224, 224);

    /** The colour that marks the cell under the mouse pointer or the chosen character. */
    public static final Color CLR_HIGHLIGHT = new Color(255, 160, 0);

    private Globals() {
    }

    /**
     * Returns the Extended Color Mode colour nearest to the specified colour. The ECM palette
     * holds 12-bit colours, 4 bits a channel, so each channel becomes the nearest of 0x00, 0x11
     * ... 0xFF: (200, 100, 7) gives (204, 102, 0).
     * @param color any colour
     * @return the nearest colour that ECM can show
     */
    public static Color getECMSafeColor(Color color) {
        return new Color(
                Math.round(color.getRed()/17f)*17,
                Math.round(color.getGreen()/17f)*17,
                Math.round(color.getBlue()/17f)*17);
    }

    /**
     * Returns a deep copy of the specified grid, so that later changes to either leave the other
     * as it was.
     * @param grid the grid to be copied, row by row
     * @return the copy
     */
    public static int[][] cloneGrid(int[][] grid) {
        int[][] copy = new int[grid.length][];
        for (int row=0; row<grid.length; row++) {
            copy[row] = grid[row].clone();
        }//end of for loop
        return copy;
    }

}//end of Globals class
