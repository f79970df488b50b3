/*
 * Tests the CharPad import: File > Import CharPad... run through the real main window, the
 * importer's refusals, and the parser's rules for tile maps, implicit tiles and plain maps.
 */
package com.galriza.ti;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galriza.ti.actions.importing.ImportCharPadAction;
import com.galriza.ti.importers.CharPadImporter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tests CharPad import in two ways. importFile writes bytes built by ctm into the temporary
 * directory and runs the Import CharPad action on the main window; its subclass returns that file
 * instead of opening a chooser, and records messages instead of showing them. The tests then read
 * the window's data set and map. The parse tests call CharPadImporter.parse on the same built
 * bytes. JUnit makes a new instance for each test, so each test starts with a fresh window and an
 * empty errors list.
 */
class CharPadImportTest {

    @TempDir
    File tempDir;                           // holds the CTM files handed to the action

    private final Magellan magellan = new Magellan();      // the main window under test
    private final List<String> errors = new ArrayList<>(); // messages the action would show

    /**
     * Builds a CTM version-5 file. Character n's pattern has pixel column n set in every row.
     */
    static byte[] ctm(int flags, int colouring, int charCount, int tileCount, int tileWidth, int tileHeight,
            int mapWidth, int mapHeight, int[] tiles, int[] map) {
        // The buffer is sized exactly: 20 header bytes, 9 bytes per character (8 pattern rows and
        // one attribute), 2 per tile cell, one colour byte per tile when colouring is 1, and 2 per
        // map cell. The first test's file comes to 20+27+2+0+8 = 57 bytes. With no slack, dropping
        // the last byte cuts into the map.
        ByteBuffer buffer = ByteBuffer.allocate(20 + charCount*9 + (tiles != null ? tiles.length*2 : 0)
                + (colouring == 1 ? tileCount : 0) + map.length*2).order(ByteOrder.LITTLE_ENDIAN);
        // The header is laid out as parse reads it: signature, version 5, four zero bytes,
        // colouring at offset 8, flags at 9, then both counts minus one and the little-endian tile
        // and map sizes, up to offset 19.
        buffer.put("CTM".getBytes()).put((byte) 5).put(new byte[4]).put((byte) colouring).put((byte) flags)
                .putShort((short) (charCount-1)).putShort((short) (tileCount-1))
                .put((byte) tileWidth).put((byte) tileHeight).putShort((short) mapWidth).putShort((short) mapHeight);
        for (int n=0; n<charCount; n++) {
            for (int row=0; row<8; row++) {
                // Bit 7 is the leftmost pixel, so character n gets column n%8 set in every row.
                // Character 2 is 0x20, which is why the first test finds a 1 at row 7, column 2 of
                // character 34.
                buffer.put((byte) (0x80 >> (n%8)));
            }
        }
        buffer.put(new byte[charCount]);
        for (int i=0; tiles != null && i<tiles.length; i++) {
            buffer.putShort((short) tiles[i]);
        }
        buffer.put(new byte[colouring == 1 ? tileCount : 0]);
        for (int cell : map) {
            buffer.putShort((short) cell);
        }
        return buffer.array();
    }

    /** Runs File > Import CharPad... on the specified file contents. */
    private void importFile(byte[] contents) throws Exception {
        File file = new File(tempDir, "test.ctm");
        Files.write(file.toPath(), contents);
        // Overriding these two hooks lets the action read the written file with no dialog, and
        // sends its messages into errors.
        new ImportCharPadAction("Import", magellan, magellan.mapEditor, magellan.dataSet, magellan.preferences) {
            @Override
            protected File getFileFromChooser(File dir, int mode, String[] exts, String description, boolean save) {
                return file;
            }

            @Override
            protected void showError(String title, String message) {
                errors.add(message);
            }
        }.actionPerformed(new ActionEvent(magellan, ActionEvent.ACTION_PERFORMED, null));
    }

