/*
 * Holds the user's choices for this run of the program: the directory that file choosers open in,
 * which follows the last file chosen, and the character set range, which bounds where imported
 * characters go and what the character picker shows. Nothing is saved between runs.
 */
package com.galriza.ti.util;

import java.io.File;

/**
 * This class holds the user's preferences in memory.
 */
public class Preferences {

    private File currentDirectory = new File(System.getProperty("user.home"));   // directory file choosers open in
    private int characterSetStart = 0;      // first character of the chosen character set
    private int characterSetEnd = 255;      // last character of the chosen character set (included)

    /**
     * Returns the directory that file choosers open in.
     * @return the directory of the last file chosen, or the user's home directory at first
     */
    public File getCurrentDirectory() {
        return currentDirectory;
    }

    /**
     * Changes the directory that file choosers open in.
     * @param currentDirectory the directory to remember
     */
    public void setCurrentDirectory(File currentDirectory) {
        this.currentDirectory = currentDirectory;
    }

    /**
     * Returns the first character of the chosen character set.
     * @return the character number
     */
    public int getCharacterSetStart() {
        return characterSetStart;
    }

    /**
     * Returns the last character of the chosen character set.
     * @return the character number (included in the set)
     */
    public int getCharacterSetEnd() {
        return characterSetEnd;
    }

    /**
     * Changes the chosen character set.
     * @param start the first character of the set
     * @param end the last character of the set (included)
     */
    public void setCharacterSetRange(int start, int end) {
        characterSetStart = start;
        characterSetEnd = end;
    }

}//end of Preferences class
