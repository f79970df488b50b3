/*
 * The base of the actions that read or write files, such as the CharPad import. It hands each
 * action the main window and the parts it works on, and offers a file chooser that opens in the
 * remembered directory, filters by extension and remembers the directory of the file chosen.
 * Unlike EditorAction it leaves actionPerformed to the subclass, which reports its own errors.
 */
package com.galriza.ti.actions;

import com.galriza.ti.Magellan;
import com.galriza.ti.component.MapEditor;
import com.galriza.ti.util.DataSet;
import com.galriza.ti.util.Preferences;

import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This class is the base of actions that let the user choose a file.
 */
public abstract class FileAction extends AbstractAction {

    /** The extensions of CharPad project files. */
    public static final String[] CTMEXTS = { "ctm" };

    protected final Magellan parent;            // the main window
    protected final MapEditor mapEditor;        // the map editor of the main window
    protected final DataSet dataSet;            // the characters and metatiles being edited
    protected final Preferences preferences;    // the user's preferences, including the remembered directory

    /**
     * Constructs a new instance of this class.
     * @param name the name shown on menu items and buttons
     * @param parent the main window
     * @param mapEditor the map editor
     * @param dataSet the characters and metatiles
     * @param preferences the user's preferences
     */
    public FileAction(String name, Magellan parent, MapEditor mapEditor, DataSet dataSet, Preferences preferences) {
        super(name);
        this.parent = parent;
        this.mapEditor = mapEditor;
        this.dataSet = dataSet;
        this.preferences = preferences;
    }

    /**
     * Lets the user choose a file, and remembers its directory for the next choice.
     * @param directory the directory the chooser opens in
     * @param selectionMode a JFileChooser selection mode, such as FILES_ONLY
     * @param extensions the extensions of the files offered
     * @param description the description of those files
     * @param save true for a save dialog, false for an open dialog
     * @return the chosen file, or null if none was chosen
     */
    protected File getFileFromChooser(
            File directory, int selectionMode, String[] extensions, String description, boolean save) {
        JFileChooser chooser = new JFileChooser(directory);
        chooser.setFileSelectionMode(selectionMode);
        chooser.setFileFilter(new FileNameExtensionFilter(description, extensions));
        int choice = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
        if (choice != JFileChooser.APPROVE_OPTION) {
            return null;
        }//end of if clause
        File file = chooser.getSelectedFile();
        preferences.setCurrentDirectory(file.getParentFile());
        return file;
    }

    /**
     * Shows an error dialog over the main window.
     * @param title the dialog's title
     * @param message what went wrong
     */
    protected void showError(String title, String message) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

}//end of FileAction class
