/*
 * Adds a left double-click action to DualClickButton by overriding its empty mouseClicked. Release
 * handling is inherited, so the left-click action still fires on each of the two releases. The
 * double-click action fires in addition, after the second click.
 */
package com.galriza.ti.component;

import java.awt.event.MouseEvent;

import javax.swing.Action;

/**
 * This class implements a DualClickButton that provides an additional action
 * when double clicked with the left mouse button.
 */
public class TripleClickButton extends DualClickButton  {
	
	/**
	 * May be null, in which case fire does nothing.
	 */
	private final Action dblClickAction;	// action fired when button is double clicked
		

	/**
	 * Constructs a new instance of this class.
	 * @param textLabel the button text label (can be empty)
	 * @param leftClickAction the action to be performed if the user clicks
	 * the button with the left mouse button.
	 * @param rightClickAction the action to be performed if the user clicks
	 * the button with the right mouse button.
	 * @param dblClickAction the action to be performed if the user double 
	 * clicks the button with the left mouse button.
     */
    public TripleClickButton(
    		String textLabel, Action leftClickAction, Action rightClickAction, Action dblClickAction) 
    {
    	super(textLabel, leftClickAction, rightClickAction);
    	this.dblClickAction = dblClickAction;
    }//end of TripleClickButton constructor    
    

    // interface MouseListener //////////////////////////////////////////////////////////////////////////////////////////////    
    /** Fires the double-click action when the left mouse button is clicked twice.
      * @param me the current mouse event and any related information
      **/
    @Override
	public void mouseClicked(MouseEvent me) {
    	// Only a click count of exactly 2 fires. A third quick click reports 3 and does not fire
    	// again.
    	if (me.getButton() == MouseEvent.BUTTON1 && me.getClickCount() == 2) {
    		fire(dblClickAction, me);
    	}
	}

}//end of TripleClickButton class
