/*
 * Shows the character map and lets the user paint on it. Each cell holds a character number and is
 * drawn with the shared character image of that number, or in the screen colour where the
 * character has no image. A press or drag paints the paint value: a character number, or, in
 * metatile mode, the metatile of that number stamped on the size-aligned block under the pointer.
 * Each press-to-release stroke that changed the map becomes one edit in an UndoManager.
 */
package com.galriza.ti.component;

import com.galriza.ti.util.DataSet;
import com.galriza.ti.util.Globals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.UndoManager;

/**
 * This class displays the character map and paints characters or metatiles
 * on it, with one undo step a mouse stroke.
 */
public class MapEditor extends JPanel {

    /** The size of one map cell on screen (in pixels): each character pixel is shown twice as wide and high. */
    public static final int CELL_PIXELS = 16;

    /**
     * Looked up by character number at paint time, so images the owner changes appear on the next
     * repaint.
     */
    private final HashMap<Integer, Image> charImages;  // images for all characters (shared instance)
    private final DataSet dataSet;          // tells whether metatile mode is on, and holds the metatiles
    private final UndoManager undoManager = new UndoManager();     // one edit per stroke that changed the map
    private int[][] map = new int[24][32];  // character numbers, row by row
    private int[][] strokeStart;            // copy of the map when the current stroke began, or null
    private int paintValue;                 // character or metatile number painted by the mouse
    private boolean cloneModeOn;            // clone mode flag, stored for the tools that use it
    private Color screenColor = Color.BLACK;    // the colour painted where no character image is found

    /**
     * Constructs a new instance of this class with an empty 32 x 24 map.
     * @param charImages the map of character images by character number (shared instance, not a copy)
     * @param dataSet the data set holding the metatiles
     */
    public MapEditor(HashMap<Integer, Image> charImages, DataSet dataSet) {
        this.charImages = charImages;
        this.dataSet = dataSet;
        setOpaque(true);
        setBackground(Globals.CLR_COMPONENTBACK);

        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                strokeStart = Globals.cloneGrid(map);
                paintAt(evt.getX() / CELL_PIXELS, evt.getY() / CELL_PIXELS);
            }//end of mousePressed()

            @Override
            public void mouseDragged(MouseEvent evt) {
                paintAt(evt.getX() / CELL_PIXELS, evt.getY() / CELL_PIXELS);
            }//end of mouseDragged()

            @Override
            public void mouseReleased(MouseEvent evt) {
                // A stroke that left the map as it was adds no undo step.
                if (strokeStart != null && !Arrays.deepEquals(strokeStart, map)) {
                    addUndoEdit(strokeStart, Globals.cloneGrid(map));
                }//end of if clause
                strokeStart = null;
            }//end of mouseReleased()
        };
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);
    }//end of MapEditor constructor


    /**
     * Paints the paint value at the specified cell: the character itself, or
     * in metatile mode the whole metatile on the size-aligned block that holds
     * the cell, as far as it lies on the map.
     * @param col the column of the cell
     * @param row the row of the cell
     */
    private void paintAt(int col, int row) {
        if (col < 0 || row < 0 || row >= map.length || col >= map[row].length) {
            return;
        }//end of if clause
        int size = dataSet.getMetatileSize();
        if (size == 0) {
            map[row][col] = paintValue;
        } else {
            int[][] metatile = dataSet.getMetatiles().get(paintValue);
            int top = row/size*size;
            int left = col/size*size;
            for (int r=0; r<size && top+r<map.length; r++) {
                for (int c=0; c<size && left+c<map[top+r].length; c++) {
                    map[top+r][left+c] = metatile[r][c];
                }//end of for loop
            }//end of for loop
        }
        repaint();
    }

    /**
     * Records one stroke in the undo history.
     * @param before the map before the stroke
     * @param after the map after the stroke
     */
    private void addUndoEdit(int[][] before, int[][] after) {
        undoManager.addEdit(new AbstractUndoableEdit() {
            @Override
            public void undo() {
                super.undo();
                showMap(before);
            }

            @Override
            public void redo() {
                super.redo();
                showMap(after);
            }
        });
    }

    /**
     * Shows a copy of the specified map, keeping the saved state unchanged.
     * @param saved the map to be shown
     */
    private void showMap(int[][] saved) {
        map = Globals.cloneGrid(saved);
        repaint();
    }

    /** Undoes the last stroke, if there is one. */
    public void undo() {
        if (undoManager.canUndo()) {
            undoManager.undo();
        }
    }

    /** Redoes the last undone stroke, if there is one. */
    public void redo() {
        if (undoManager.canRedo()) {
            undoManager.redo();
        }
    }

    /** Discards the undo history, for instance after a new map was imported. */
    public void resetUndoManager() {
        undoManager.discardAllEdits();
    }

    /**
     * Returns the map.
     * @return the character numbers, row by row (the instance itself, not a copy)
     */
    public int[][] getMap() {
        return map;
    }

    /**
     * Replaces the map, and takes its size.
     * @param map the character numbers, row by row
     */
    public void setMap(int[][] map) {
        this.map = map;
        revalidate();
        repaint();
    }

    /**
     * Changes the value that the mouse paints.
     * @param paintValue a character number, or a metatile number in metatile mode
     */
    public void setPaintValue(int paintValue) {
        this.paintValue = paintValue;
    }

    /**
     * Turns clone mode on or off.
     * @param cloneModeOn true to turn clone mode on
     */
    public void setCloneModeOn(boolean cloneModeOn) {
        this.cloneModeOn = cloneModeOn;
    }

    /**
     * Changes the colour painted where no character image is found, and repaints.
     * @param newScreenColor the colour of empty cells
     */
    public void setScreenColor(Color newScreenColor) {
        screenColor = newScreenColor;
        repaint();
    }

    /** Returns the size of the whole map on screen. */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension((map.length > 0 ? map[0].length : 0)*CELL_PIXELS, map.length*CELL_PIXELS);
    }

    /**
     * Paints each cell with its character image, or with the screen colour
     * where the character has no image.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);    // paint background
        for (int row=0; row<map.length; row++) {
            for (int col=0; col<map[row].length; col++) {
                Image charImage = charImages.get(map[row][col]);
                if (charImage != null) {
                    g.drawImage(charImage, col*CELL_PIXELS, row*CELL_PIXELS, CELL_PIXELS, CELL_PIXELS, this);
                } else {
                    g.setColor(screenColor);
                    g.fillRect(col*CELL_PIXELS, row*CELL_PIXELS, CELL_PIXELS, CELL_PIXELS);
                }
            }//end of for loop
        }//end of for loop
    }//end of paintComponent()

}//end of MapEditor class