    @Test
    void importPlacesCharactersAndMapAtTheStartOfTheCharacterSet() throws Exception {
        // The range 32 to 159 holds 128 characters. The file's characters 0 to 2 land at 32 to 34,
        // and each map cell gains 32, so {0, 1, 2, 1} becomes {{32, 33}, {34, 33}}.
        magellan.preferences.setCharacterSetRange(32, 159);
        importFile(ctm(0, 0, 3, 1, 1, 1, 2, 2, new int[] {0}, new int[] {0, 1, 2, 1}));

        assertEquals(List.of(), errors);
        assertEquals(1, magellan.dataSet.getCharGrids().get(32)[0][0]);
        assertEquals(1, magellan.dataSet.getCharGrids().get(34)[7][2]);
        assertEquals(3, magellan.dataSet.getCharGrids().size());
        assertArrayEquals(new int[][] {{32, 33}, {34, 33}}, magellan.mapEditor.getMap());
        assertTrue(magellan.getTitle().endsWith("*"));
    }

    @Test
    void importRefusesFilesThatDoNotFitOrAreNoCharPadFiles() throws Exception {
        magellan.preferences.setCharacterSetRange(32, 159);
        // 129 characters is one more than the 128 in the range, so the action is expected to
        // refuse with a message naming the count. Neither refusal may touch the data set or the
        // blank 24x32 map.
        importFile(ctm(0, 0, 129, 1, 1, 1, 1, 1, new int[] {0}, new int[] {0}));
        importFile("not a CharPad file".getBytes());

        assertTrue(errors.get(0).contains("129 characters"), errors.get(0));
        assertTrue(errors.get(1).contains("not a CharPad"), errors.get(1));
        assertTrue(magellan.dataSet.getCharGrids().isEmpty());
        assertArrayEquals(new int[24][32], magellan.mapEditor.getMap());
    }

    @Test
    void parseExpandsTileMaps() {
        // Two 2x2 tiles from the tile data, with per-tile colours to skip; the map is 2 tiles wide.
        CharPadImporter.CtmData stored = CharPadImporter.parse(
                ctm(1, 1, 4, 2, 2, 2, 2, 1, new int[] {0, 1, 2, 3, 3, 2, 1, 0}, new int[] {1, 0}));
        // Tile 0 is 0,1,2,3 and tile 1 is 3,2,1,0, two cells to a row. Map cell 0 holds tile 1, so
        // columns 0 and 1 get 3,2 over 1,0. Map cell 1 holds tile 0, so columns 2 and 3 get 0,1
        // over 2,3.
        assertArrayEquals(new int[][] {{3, 2, 0, 1}, {1, 0, 2, 3}}, stored.map);

        // CHAREX: tile t is characters t*2 and t*2+1.
        CharPadImporter.CtmData implicit = CharPadImporter.parse(
                ctm(3, 0, 4, 2, 2, 1, 1, 2, null, new int[] {1, 0}));
        // Flags 3 set both bits, and no tile data is written. Each tile is 2x1 and the map is one
        // cell wide by two high, so tile 1 gives the row 2,3 and tile 0 gives the row 0,1.
        assertArrayEquals(new int[][] {{2, 3}, {0, 1}}, implicit.map);
    }

    @Test
    void parseRefusesOtherVersionsShortFilesAndMissingTiles() {
        byte[] version4 = ctm(0, 0, 1, 1, 1, 1, 1, 1, new int[] {0}, new int[] {0});
        version4[3] = 4;
        byte[] whole = ctm(0, 0, 1, 1, 1, 1, 1, 1, new int[] {0}, new int[] {0});
        // Dropping the last byte leaves one of the map's two bytes, so the map is the block found
        // short. missingTile's map names tile 1 in a file that holds only tile 0.
        byte[] cutShort = Arrays.copyOf(whole, whole.length - 1);
        byte[] missingTile = ctm(1, 0, 1, 1, 1, 1, 1, 1, new int[] {0}, new int[] {1});

        assertTrue(assertThrows(IllegalArgumentException.class, () -> CharPadImporter.parse(version4))
                .getMessage().contains("version 4"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> CharPadImporter.parse(cutShort))
                .getMessage().contains("map"));
        assertTrue(assertThrows(IllegalArgumentException.class, () -> CharPadImporter.parse(missingTile))
                .getMessage().contains("tile 1"));
    }

}
