/*
 * Reads a CharPad (CTM) file the user picks, parses it with CharPadImporter and loads it into the
 * current character set, starting at that set's first character. The steps run in a fixed order:
 * pick the file, parse it, check that the characters fit, turn metatile mode off, import and clear
 * the map undo history, refresh the UI, then restore the earlier metatile size and mark the
 * project modified. A failure while parsing or sizing ends the action before any data is touched.
 */
package com.galriza.ti.actions.importing;

import com.galriza.ti.Magellan;
import com.galriza.ti.actions.FileAction;
import com.galriza.ti.component.MapEditor;
import com.galriza.ti.importers.CharPadImporter;
import com.galriza.ti.util.DataSet;
import com.galriza.ti.util.Preferences;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;

/**
 * <p>
 * Instances of this class import CharPad (CTM) data from a file into the 
 * editor. 
 * </p>
 * <p>
 * Import Action: Parse a selected CharPad (CTM) file and import its contents 
 * into the editor. The number of characters in this file must fit into the 
 * slice of the current character set that goes from its starting character 
 * to its end character. For example, if the current character set starts at 
 * character 158 and ends at 255, then an imported file with 12 characters 
 * will be imported into characters 158 to 169.
 * </p>
 * @see com.galriza.ti.importers.CharPadImporter
 * @see javax.swing.Action
 */
public class ImportCharPadAction extends FileAction {


    public ImportCharPadAction (
            String name, Magellan parent, MapEditor mapEditor, DataSet dataSet, Preferences preferences) {
        super(name, parent, mapEditor, dataSet, preferences);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Only plain files with CTM extensions are offered, starting in the remembered directory.
        // A null result means no file was chosen.
        File selectedFile = getFileFromChooser(
                preferences.getCurrentDirectory(), JFileChooser.FILES_ONLY, CTMEXTS, "CharPad Files", false);
        if (selectedFile == null) {
            return;
        }

        // Parse file.
        CharPadImporter.CtmData ctm;
        try {
            // Parsing comes before the room check because the character count is read from the
            // file. Any read or format error is shown, and nothing is changed.
            ctm = CharPadImporter.parse(Files.readAllBytes(selectedFile.toPath()));
        } catch (Exception ex) {
            showError("Error importing file", ex.getMessage());
            return;
        }
        
        // Check for enough room in current character set to import CTM data:
        int firstChar = preferences.getCharacterSetStart();
        int lastChar = preferences.getCharacterSetEnd();
        // The characters fill firstChar to firstChar+charCount-1. With a set from 158 to 255 there
        // are 98 slots, so 12 characters fit in 158 to 169, while 99 characters are refused.
        if (firstChar+ctm.charCount-1 > lastChar) {
            showError("Error importing file", 
                    "The file has " + ctm.charCount + " characters, but the current character set only has room for " 
                    +(lastChar-firstChar+1) + ".\nPlease select a larger character set in the Options menu.");
            return;
        }

        // Temporarily disable metatile mode while importing.
        int previousMetatileSize = dataSet.getMetatileSize();
        
        if (previousMetatileSize != 0) {
            parent.setMetatileMode(0);
        }
        
        // Import parsed CTM data:
        try {
            CharPadImporter importer = new CharPadImporter(mapEditor, dataSet, preferences);
            importer.importCharPad(ctm, firstChar);
            mapEditor.resetUndoManager();
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            showError("Error importing file", ex.getMessage());
        }
        
        // Update UI to incorporate imported data, and restore previous metatile size.
        parent.updateAll();

        if (previousMetatileSize != 0) {
            parent.setMetatileMode(previousMetatileSize);
        }
        parent.setModified(true);
    }

}
