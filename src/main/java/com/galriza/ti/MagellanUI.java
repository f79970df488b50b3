/*
 * The side panel of the main window. It holds the character picker over the chosen character set
 * and, shown only in metatile mode, the metatile canvas with its Undo, Redo and Grid buttons and
 * one button per metatile that opens it. It keeps the active character: the one picked last,
 * which the map paints outside metatile mode and the canvas paints into metatile cells.
 */
package com.galriza.ti;

import com.galriza.ti.actions.metatile.EditMetatileAction;
import com.galriza.ti.component.CharacterPicker;
import com.galriza.ti.component.MapEditor;
import com.galriza.ti.component.MetatileCanvas;
import com.galriza.ti.component.TripleClickButton;
import com.galriza.ti.util.DataSet;
import com.galriza.ti.util.Globals;
import com.galriza.ti.util.Preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * This class holds the side panel of the main window: the character picker,
 * and the metatile canvas with its buttons and the metatile buttons.
 */
public class MagellanUI extends JPanel {

    private static final int ICON_PIXELS = 24;     // size of a character's icon in the picker: three screen pixels per character pixel

    /**
     * One for every character number there can be, so the picker can show any range.
     */
    private final JButton[] charButtons = new JButton[2048];   // look of each character in the picker, by character number
    private final HashMap<Integer, Image> charImages;      // images for all characters (shared instance)
    private final MapEditor mapEditor;          // painted with the picked character outside metatile mode
    private final DataSet dataSet;              // tells whether metatile mode is on
    private final CharacterPicker characterPicker;     // shows the chosen character set
    private final MetatileCanvas metatileCanvas;       // edits the open metatile
    private final JPanel metatilePanel = new JPanel(new BorderLayout());   // canvas and metatile buttons, shown in metatile mode
    private int activeCharacter;                // the character picked last

    /**
     * Constructs a new instance of this class.
     * @param parent the main window
     * @param mapEditor the map editor
     * @param dataSet the characters and metatiles
     * @param preferences the user's preferences, with the character set range
     * @param charImages the map of character images by character number (shared instance, not a copy)
     */
    public MagellanUI(
            Magellan parent, MapEditor mapEditor, DataSet dataSet, Preferences preferences,
            HashMap<Integer, Image> charImages)
    {
        super(new BorderLayout());
        this.charImages = charImages;
        this.mapEditor = mapEditor;
        this.dataSet = dataSet;
        metatileCanvas = new MetatileCanvas(charImages, this::cellClicked);
        for (int n=0; n<charButtons.length; n++) {
            charButtons[n] = new JButton();
        }//end of for loop
        characterPicker = new CharacterPicker(
                charButtons,
                rowChar -> new JLabel(Integer.toString(rowChar), SwingConstants.CENTER),
                preferences.getCharacterSetStart(),
                preferences.getCharacterSetEnd(),
                (charNum, evt) -> pickCharacter(charNum));
        JScrollPane pickerScrollPane = new JScrollPane(characterPicker,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        add(pickerScrollPane, BorderLayout.CENTER);

        JButton undoButton = new JButton("Undo");
        JButton redoButton = new JButton("Redo");
        JButton gridButton = new JButton("Grid");
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);
        undoButton.addActionListener(evt -> metatileCanvas.undo());
        redoButton.addActionListener(evt -> metatileCanvas.redo());
        gridButton.addActionListener(evt -> metatileCanvas.toggleGrid());
        metatileCanvas.addUndoRedoListener((canUndo, canRedo, source) -> {
            undoButton.setEnabled(canUndo);
            redoButton.setEnabled(canRedo);
        });
        JPanel toolPanel = new JPanel();
        toolPanel.add(undoButton);
        toolPanel.add(redoButton);
        toolPanel.add(gridButton);

        JPanel metatileButtonPanel = new JPanel(new GridLayout(0, CharacterPicker.COLS));
        for (int n=0; n<Magellan.METATILE_COUNT; n++) {
            // Right-click and double-click do nothing: no action is bound to them.
            TripleClickButton button = new TripleClickButton(Integer.toString(n),
                    new EditMetatileAction(n, "Edit Metatile " + n, parent, mapEditor, dataSet, preferences),
                    null, null);
            button.setMargin(new Insets(0,0,0,0));
            metatileButtonPanel.add(button);
        }//end of for loop

        metatileCanvas.setPreferredSize(new Dimension(160, 160));
        metatilePanel.add(toolPanel, BorderLayout.NORTH);
        metatilePanel.add(metatileCanvas, BorderLayout.CENTER);
        metatilePanel.add(metatileButtonPanel, BorderLayout.SOUTH);
        metatilePanel.setVisible(false);
        add(metatilePanel, BorderLayout.SOUTH);
    }//end of MagellanUI constructor


    /**
     * Makes the specified character the active one, marks its cell in the
     * picker and, outside metatile mode, makes it the map's paint value.
     * @param charNum the character picked
     */
    private void pickCharacter(int charNum) {
        // The previous cell takes the plain background of the new one before the new one is marked.
        charButtons[activeCharacter].setBackground(charButtons[charNum].getBackground());
        charButtons[charNum].setBackground(Globals.CLR_HIGHLIGHT);
        activeCharacter = charNum;
        characterPicker.setSelectedChar(charNum);
        if (dataSet.getMetatileSize() == 0) {
            mapEditor.setPaintValue(charNum);
        }//end of if clause
    }

    /**
     * Sets a cell of the open metatile to the active character. The canvas
     * saves an undo state when the mouse is released.
     * @param col the column of the cell
     * @param row the row of the cell
     * @param evt the mouse event that occurred
     */
    private void cellClicked(int col, int row, MouseEvent evt) {
        metatileCanvas.getMetatile()[row][col] = activeCharacter;
        metatileCanvas.repaint();
    }

    /**
     * Gives each character button the icon of its character's image, or none
     * for characters without an image.
     */
    public void updateCharacterButtons() {
        for (int n=0; n<charButtons.length; n++) {
            Image charImage = charImages.get(n);
            charButtons[n].setIcon((charImage != null)
                    ? new ImageIcon(charImage.getScaledInstance(ICON_PIXELS, ICON_PIXELS, Image.SCALE_FAST))
                    : null);
        }//end of for loop
    }

    /**
     * Shows or hides the metatile canvas and the metatile buttons.
     * @param visible true in metatile mode
     */
    public void setMetatilesVisible(boolean visible) {
        metatilePanel.setVisible(visible);
        revalidate();
    }

    /**
     * Returns the character picked last.
     * @return the character number
     */
    public int getActiveCharacter() {
        return activeCharacter;
    }

    /**
     * Returns the character picker.
     * @return the character picker
     */
    public CharacterPicker getCharacterPicker() {
        return characterPicker;
    }

    /**
     * Returns the metatile canvas.
     * @return the metatile canvas
     */
    public MetatileCanvas getMetatileCanvas() {
        return metatileCanvas;
    }

}//end of MagellanUI class
