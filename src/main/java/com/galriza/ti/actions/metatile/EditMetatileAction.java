/*
 * Opens one fixed metatile for editing. It makes that metatile active, swaps it with the
 * previously active one if Shift or Ctrl is held, loads the resulting array into the metatile
 * canvas, sets it as the map paint value and turns clone mode off. Screen components are refreshed
 * once, after all of these changes.
 */
package com.galriza.ti.actions.metatile;

import com.galriza.ti.Magellan;
import com.galriza.ti.actions.EditorAction;
import com.galriza.ti.component.MapEditor;
import com.galriza.ti.util.DataSet;
import com.galriza.ti.util.Preferences;

import java.awt.event.ActionEvent;

/**
 * <p>
 * Instances of this class open a metatile in the metatile editor for editing.
 * </p>
 * <p>
 * Edit-Metatile Action: Switch to the chosen metatile and display it in the 
 * metatile editor, where it can then be edited.
 * </p>
 * <p>
 * If Shift or Ctrl is held when the action is fired, the chosen metatile is 
 * also swapped with the previously active metatile.
 * </p>
 */
public class EditMetatileAction extends EditorAction {

    /**
     * Fixed at construction, so each metatile needs its own action instance.
     */
    private final int metatileNum;    // number of the metatile opened by this action

    public EditMetatileAction (
            int metatileNum, 
            String name, 
            Magellan parent, 
            MapEditor mapEditor,
            DataSet dataSet,
            Preferences preferences) 
    {
        super(name, parent, mapEditor, dataSet, preferences);
        this.metatileNum = metatileNum;
    }

    @Override
    protected void performAction(ActionEvent evt) {
        // Runs before updateComponents, so the single refresh sees the new active metatile, canvas
        // and paint value together.
        setActiveMetatile(evt);
        // Call this last so that changes on screen are only executed once:
        parent.updateComponents();
    }

    /**
     * Sets the active metatile to this action's metatile, swapping it with the
     * previously active one if Shift or Ctrl was held.
     * 
     * @param evt the action event that lead to the metatile being opened
     */
    private void setActiveMetatile(ActionEvent evt) {
        // Captured before the change, because the swap needs both numbers and afterwards the
        // parent reports only the new one.
        int oldMetatileNum = parent.getActiveMetatile();

        parent.setActiveMetatile(metatileNum);
        
        // Shift or Ctrl held: swap the new metatile with the previously active one
        if ((evt.getModifiers() & (ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK)) != 0) {
            parent.swapMetatiles(metatileNum, oldMetatileNum);
        }
        
        // Now we can just display the new edit metatile:
        parent.getUI().getMetatileCanvas().setMetatile(dataSet.getMetatiles().get(metatileNum));
        mapEditor.setPaintValue(metatileNum);
        
        // Clone Mode must be disabled when switching metatiles:
        mapEditor.setCloneModeOn(false);
    }
}//end of EditMetatileAction
