/*
 * The base of the actions that change the editor's data, such as the metatile actions. It hands
 * each action the main window and the parts it works on, runs the action's own step and turns any
 * exception that step throws into an error dialog, so that a failed action tells the user why.
 */
package com.galriza.ti.actions;

import com.galriza.ti.Magellan;
import com.galriza.ti.component.MapEditor;
import com.galriza.ti.util.DataSet;
import com.galriza.ti.util.Preferences;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * This class is the base of actions that edit the data of the main window.
 * Subclasses implement performAction.
 */
public abstract class EditorAction extends AbstractAction {

    protected final Magellan parent;            // the main window
    protected final MapEditor mapEditor;        // the map editor of the main window
    protected final DataSet dataSet;            // the characters and metatiles being edited
    protected final Preferences preferences;    // the user's preferences

    /**
     * Constructs a new instance of this class.
     * @param name the name shown on menu items and buttons
     * @param parent the main window
     * @param mapEditor the map editor
     * @param dataSet the characters and metatiles
     * @param preferences the user's preferences
     */
    public EditorAction(String name, Magellan parent, MapEditor mapEditor, DataSet dataSet, Preferences preferences) {
        super(name);
        this.parent = parent;
        this.mapEditor = mapEditor;
        this.dataSet = dataSet;
        this.preferences = preferences;
    }

    /**
     * Performs the action, and shows the message of any exception it throws.
     * @param evt the event that fired the action
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        try {
            performAction(evt);
        } catch (Exception ex) {
            showError((String) getValue(NAME), ex.getMessage());
        }
    }

    /**
     * Performs the action's own step.
     * @param evt the event that fired the action
     * @throws Exception if the step fails; its message is shown to the user
     */
    protected abstract void performAction(ActionEvent evt) throws Exception;

    /**
     * Shows an error dialog over the main window.
     * @param title the dialog's title
     * @param message what went wrong
     */
    protected void showError(String title, String message) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

}//end of EditorAction class
