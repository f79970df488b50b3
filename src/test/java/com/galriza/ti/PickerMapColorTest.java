/*
 * Tests picking characters in the character picker, painting them on the map with undo and redo by
 * stroke, and the rounding of screen colours to ECM colours.
 */
package com.galriza.ti;

import static com.galriza.ti.MetatileTest.click;
import static com.galriza.ti.MetatileTest.mouse;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.galriza.ti.component.CharacterPicker;
import com.galriza.ti.component.ECMColorSelectionModel;
import com.galriza.ti.component.MapEditor;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Checks through the main window that the picker maps a point to a character and ignores its label
 * column, that map strokes paint the picked character and undo one stroke at a time, and that the
 * ECM colour model rounds colours.
 */
class PickerMapColorTest {

    private final Magellan magellan = new Magellan();      // the main window under test

    @Test
    void pickerPicksTheCharacterUnderThePointerButNotARowLabel() {
        CharacterPicker picker = magellan.getUI().getCharacterPicker();
        picker.setSize(9*32, 32*32);
        // Row 1 starts at character 8, and x = 3*32+4 is its third character, so 10.
        click(picker, 3*32 + 4, 32 + 4);        // row 1 (8 onward), third character column
        assertEquals(10, magellan.getUI().getActiveCharacter());
        click(picker, 4, 2*32 + 4);             // the label of row 2
        assertEquals(10, magellan.getUI().getActiveCharacter());
    }

    @Test
    void mapPaintsThePickedCharacterAndUndoesByStroke() {
        CharacterPicker picker = magellan.getUI().getCharacterPicker();
        MapEditor map = magellan.mapEditor;
        picker.setSize(9*32, 32*32);
        click(picker, 2*32 + 4, 4);             // character 1
        // Map cells are 16 pixels. The drag from (4,4) to (20,4) paints cells 0 and 1 of row 0 as
        // one stroke, and the click at (4,20) paints row 1, column 0.
        mouse(map, MouseEvent.MOUSE_PRESSED, 4, 4, MouseEvent.BUTTON1, 1);
        mouse(map, MouseEvent.MOUSE_DRAGGED, 20, 4, MouseEvent.BUTTON1, 1);
        mouse(map, MouseEvent.MOUSE_RELEASED, 20, 4, MouseEvent.BUTTON1, 1);
        click(picker, 3*32 + 4, 4);             // character 2
        click(map, 4, 20);
        assertArrayEquals(new int[] {1, 1, 0}, Arrays.copyOf(map.getMap()[0], 3));
        assertEquals(2, map.getMap()[1][0]);

        // The first undo takes back only the click; the second takes back the whole drag.
        map.undo();
        assertEquals(0, map.getMap()[1][0]);
        assertEquals(1, map.getMap()[0][1]);
        map.undo();
        assertArrayEquals(new int[24][32], map.getMap());
        map.redo();
        assertEquals(1, map.getMap()[0][1]);
        assertEquals(0, map.getMap()[1][0]);
    }

    @Test
    void screenColoursAreRoundedToEcmColours() {
        // Per channel, 200/17 rounds to 12, giving 204; 100/17 rounds to 6, giving 102; and 7/17
        // rounds to 0. This is the rounding of Globals.getECMSafeColor.
        ECMColorSelectionModel model = new ECMColorSelectionModel(Color.BLACK);
        model.setSelectedColor(new Color(200, 100, 7));
        assertEquals(new Color(204, 102, 0), model.getSelectedColor());
    }

}
