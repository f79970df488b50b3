/*
 * Shows the characters from firstChar to lastChar as a grid of COLS columns per row, with a label
 * cell in front of each row, in a panel meant to sit inside a scroll pane. No child components are
 * laid out. Each visible cell is painted by copying the look of its character button onto one
 * reusable stamp button and drawing it through a CellRendererPane. Row labels are made on demand
 * and cached. Mouse presses and tooltips map a point back to a character using the same cell width
 * and offset as painting, and setSelectedChar scrolls a cell into view.
 */
package com.galriza.ti.component;

import com.galriza.ti.util.Globals;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.function.IntFunction;

import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class provides a scrollable character picker that shows a range of
 * characters in rows of COLS cells, each row preceded by a row label. Cells 
 * are painted by stamping the look of the given character buttons.
 *
 * @see JButton
 * @see JLabel
 */
public class CharacterPicker extends JPanel {

    /** The number of columns used to display characters. */
    public static final int COLS = 8;

    /** The uniform height of all table cells containing characters (in pixels),
     * taken from the height defined in Globals for the DM tool.
     */
    public static final int CELL_HEIGHT = Globals.DM_TOOL.height;


    /** Implementations of this interface are passed to the constructor of this
     * class to listen to characters clicked in this character picker.
     */
    public interface Listener {
        /** Notifies the listener that the user picked a character.
         * @param charNum the character number
         * @param evt the MouseEvent that occurred
         */
        public void characterPicked(int charNum, MouseEvent evt);
    }//end of inner interface listener


    /**
     * Indexed by absolute character number, not by position in the range, so the array must reach
     * at least lastChar.
     */
    private final JButton[] charButtons;        // buttons whose look is painted for each character
    private final IntFunction<JLabel> rowLabelFactory;  // creates row header labels as needed
    private final Listener listener;           // user's client picker listener
    private final CellRendererPane rendererPane = new CellRendererPane();  // table cell painter
    private final JButton stamp = new JButton();    // reusable "cell stamp" button for painting
    /**
     * Cleared by setRange, because a new firstChar changes which character starts each row.
     */
    private final HashMap<Integer,JLabel> rowLabels = new HashMap<>();  // cached row labels by first character of the row
    private int firstChar;                      // first character index to display (included)
    private int lastChar;                       // last character index to display (included)
    private int selectedChar = -1;              // character index selected by the user


