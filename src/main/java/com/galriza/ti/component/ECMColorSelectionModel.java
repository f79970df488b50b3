/*
 * Passes every color set on this model after construction through Globals.getECMSafeColor, so a
 * JColorChooser using it holds only converted colors.
 */
package com.galriza.ti.component;

import com.galriza.ti.util.Globals;

import java.awt.Color;

import javax.swing.colorchooser.DefaultColorSelectionModel;

/**
 * <p>
 * A color selection model for the standard Color dialog that translates
 * whatever color the user picked into a color that is valid in
 * Extended Color Mode.
 * </p>
 * <p>
 * Pass it to the constructor 
 * <code>JColorChooser(ColorSelectionModel)</code>.
 * </p>
 */
public class ECMColorSelectionModel extends DefaultColorSelectionModel {

    public ECMColorSelectionModel(Color initialColor) {
        super(initialColor);
    }

    @Override
    public void setSelectedColor(Color color) {
        // Converting here covers picks from every chooser panel, and the change listeners see the
        // converted color.
        super.setSelectedColor(Globals.getECMSafeColor(color));
    }

}//end of ECMColorSelectionModel class
