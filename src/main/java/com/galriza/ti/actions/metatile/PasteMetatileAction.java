/*
 * Replaces the contents of the active metatile with character numbers taken from the system
 * clipboard, and is bound to Ctrl+V. The text is split on runs of whitespace and commas, each
 * token may start with '>', and every token is read as hexadecimal. Nothing is written until the
 * token count equals the metatile's cell count and every value lies in 0 to 2047. The values are
 * then stored row by row, and the parent is told to refresh that metatile.
 */
package com.galriza.ti.actions.metatile;

import com.galriza.ti.Magellan;
import com.galriza.ti.actions.EditorAction;
import com.galriza.ti.component.MapEditor;
import com.galriza.ti.util.DataSet;
import com.galriza.ti.util.Preferences;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * <p>
 * Instances of this class paste a metatile from the clipboard into the
 * currently active metatile.
 * </p>
 * Paste-Metatile Action: Take the hexadecimal character numbers found in the 
 * clipboard (separated by any sort of white-space or commas, optionally 
 * prefixed with '>'), and use them, row by row, to change the values of the 
 * metatile that is currently being edited.  
 */
public class PasteMetatileAction extends EditorAction {


    public PasteMetatileAction (
            String name, 
            Magellan parent,
            MapEditor mapEditor,
            DataSet dataSet,
            Preferences preferences
    ) {
        super(name, parent, mapEditor, dataSet, preferences);
        
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
    }

    @Override    
    protected void performAction(ActionEvent evt) throws Exception {
        Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Non-text clipboard contents become empty text, which then fails the count check with a
        // message. Trimming keeps leading or trailing whitespace from producing an empty token.
        String clipboardData = systemClipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)
                ? systemClipboard.getData(DataFlavor.stringFlavor).toString().trim()
                : "";

        int metatileToPasteID = parent.getActiveMetatile();
        int[][] metatileToPaste = dataSet.getMetatiles().get(metatileToPasteID);
        // Parse clipboard data as hex numbers separated by whitespace and/or commas,
        // and ensure illegal values don't get imported:
        int dimensions = metatileToPaste.length;
        // Blank text gives zero tokens rather than the single empty string that split would
        // return. The metatile is treated as square, so a side of 4 needs exactly 16 tokens.
        String[] characters = (clipboardData.isBlank()) ? new String[0] 
                                                        : clipboardData.split("[\\s,]+");
        
        if (characters.length != dimensions*dimensions) {
            showError(
                    "Paste Metatile", 
                    "The clipboard doesn't hold a " + dimensions + "x" + dimensions 
                    + " metatile (" + (dimensions*dimensions) + " hex character numbers).");
            return;
        }
        
        int[] nums = new int[characters.length];
        
        for (int i=0; i<characters.length; i++) {
                // Allow an optional '>' hex prefix.
                String token = (characters[i].startsWith(">")) ? characters[i].substring(1) 
                                                               : characters[i];
                
                try {
                    nums[i] = Integer.parseInt(token, 16);
                } catch (NumberFormatException ex) {
                    // The value -1 sends an unparseable token through the same range check as
                    // values that parse but fall out of range, such as "800" (2048) or "-5".
                    nums[i] = -1;
                }
                
                if (nums[i]<0 || nums[i]>2047) {
                    showError("Paste Metatile", "'" + characters[i] + "' is not a valid character number.");
                    return;
                }
        }
        
        // Clipboard appears to hold metatile data, so paste into metatile:
        int index = 0;
        // Values are used in reading order: for a 2x2 metatile, "1 2 3 4" gives row 0 = 1,2 and
        // row 1 = 3,4. The array taken from the data set is written in place.
        for (int row=0; row<dimensions; row++) {
            for (int col=0; col<dimensions; col++) {
                metatileToPaste[row][col] = nums[index++];
            }
        }
        
        // All done:
        parent.updateMetatile(metatileToPasteID);
    }

}//end of PasteMetatileAction
