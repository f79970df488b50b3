/*
 * The main window and the program's start. It owns the data set, the preferences, the shared
 * character images and the map editor, builds the side panel and the menus, and carries out what
 * the actions ask of it: metatile mode, the active metatile, refreshing what shows changed data,
 * and marking the title when the project is modified.
 */
package com.galriza.ti;

import com.galriza.ti.actions.importing.ImportCharPadAction;
import com.galriza.ti.actions.metatile.PasteMetatileAction;
import com.galriza.ti.component.ECMColorSelectionModel;
import com.galriza.ti.component.MapEditor;
import com.galriza.ti.util.DataSet;
import com.galriza.ti.util.Preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This class is the main window of the map editor: the map, the side panel
 * and the File, Edit and Options menus.
 */
public class Magellan extends JFrame {

    /** The number of metatiles, each with its own button. */
    public static final int METATILE_COUNT = 64;

    private static final String TITLE = "TI Map Editor";   // window title, followed by " *" when modified
    private static final int[][] CHARACTER_SETS = { {32,159}, {0,255}, {0,2047} };  // ranges offered in Options > Character Set
    private static final int[] METATILE_SIZES = { 0, 2, 3, 4 };    // sizes offered in Options > Metatiles, 0 for off

    final DataSet dataSet = new DataSet();                  // the characters and metatiles
    final Preferences preferences = new Preferences();      // the user's preferences
    /**
     * Shared with the map editor and the metatile canvas, which look images up when they paint.
     */
    private final HashMap<Integer, Image> charImages = new HashMap<>();    // image of each defined character by number
    final MapEditor mapEditor = new MapEditor(charImages, dataSet);    // the character map
    private final MagellanUI ui;                            // the side panel
    private final PasteMetatileAction pasteMetatileAction;  // enabled only in metatile mode
    private int activeMetatile;                             // the metatile open in the canvas
    private Color screenColor = Color.BLACK;                // colour of cells without a character image

    /**
     * Starts the program: opens the main window on the event thread.
     * @param args not used
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new Magellan().setVisible(true));
    }

    /**
     * Constructs the main window with an empty map and no characters.
     */
    public Magellan() {
        super(TITLE);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        ui = new MagellanUI(this, mapEditor, dataSet, preferences, charImages);
        pasteMetatileAction = new PasteMetatileAction("Paste Metatile", this, mapEditor, dataSet, preferences);
        pasteMetatileAction.setEnabled(false);
        setJMenuBar(createMenuBar());
        add(new JScrollPane(mapEditor), BorderLayout.CENTER);
        add(ui, BorderLayout.EAST);
        setSize(900, 720);
        setLocationRelativeTo(null);
    }//end of Magellan constructor


    /**
     * Creates the File, Edit and Options menus.
     * @return the menu bar
     */
    private JMenuBar createMenuBar() {
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(new ImportCharPadAction("Import CharPad\u2026", this, mapEditor, dataSet, preferences));

        JMenu editMenu = new JMenu("Edit");
        JMenuItem undoItem = editMenu.add("Undo");
        undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
        undoItem.addActionListener(evt -> mapEditor.undo());
        JMenuItem redoItem = editMenu.add("Redo");
        redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
        redoItem.addActionListener(evt -> mapEditor.redo());
        editMenu.addSeparator();
        editMenu.add(pasteMetatileAction);

        JMenu characterSetMenu = new JMenu("Character Set");
        ButtonGroup characterSetGroup = new ButtonGroup();
        for (int[] range : CHARACTER_SETS) {
            addRadioItem(characterSetMenu, characterSetGroup, range[0] + "-" + range[1],
                    range[0] == preferences.getCharacterSetStart() && range[1] == preferences.getCharacterSetEnd(),
                    evt -> {
                        preferences.setCharacterSetRange(range[0], range[1]);
                        ui.getCharacterPicker().setRange(range[0], range[1]);
                    });
        }//end of for loop
        JMenu metatileMenu = new JMenu("Metatiles");
        ButtonGroup metatileGroup = new ButtonGroup();
        for (int size : METATILE_SIZES) {
            addRadioItem(metatileMenu, metatileGroup, (size == 0) ? "Off" : (size + "x" + size),
                    size == 0, evt -> setMetatileMode(size));
        }//end of for loop
        JMenu optionsMenu = new JMenu("Options");
        optionsMenu.add(characterSetMenu);
        optionsMenu.add(metatileMenu);
        optionsMenu.add("Screen Color\u2026").addActionListener(evt -> chooseScreenColor());

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(optionsMenu);
        return menuBar;
    }

