/*
 * Reads CharPad project files (CTM, version 5) and loads them into the editor. Parsing is kept
 * apart from importing, so that the caller can check the character count against the chosen
 * character set before anything changes. The parser expands a tile map into character numbers, and
 * refuses a file that is not a whole version-5 file with a message meant for the user. The import
 * stores each pattern at firstChar plus its number and shifts every map cell by firstChar.
 */
package com.galriza.ti.importers;

import com.galriza.ti.component.MapEditor;
import com.galriza.ti.util.DataSet;
import com.galriza.ti.util.Globals;
import com.galriza.ti.util.Preferences;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This class parses CharPad (CTM) version-5 files and imports their
 * character patterns and map into the editor.
 */
public class CharPadImporter {

    /** The parsed contents of a CTM file that the editor imports. */
    public static class CtmData {
        /** The number of characters in the file. */
        public final int charCount;
        /** The 8x8 pattern of each character, top row first, 1 for a set pixel. */
        public final int[][][] patterns;
        /** The map as character numbers counted from 0, row by row. */
        public final int[][] map;

        CtmData(int[][][] patterns, int[][] map) {
            this.charCount = patterns.length;
            this.patterns = patterns;
            this.map = map;
        }
    }//end of inner class CtmData

    private static final int FLAG_TILESYS = 1;  // the map holds tile numbers
    private static final int FLAG_CHAREX = 2;   // tiles are stored implicitly, tile t being characters t*w*h onward
    private static final int COLOURING_PER_TILE = 1;    // colouring method that stores one colour byte a tile

    private final MapEditor mapEditor;      // receives the imported map
    private final DataSet dataSet;          // receives the imported patterns

    /**
     * Constructs a new instance of this class.
     * @param mapEditor the map editor that receives the map
     * @param dataSet the data set that receives the character patterns
     * @param preferences the user's preferences (the caller checks the character set range)
     */
    public CharPadImporter(MapEditor mapEditor, DataSet dataSet, Preferences preferences) {
        this.mapEditor = mapEditor;
        this.dataSet = dataSet;
    }

    /**
     * Parses the contents of a CTM version-5 file.
     * @param data the whole file
     * @return the characters and the map, expanded to character numbers
     * @throws IllegalArgumentException if the data is not a valid CTM version-5 file
     */
    public static CtmData parse(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 3 || data[0] != 'C' || data[1] != 'T' || data[2] != 'M') {
            throw new IllegalArgumentException("This is not a CharPad (CTM) file.");
        }//end of if clause
        require(buffer, 20, "header");
        if (data[3] != 5) {
            throw new IllegalArgumentException(
                    "This CharPad file has format version " + data[3] + "; only version 5 can be imported.");
        }//end of if clause
        int colouring = data[8];
        int flags = data[9];
        buffer.position(10);
        int charCount = (buffer.getShort() & 0xFFFF) + 1;
        int tileCount = (buffer.getShort() & 0xFFFF) + 1;
        int tileWidth = buffer.get() & 0xFF;
        int tileHeight = buffer.get() & 0xFF;
        int mapWidth = buffer.getShort() & 0xFFFF;
        int mapHeight = buffer.getShort() & 0xFFFF;
        int tileCells = tileWidth*tileHeight;

        require(buffer, charCount*8, "character patterns");
        int[][][] patterns = new int[charCount][8][8];
        for (int[][] pattern : patterns) {
            for (int[] row : pattern) {
                int bits = buffer.get();
                // Bit 7 is the leftmost pixel.
                for (int col=0; col<8; col++) {
                    row[col] = (bits >> (7-col)) & 1;
                }//end of for loop
            }//end of for loop
        }//end of for loop
        require(buffer, charCount, "character attributes");
        buffer.position(buffer.position() + charCount);    // colours and materials are not imported

        int[][] tiles = null;
        if ((flags & FLAG_CHAREX) == 0) {
            require(buffer, tileCount*tileCells*2, "tile data");
            tiles = new int[tileCount][tileCells];
            for (int[] tile : tiles) {
                for (int i=0; i<tileCells; i++) {
                    tile[i] = buffer.getShort() & 0xFFFF;
                }//end of for loop
            }//end of for loop
        }//end of if clause
        if (colouring == COLOURING_PER_TILE) {
            require(buffer, tileCount, "tile colours");
            buffer.position(buffer.position() + tileCount);     // not imported
        }//end of if clause

        require(buffer, mapWidth*mapHeight*2, "map");
        boolean tileMap = (flags & FLAG_TILESYS) != 0;
        // Each tile covers tileWidth x tileHeight characters, so a tile map grows by that much.
        int cellWidth = tileMap ? tileWidth : 1;
        int cellHeight = tileMap ? tileHeight : 1;
        int[][] map = new int[mapHeight*cellHeight][mapWidth*cellWidth];
        for (int row=0; row<mapHeight; row++) {
            for (int col=0; col<mapWidth; col++) {
                int value = buffer.getShort() & 0xFFFF;
                if (!tileMap) {
                    map[row][col] = value;
                    continue;
                }//end of if clause
                if (value >= tileCount) {
                    throw new IllegalArgumentException("The map names tile " + value
                            + ", but the file holds only " + tileCount + " tiles.");
                }//end of if clause
                for (int i=0; i<tileCells; i++) {
                    map[row*tileHeight + i/tileWidth][col*tileWidth + i%tileWidth] =
                            (tiles != null) ? tiles[value][i] : value*tileCells + i;
                }//end of for loop
            }//end of for loop
        }//end of for loop
        return new CtmData(patterns, map);
    }

    /**
     * Checks that the file holds the whole of the next block.
     * @param buffer the file, positioned at the block
     * @param length the block's length in bytes
     * @param block the block's name, for the message
     * @throws IllegalArgumentException if the file ends before the block does
     */
    private static void require(ByteBuffer buffer, int length, String block) {
        if (buffer.remaining() < length) {
            throw new IllegalArgumentException(
                    "The file is cut short in its " + block + "; it is not a whole CharPad (CTM) file.");
        }//end of if clause
    }

    /**
     * Stores the parsed characters from firstChar on, and replaces the map
     * editor's map with the parsed map, each cell shifted by firstChar.
     * @param ctm the parsed file
     * @param firstChar the character number that the file's character 0 becomes
     */
    public void importCharPad(CtmData ctm, int firstChar) {
        for (int n=0; n<ctm.charCount; n++) {
            dataSet.getCharGrids().put(firstChar + n, ctm.patterns[n]);
        }//end of for loop
        int[][] map = Globals.cloneGrid(ctm.map);
        for (int[] row : map) {
            for (int col=0; col<row.length; col++) {
                row[col] += firstChar;
            }//end of for loop
        }//end of for loop
        mapEditor.setMap(map);
    }

}//end of CharPadImporter class