    /** Constructs a new instance of this class.
     *
     * @param buttons buttons whose look represents each character, indexed by character number
     * @param rowLabelFactory a function to create row labels on demand
     * @param firstChar first character to be displayed
     * @param lastChar last character to be displayed
     * @param clientListener listener to be notified of user-selected characters
     */
    public CharacterPicker (
            JButton[] buttons, 
            IntFunction<JLabel> rowLabelFactory, 
            int firstChar, 
            int lastChar,
            Listener clientListener) 
    {
        super(null);        // no layout manager; cells are painted directly
        this.charButtons = buttons;
        this.rowLabelFactory = rowLabelFactory;
        this.listener = clientListener;
        setOpaque(true);
        setBackground(Globals.CLR_COMPONENTBACK);
        // A non-null tooltip text registers the panel with the tooltip manager, so
        // getToolTipText(MouseEvent) is asked for each position.
        setToolTipText("");
        // The renderer pane must be a child of this panel to paint components into it.
        add(rendererPane);
        stamp.setOpaque(true);
        stamp.setMargin(new Insets(0,0,0,0));
        setRange(firstChar, lastChar);

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent evt) {
                int charNum = getCharAt(evt.getPoint());
                // Presses on row labels, on the margins or past lastChar give -1 and are not
                // reported.
                if (charNum != -1) {
                    listener.characterPicked(charNum, evt);
                }//end of if clause
            }//end of mouse listener
        });//end of new mouseAdapter()
    }//end of CharacterPicker constructor


    /**
     * Changes the range of characters displayed in this picker.
     * @param firstChar first character to be displayed
     * @param lastChar last character to be displayed
     */
    public void setRange(int firstChar, int lastChar) {
        this.firstChar = firstChar;
        this.lastChar = lastChar;
        rowLabels.clear();
        // The +1 counts a partial last row. For 158 to 255: (255-158)/8+1 = 13 rows.
        int rowCount = (lastChar-firstChar)/COLS + 1;
        // Nine tool widths hold the label column plus the COLS character columns.
        setPreferredSize(new Dimension(9*Globals.DM_TOOL.width, rowCount*CELL_HEIGHT));
        // revalidate makes an enclosing scroll pane pick up the new preferred size.
        revalidate();  // forces scrollPane to be updated
        repaint();
    }


    /**
     * Changes the character the user selected, and scrolls to the cell
     * where it is located.
     * @param charNum the character number
     */
    public void setSelectedChar(int charNum) {
        // Scrolling happens only when the selection changes, but the panel repaints either way.
        if (charNum != selectedChar) {
            selectedChar = charNum;
            Rectangle bounds = getCellBounds(charNum);
            if (bounds != null) {
                scrollRectToVisible(bounds);
            }//end of if clause
        }
        repaint();
    }


    /**
     * Returns a tooltip message containing the character number under the 
     * mouse pointer (in decimal and hexadecimal).
     * @param evt the mouse event that might need a tooltip.
     */
    @Override
    public String getToolTipText(MouseEvent evt) {
        int charNum = getCharAt(evt.getPoint());
        // For example, 170 gives "170 (>AA)". Null outside characters means no tooltip is shown.
        return (charNum != -1) ? 
               (charNum + " (>" + Integer.toHexString(charNum).toUpperCase() + ")") 
               : null;
    }


    /**
     * Returns the width of each cell in the table, calculated from the total
     * width of this panel, divided by the number of columns PLUS one cell for
     * the row headers in the first column.
     * @return the width of each table cell (in pixels)
     */
    private int getCellWidth() {
        // Dividing by COLS+1 leaves room for the label column. The minimum of 1 stops getCharAt
        // from dividing by zero while the panel has no width yet.
        return Math.max(1, getWidth()/(COLS+1));
    }


    /**
     * Returns the pixel offset relative to the left side of this panel
     * where we paint the first (row header) cell. This offset is needed if the
     * panel is wider than the table, in which case we center the table within
     * the panel rather than painting from zero.
     */
    private int getOffsetX() {
        // Centres the table in the pixels left over by the rounded-down cell width. A 100-pixel
        // panel gives cells of 11, a table of 99 and an offset of 0. A 120-pixel panel gives 13,
        // 117 and 1.
        return (getWidth() - getCellWidth()*(COLS+1))/2;
    }


    /**
     * Returns the character number located at the specified point (x/y) inside
     * this panel. Recall that the table has COLS+1 columns and that its first
     * column is dedicated to the row labels. ALSO note that the panel's width
     * may be larger than the table's width, so we need to adjust the
     * horizontal offset at which we paint the first cell.
     * 
     * @param p the location on this panel.
     * @return the character number, or -1 if there is no character at point p.
     */
    private int getCharAt(Point p) {
        // floorDiv keeps points left of the table negative instead of rounding them toward column
        // 0, and the -1 skips the label column. With offset 0 and cells of 11, x=30 gives 2-1 =
        // column 1.
        int col = Math.floorDiv(p.x - getOffsetX(), getCellWidth()) - 1;
        // Rows have no upper bound here. Rows past the end are caught by the lastChar check below;
        // for example, firstChar 158, row 2, column 3 gives 158+16+3 = 177.
        int row = p.y / CELL_HEIGHT;
        if (col < 0 || col >= COLS || row < 0) {
            return -1;
        }//end of if clause
        int charNum = firstChar + row*COLS + col;
        return (charNum <= lastChar) ? charNum : -1;
    }
    
    
    /**
     * Returns the bounds of the specified character's cell within this panel.
     * 
     * @param charNum the number of the character whose cell we need
     * @return the rectangular frame representing a table cell, or null if the
     * specified character is not currently represented in this table.
     */
    private Rectangle getCellBounds(int charNum) {
        if (charNum < firstChar || charNum > lastChar) {
            return null;
        }//end of if clause
        int i = charNum - firstChar;    // index in table
        int cellWidth = getCellWidth();
        
        // Column i%COLS is shifted right by one cell for the labels, and the row is i/COLS.
        return new Rectangle(
                getOffsetX() + (i%COLS+1)*cellWidth, i/COLS*CELL_HEIGHT,
                cellWidth, CELL_HEIGHT);
    }
    
    
    /**
     * Paints those rows inside the clip area (or all of them, if there is no
     * clip) of this table.
     * @param g the instance of the Graphics class
     */
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g); // paint background
        Rectangle clip = g.getClipBounds();
        int cellW = getCellWidth();
        int offsetX = getOffsetX();
        int rowCount = (lastChar - firstChar) / COLS + 1;
        // Only rows that touch the clip area are painted, which keeps repaints of a long range
        // cheap. The bottom row is clamped to the last row.
        int minRow = (clip != null) ? Math.max(0, clip.y / CELL_HEIGHT) : 0;
        int maxRow = (clip != null) ? Math.min(rowCount-1, (clip.y+clip.height) / CELL_HEIGHT) : (rowCount-1);

        for (int row=minRow; row<=maxRow; row++) {
            int rowChar = firstChar + row*COLS;
            int y = row*CELL_HEIGHT;
            
            // Paint row header:
            JLabel rowHeader = rowLabels.computeIfAbsent(rowChar, rowLabelFactory::apply);
            rendererPane.paintComponent(g, rowHeader, this, offsetX, y, cellW, CELL_HEIGHT, true);
            
            // Paint character cells:
            for (int col=0; col<COLS; col++) {
                int charNum = rowChar + col;
                // The last row may be partial.
                if (charNum > lastChar) break;
                JButton button = charButtons[charNum];
                // The stamp copies icon, text, font, colors and border from the character button,
                // so the cell looks like that button without the button being placed in this
                // panel.
                stamp.setIcon(button.getIcon());
                stamp.setText(button.getText());
                stamp.setFont(button.getFont());
                stamp.setBackground(button.getBackground());
                stamp.setForeground(button.getForeground());
                stamp.setBorder(button.getBorder());
                rendererPane.paintComponent(g, stamp, this,
                        offsetX + (col+1)*cellW, y, cellW, CELL_HEIGHT, true);
            }//end of for loop
        }//end of for loop
    }

}//end of class CharacterPicker