    /**
     * Adds a radio button item to a menu and to its group.
     * @param menu the menu
     * @param group the group of items of which one is selected
     * @param label the item's text
     * @param selected true if the item starts selected
     * @param listener called when the item is chosen
     */
    private static void addRadioItem(
            JMenu menu, ButtonGroup group, String label, boolean selected, ActionListener listener) {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(label, selected);
        item.addActionListener(listener);
        group.add(item);
        menu.add(item);
    }

    /**
     * Lets the user choose the screen colour among the colours that ECM can
     * show, and gives it to the map and the metatile canvas.
     */
    private void chooseScreenColor() {
        JColorChooser chooser = new JColorChooser(new ECMColorSelectionModel(screenColor));
        JColorChooser.createDialog(this, "Screen Color", true, chooser, evt -> {
            screenColor = chooser.getColor();
            mapEditor.setScreenColor(screenColor);
            ui.getMetatileCanvas().setScreenColor(screenColor);
        }, null).setVisible(true);
    }

    /**
     * Returns the side panel.
     * @return the side panel
     */
    public MagellanUI getUI() {
        return ui;
    }

    /**
     * Returns the number of the metatile open in the canvas.
     * @return the metatile number
     */
    public int getActiveMetatile() {
        return activeMetatile;
    }

    /**
     * Changes the number of the metatile open in the canvas. The caller
     * shows it.
     * @param metatileNum the metatile number
     */
    public void setActiveMetatile(int metatileNum) {
        activeMetatile = metatileNum;
    }

    /**
     * Swaps two metatiles.
     * @param metatileNum1 the number of one metatile
     * @param metatileNum2 the number of the other
     */
    public void swapMetatiles(int metatileNum1, int metatileNum2) {
        Collections.swap(dataSet.getMetatiles(), metatileNum1, metatileNum2);
    }

    /**
     * Turns metatile mode on with the specified size, or off. Turning it off
     * keeps the metatiles; a size other than theirs replaces them with new
     * empty ones.
     * @param size the number of cells on each side of a metatile, or 0 for off
     */
    public void setMetatileMode(int size) {
        ArrayList<int[][]> metatiles = dataSet.getMetatiles();
        if (size > 0 && (metatiles.isEmpty() || metatiles.get(0).length != size)) {
            metatiles.clear();
            for (int n=0; n<METATILE_COUNT; n++) {
                metatiles.add(new int[size][size]);
            }//end of for loop
        }//end of if clause
        dataSet.setMetatileSize(size);
        pasteMetatileAction.setEnabled(size > 0);
        ui.setMetatilesVisible(size > 0);
        if (size > 0) {
            ui.getMetatileCanvas().setMetatile(metatiles.get(activeMetatile));
            mapEditor.setPaintValue(activeMetatile);
        } else {
            mapEditor.setPaintValue(ui.getActiveCharacter());
        }
    }

    /**
     * Refreshes what shows the specified metatile after its data changed. The
     * open metatile saves an undo state, so the change is one undo step.
     * @param metatileNum the number of the changed metatile
     */
    public void updateMetatile(int metatileNum) {
        if (metatileNum == activeMetatile) {
            ui.getMetatileCanvas().saveUndoState();
            ui.getMetatileCanvas().repaint();
        }//end of if clause
    }

    /**
     * Repaints the map and the side panel.
     */
    public void updateComponents() {
        mapEditor.repaint();
        ui.repaint();
    }

    /**
     * Rebuilds the character images and icons from the data set, takes the
     * map's size and repaints everything, for instance after an import.
     */
    public void updateAll() {
        charImages.clear();
        dataSet.getCharGrids().forEach((charNum, grid) -> {
            // Black on white, one image pixel per character pixel; components scale it.
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int row=0; row<8; row++) {
                for (int col=0; col<8; col++) {
                    image.setRGB(col, row, (grid[row][col] != 0) ? 0x000000 : 0xFFFFFF);
                }//end of for loop
            }//end of for loop
            charImages.put(charNum, image);
        });
        ui.updateCharacterButtons();
        mapEditor.revalidate();
        updateComponents();
    }

    /**
     * Marks the title when the project is modified, or clears the mark.
     * @param modified true if the project has changes
     */
    public void setModified(boolean modified) {
        setTitle(modified ? TITLE + " *" : TITLE);
    }

}//end of Magellan class
