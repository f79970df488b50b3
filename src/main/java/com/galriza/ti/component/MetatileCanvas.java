/*
 * Draws one metatile grid as character images, scaled to fit and centred on the panel. It forwards
 * clicks and drags on cells to a listener and keeps an undo/redo history of the grid. The grid is
 * the caller's own array: the listener changes it, and undo or redo copy saved states back into
 * it. A snapshot is taken when the metatile is set and on every mouse release, but skipped when
 * nothing changed. Undo/redo listeners are told whenever the undo or redo status may have changed.
 * Painting and hit testing share getCellPixels and getOrigin, so they agree on where each cell is.
 */
package com.galriza.ti.component;

import com.galriza.ti.iface.UndoRedoListener;
import com.galriza.ti.util.Globals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * This class displays the metatile currently being edited. Whenever the mouse
 * button is released, an undo state is saved if the metatile has changed, 
 * and from these undo states, undo and redo history is provided.
 * 
 * @see UndoRedoListener
 */
public class MetatileCanvas extends JPanel {


    public interface Listener {
        /** Notifies the listener that the user has clicked on a cell in the
         * canvas.
         * @param col the column number of the cell (counting from zero)
         * @param row the row number of the cell (counting from zero)
         * @param evt the mouse event that occurred
         */
        void cellClicked(int col, int row, MouseEvent evt);
    }//end of inner interface MetatileCanvas.Listener

    private static final Color CLR_GRID = new Color(128,128,128);   // color of the grid lines between metatile cells
    /**
     * Looked up by character number at paint time, so images the owner changes appear on the next
     * repaint.
     */
    private final HashMap<Integer, Image> charImages;      // images for all characters (shared instance)
    private final Listener listener;           // a single listener to notify of user cell clicks
    private int[][] metatile;             // currently displayed metatile (the metatile being edited itself, not a copy)
    /**
     * Also painted for character numbers that have no entry in charImages.
     */
    private Color screenColor = Color.BLACK;    // the empty (background) color when no character image is found
    private boolean showGrid = true;            // should we paint separating grid lines?
    private final Point hotCell = new Point(-1,-1); // the current hot cell (where the mouse pointer currently is) or (-1,-1)
    /**
     * Lets a drag report each cell once, rather than once per motion event inside the same cell.
     */
    private final Point lastCell = new Point(-1,-1);// the last cell that was clicked or (-1,-1)
    /**
     * Each entry is a deep copy. Entries after undoIndex are states that can still be redone.
     */
    private final ArrayList<int[][]> undoList = new ArrayList<>();     // list of saved states that can be undone or redone
    private int undoIndex = -1;                 // index of the current state in undoList, or -1 if empty
    private final ArrayList<UndoRedoListener> undoRedoListeners = new ArrayList<>();   // list of listeners to notify of undo/redo status changes


    /**
     * Constructs a new instance of this class.
     * @param charImages the map of character images by character number (shared instance, not a copy)
     * @param clientListener listener to be notified of cell clicks
     */
    public MetatileCanvas(HashMap<Integer,Image> charImages, Listener clientListener) {
        this.charImages = charImages;
        this.listener = clientListener;
        setOpaque(true);
        setBackground(Globals.CLR_COMPONENTBACK);

        MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                Point cell = getCellAt(evt.getPoint());
                // Recorded even when the press is outside the grid, so a drag that then enters a
                // cell still reports it.
                lastCell.setLocation(cell);
                if (cell.x != -1) {
                    listener.cellClicked(cell.x, cell.y, evt);
                }
            }//end of mousePressed()
            
            @Override
            public void mouseDragged(MouseEvent evt) {
                Point cell = getCellAt(evt.getPoint());
                setHotCell(cell);
                // Only a change of cell is reported. Dragging across a 4x4 grid makes at most one
                // call per cell entered.
                if (cell.x != -1 && !cell.equals(lastCell)) {
                    lastCell.setLocation(cell);
                    listener.cellClicked(cell.x, cell.y, evt);
                }
            }//end of MouseDragged()

            @Override
            public void mouseReleased(MouseEvent evt) {
                // One snapshot per press-drag-release gesture, so a whole stroke undoes as a
                // single step.
                saveUndoState();
            }//end of mouseReleased()
            
            @Override
            public void mouseMoved(MouseEvent evt) {
                setHotCell(getCellAt(evt.getPoint()));
            }//end of mouseMoved()
            
