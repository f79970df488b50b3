/*
 * Lets a component with its own undo history, such as MetatileCanvas, tell others whether it can
 * undo or redo, so that they can enable or disable their Undo and Redo controls.
 */
package com.galriza.ti.iface;

/**
 * Implementations of this interface are told whenever the undo or redo
 * status of a component may have changed.
 */
public interface UndoRedoListener {

    /**
     * Notifies the listener that the undo or redo status may have changed.
     * @param canUndo true if a state can be undone
     * @param canRedo true if a state can be redone
     * @param source the component whose history changed
     */
    void undoRedoStateChanged(boolean canUndo, boolean canRedo, Object source);

}//end of UndoRedoListener interface
