/*
 * Tests the metatile jobs through the real main window: opening and swapping metatiles with their
 * buttons' action, stamping on the map, pasting from the clipboard, editing in the canvas with
 * undo and redo, and the extra clicks of TripleClickButton.
 */
package com.galriza.ti;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galriza.ti.actions.metatile.EditMetatileAction;
import com.galriza.ti.actions.metatile.PasteMetatileAction;
import com.galriza.ti.component.MetatileCanvas;
import com.galriza.ti.component.TripleClickButton;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.junit.jupiter.api.Test;

/**
 * Drives the main window as a user would. mouse and click send synthetic events straight to a
 * component; edit fires the metatile Edit action with chosen modifiers; paste puts text on the
 * system clipboard and fires a Paste action whose messages go into errors. The tests check the
 * data set's metatile list, the canvas's open metatile and the map editor's map.
 * PickerMapColorTest reuses mouse and click.
 */
class MetatileTest {

    private final Magellan magellan = new Magellan();      // the main window under test
    private final List<String> errors = new ArrayList<>(); // messages the paste would show

    /** Sends a mouse event with the given button and click count to a component. */
    static void mouse(Component component, int id, int x, int y, int button, int clickCount) {
        // The event has time 0, no modifier keys and no popup trigger. dispatchEvent hands it to
        // the component on the calling thread, so its effect can be checked on the next line.
        component.dispatchEvent(new MouseEvent(component, id, 0, 0, x, y, clickCount, false, button));
    }

    /** Presses and releases the left button at a point: a stroke of one cell. */
    static void click(Component component, int x, int y) {
        mouse(component, MouseEvent.MOUSE_PRESSED, x, y, MouseEvent.BUTTON1, 1);
        mouse(component, MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1, 1);
    }

    private void edit(int metatileNum, int modifiers) {
        new EditMetatileAction(metatileNum, "Edit", magellan, magellan.mapEditor, magellan.dataSet, magellan.preferences)
                .actionPerformed(new ActionEvent(magellan, ActionEvent.ACTION_PERFORMED, null, 0, modifiers));
    }

    @Test
    void editOpensAMetatileShiftSwapsAndTheMapStampsIt() {
        // With metatile mode 2, the test expects the canvas to show the very array held at slot 5.
        // Writing opened[1][1] therefore changes the stored metatile itself.
        magellan.setMetatileMode(2);
        edit(5, 0);
        assertEquals(5, magellan.getActiveMetatile());
        int[][] opened = magellan.dataSet.getMetatiles().get(5);
        assertSame(opened, magellan.getUI().getMetatileCanvas().getMetatile());
        opened[1][1] = 7;

        // With Shift held, the test expects the open array to move to slot 9 and stay open in the
        // canvas.
        edit(9, ActionEvent.SHIFT_MASK);
        assertEquals(9, magellan.getActiveMetatile());
        assertSame(opened, magellan.dataSet.getMetatiles().get(9));
        assertSame(opened, magellan.getUI().getMetatileCanvas().getMetatile());

        // A press on cell (3,2) stamps metatile 9 on the block from (2,2).
        click(magellan.mapEditor, 3*16 + 4, 2*16 + 4);
        // Map cells are 16 pixels, so the press lands at row 2, column 3. Metatile cell [1][1],
        // which holds 7, goes to map [3][3].
        assertEquals(7, magellan.mapEditor.getMap()[3][3]);
        assertEquals(0, magellan.mapEditor.getMap()[2][2]);
    }

    private void paste(String text) {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
        new PasteMetatileAction("Paste", magellan, magellan.mapEditor, magellan.dataSet, magellan.preferences) {
            @Override
            protected void showError(String title, String message) {
                errors.add(message);
            }
        }.actionPerformed(new ActionEvent(magellan, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    void pasteFillsTheOpenMetatileAsOneUndoStepAndRefusesBadText() {
        magellan.setMetatileMode(2);
        MetatileCanvas canvas = magellan.getUI().getMetatileCanvas();
        // The test expects the comma, the line break and the '>' to leave just four numbers,
        // filled row by row. A single undo clears all four, so the paste counts as one step.
        paste("1, >2\n3 4");
        assertArrayEquals(new int[][] {{1, 2}, {3, 4}}, magellan.dataSet.getMetatiles().get(0));
        canvas.undo();
        assertArrayEquals(new int[2][2], magellan.dataSet.getMetatiles().get(0));

        // Three numbers can't fill a 2x2 metatile, and the second refusal must quote '800'.
        // Neither paste may change the metatile.
        paste("1 2 3");
        paste("1 2 3 800");
        assertEquals(2, errors.size());
        assertTrue(errors.get(1).contains("'800'"), errors.get(1));
        assertArrayEquals(new int[2][2], magellan.dataSet.getMetatiles().get(0));
    }

    @Test
    void canvasCellsTakeThePickedCharacterAndUndoAndRedoByStroke() {
        // Nine 32-pixel columns, the first holding row labels, give eight characters per row, so x
        // = 3*32+4 is character 2. In the 100x100 canvas, the test expects (10,10) to hit the
        // top-left cell and (60,60) the bottom-right one.
        magellan.getUI().getCharacterPicker().setSize(9*32, 32*32);
        magellan.setMetatileMode(2);
        MetatileCanvas canvas = magellan.getUI().getMetatileCanvas();
        canvas.setSize(100, 100);
        click(magellan.getUI().getCharacterPicker(), 3*32 + 4, 4);      // character 2
        click(canvas, 10, 10);
        click(magellan.getUI().getCharacterPicker(), 4*32 + 4, 4);      // character 3
        click(canvas, 60, 60);
        int[][] metatile = canvas.getMetatile();
        assertArrayEquals(new int[][] {{2, 0}, {0, 3}}, metatile);

        // Each click is one stroke, so each undo takes back one cell in the same array; redo
        // restores the first stroke.
        canvas.undo();
        assertArrayEquals(new int[][] {{2, 0}, {0, 0}}, metatile);
        canvas.undo();
        assertArrayEquals(new int[2][2], metatile);
        assertFalse(canvas.canUndo());
        canvas.redo();
        assertArrayEquals(new int[][] {{2, 0}, {0, 0}}, metatile);
    }

    @Test
    void tripleClickButtonFiresRightClickAndDoubleClickActions() {
        List<String> fired = new ArrayList<>();
        TripleClickButton button = new TripleClickButton("", recorder("left", fired), recorder("right", fired), recorder("double", fired));
        // A right-button release fires the right action, a two-click event fires the double
        // action, and a three-click event fires nothing. No event here fires the left action.
        mouse(button, MouseEvent.MOUSE_RELEASED, 1, 1, MouseEvent.BUTTON3, 1);
        mouse(button, MouseEvent.MOUSE_CLICKED, 1, 1, MouseEvent.BUTTON1, 2);
        mouse(button, MouseEvent.MOUSE_CLICKED, 1, 1, MouseEvent.BUTTON1, 3);
        assertEquals(List.of("right", "double"), fired);
    }

    private static Action recorder(String name, List<String> fired) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                fired.add(name);
            }
        };
    }

}