            @Override
            public void mouseExited(MouseEvent evt) {
                // Clears the highlight once the pointer leaves the panel.
                setHotCell(new Point(-1,-1));
            }//end of mouseExited()
        };
        addMouseListener(mouseAdapter);
        addMouseMotionListener(mouseAdapter);
    }//end of MetatileCanvas constructor 1


    /** 
     * Changes the current metatile.
     * Calls resetUndoRedo() and then saveUndoState() to create a new 
     * initial undo state.
     * @param metatile the metatile to be edited.
     */
    public void setMetatile(int[][] metatile) {
        this.metatile = metatile;
        // The old history belongs to the previous grid, so it is cleared. The save then records
        // the new grid as the baseline, and canUndo never goes back past it.
        resetUndoRedo();
        saveUndoState();
        repaint();
    }

    /**
     * Returns the current metatile.
     * @return the current metatile
     */
    public int[][] getMetatile() {
        return metatile;
    }

    /**
     * Adds an undo state listener to be notified of change.
     * @param listener the listener to be notified of change
     */
    public void addUndoRedoListener(UndoRedoListener listener) {
        undoRedoListeners.add(listener);
    }


    /**
     * Clears the list of states that can be undone or redone and notifies
     * the undo/redo listeners.
     */
    public void resetUndoRedo() {
        undoList.clear();
        undoIndex = -1;
        notifyUndoRedoListeners();
    }


    /**
     * Saves a copy of the current metatile into the list of undo steps,
     * unless it equals the current state. Any states that could still be
     * redone are discarded.
     */
    public void saveUndoState() {
        if (metatile != null) {
            // Do not save the current metatile if it is equal to the current
            // state in the undo list:
            if (undoIndex==-1 || !Arrays.deepEquals(undoList.get(undoIndex),metatile)) {
                // If undoIndex is not the last index in the list, then there
                // are undone versions waiting to be redone, so delete them all:
                while (undoList.size()>undoIndex+1) {
                    undoList.remove(undoList.size()-1);
                }
                // A copy is stored because the live grid keeps changing.
                undoList.add(Globals.cloneGrid(metatile));
                ++undoIndex;
                notifyUndoRedoListeners();
            }//end of if clause
        }//end of if clause
    }
    
    
    /**
     * Returns true if the metatile editor can be undone to a previous state 
     * (because states exist before the current state), or false otherwise.
     * @return true if the metatile can be undone.
     */
    public boolean canUndo() {
        // Index 0 is the baseline saved by setMetatile, so at least two states are needed to undo.
        return undoIndex > 0;
    }

    /**
     * Returns true if the metatile editor can be redone to the next state 
     * (because we are not currently on the last state), or false otherwise.
     * @return true if the metatile can be redone.
     */
    public boolean canRedo() {
        // An empty list gives -1 < -1, which is false.
        return undoIndex < (undoList.size()-1);
    }


    /**
     * Undoes metatile editing by restoring the metatile state before the current
     * state. First, check that there are metatile states left to be undone. If 
     * there are, then decrement the undo index and restore the metatile from the
     * new current index.
     */
    public void undo() {
        if (canUndo()) {
            restore(undoList.get(--undoIndex));
        }
    }
    
    
    /**
     * Redoes metatile editing by restoring the metatile state after the current
     * state. First, check that there are metatile states left to be redone. If 
     * there are, then increment the undo index and restore the metatile from the
     * new current index.
     */
    public void redo() {
        if (canRedo()) {
            restore(undoList.get(++undoIndex));
        }
    }


    /**
     * Changes the current metatile so that it matches the specified metatile
     * and repaints it.
     * @param data the metatile data to be copied into the current metatile
     */
    private void restore(int[][] data) {
        for (int row=0; row<data.length; row++) {
            // Copies row by row into the existing arrays instead of replacing the field, so every
            // holder of the grid sees the restored values. The saved state stays unchanged and can
            // be restored again.
            System.arraycopy(data[row], 0, metatile[row], 0, data[row].length);
        }//end of for loop
        repaint();
        notifyUndoRedoListeners();
    }


    /** 
     * Notifies all registered listeners of this class that the undo/redo
     * state just changed.
     */
    private void notifyUndoRedoListeners() {
        for (UndoRedoListener l : undoRedoListeners) {
            // Each listener gets both flags, with this canvas as the source.
            l.undoRedoStateChanged(canUndo(), canRedo(), this);
        }//end of for loop
    }

    /**
     * Changes the color painted where no character image is found, and
     * repaints. The default is black.
     * 
     * @param newScreenColor the color to be painted where no character image is found 
     */
    public void setScreenColor(Color newScreenColor) {
        screenColor = newScreenColor;
        repaint();
    }

    /**
     * Turns the grid on that separate single metatile cells, or turns it off if
     * it was turned on.
     */
    public void toggleGrid() {
        showGrid = !showGrid;
        repaint();
    }


    /**
     * Changes the hot cell (the cell where the mouse pointer currently is)
     * to the specified cell, and repaints the screen when necessary.
     *
     * @param cell the new cell to be used as hot cell
     */
    private void setHotCell(Point cell) {
        // Skips repainting on mouse moves that stay within the same cell.
        if (!cell.equals(hotCell)) {
            hotCell.setLocation(cell);
            repaint();
        }//end of if clause
    }

    /**
     * Returns the number of pixels between two grid lines at the current size.
     * @return the number of pixels
     */
    private int getCellPixels() {
        if (metatile == null) {
            return 0;
        }//end of if clause
        // Cells are square and sized by the shorter side: a 200x150 panel with a 4x4 metatile
        // gives 150/4 = 37 pixels. The minimum of 1 keeps getCellAt from dividing by zero on a
        // tiny panel.
        return Math.max(1, Math.min(getWidth(), getHeight()) / metatile.length);
    }

    /**
     * Returns the upper left corner of the centered grid on this canvas.
     * @return the origin of the grid
     */
    private Point getOrigin() {
        int gridSize = getCellPixels() * (metatile!=null ? metatile.length : 0);
        // In that example the grid is 148 pixels wide, so the origin is (26,1).
        return new Point(
                (getWidth()-gridSize)/2,
                (getHeight()-gridSize)/2);
    }

    /**
     * Returns the cell (x,y) at the specified location, or (-1,-1) 
     * if it is located outside of cells.
     * @param p the location on this canvas
     * @return the corresponding cell (col,row) on this canvas
     */
    private Point getCellAt(Point p) {
        if (metatile != null) {
            int cellPixels = getCellPixels();
            Point gridOrigin = getOrigin();
            // floorDiv keeps points above or left of the grid negative, so they count as outside
            // rather than as row or column 0.
            int x = Math.floorDiv(p.x - gridOrigin.x, cellPixels);
            int y = Math.floorDiv(p.y - gridOrigin.y, cellPixels);
            // Both axes are checked against metatile.length, so the grid is treated as square.
            if (x >= 0 && y >= 0 && x < metatile.length && y < metatile.length) {
                return new Point(x, y);
            }//end of if clause
        }//end of if clause
        return new Point(-1,-1);
    }


    /**
     * Paints the current metatile centered on the canvas. Three steps are
     * performed: First, paint the characters; where no character image exists,
     * fill the cell with the screen color; Second, if enabled, paint a grid
     * around each character cell; Third, if the mouse pointer is currently 
     * above a cell then draw a highlight rectangle around that cell.
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);    // paint background
        if (metatile == null) {
            return; // nothing to paint
        }//end of if clause

        // Step 1) Paint all characters:
        int cellPixels = getCellPixels();
        Point gridOrigin = getOrigin();        

        for (int row=0; row<metatile.length; row++) {
            for (int col=0; col<metatile[row].length; col++) {
                int x = gridOrigin.x + col*cellPixels;
                int y = gridOrigin.y + row*cellPixels;
                Image charImage = charImages.get(metatile[row][col]);
                if (charImage != null) {
                    g.drawImage(charImage, x, y, cellPixels, cellPixels, this);
                } else {
                    g.setColor(screenColor);
                    g.fillRect(x, y, cellPixels, cellPixels);
                }                
            }//end of for loop
        }//end of for loop

        // Step 2) Paint the grid that separates metatile cells:
        if (showGrid) {
            g.setColor(CLR_GRID);
            for (int row=0; row<metatile.length; row++) {
                for (int col=0; col<metatile[row].length; col++) {
                    // drawRect covers width+1 pixels, so cellPixels-1 keeps each outline inside
                    // its own cell.
                    g.drawRect(gridOrigin.x + col*cellPixels, gridOrigin.y+row*cellPixels, cellPixels-1, cellPixels-1);
                }//end of for loop
            }//end of for loop
        }//end of if clause

        // Step 3) Paint the hot cell where the mouse pointer is:
        if (hotCell.x != -1) {
            g.setColor(Globals.CLR_HIGHLIGHT);
            // Two nested rectangles give a highlight two pixels thick that stays inside the cell.
            g.drawRect(gridOrigin.x + hotCell.x*cellPixels, gridOrigin.y + hotCell.y*cellPixels, cellPixels-1, cellPixels-1);
            g.drawRect(gridOrigin.x + hotCell.x*cellPixels + 1, gridOrigin.y + hotCell.y*cellPixels + 1, cellPixels-3, cellPixels-3);
        }//end of if clause

    }//end of paintComponent()

}//end of MetatileCanvas class
