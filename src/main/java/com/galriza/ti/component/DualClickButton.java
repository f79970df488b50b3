/*
 * A button that acts on mouse releases. It registers itself as its own mouse listener, and on a
 * release fires the right-click action for button 3 and the left-click action for any other
 * button. The fired ActionEvent carries the mouse event's timestamp and modifiers, so actions can
 * test keys held during the click, as EditMetatileAction does with Shift and Ctrl.
 */
package com.galriza.ti.component;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * This class implements a push-button that fires one action when right
 * clicked and another when clicked with any other mouse button.
 */
public class DualClickButton extends JButton implements MouseListener {

	protected final Action leftClickAction;		// action fired if the button is left-clicked
	protected final Action rightClickAction;	// action fired if the button is right-clicked
		

	/**
	 * Constructs a new instance of this class.
	 * @param textLabel the button text label (can be empty)
	 * @param leftClickAction the action to be performed if the user clicks
	 * the button with the left mouse button.
	 * @param rightClickAction the action to be performed if the user clicks
	 * the button with the right mouse button.
     */
    public DualClickButton(String textLabel, Action leftClickAction, Action rightClickAction) {
    	super(textLabel);
    	this.leftClickAction = leftClickAction;
    	this.rightClickAction = rightClickAction;
    	// Without this registration mouseReleased never runs, and neither action fires.
    	addMouseListener(this);	// necessary to catch mouse right clicks
    }//end of DualClickButton constructor
    
    
    /** This is just a convenience method to perform the specified action. 
     * @param action the action to be performed if any
     * @param me the current mouse event and any related information
     **/
	protected void fire(Action action, MouseEvent me) {
		// A null action makes that kind of click do nothing.
		if (action != null) {
			// The command string is null. Only the time and modifiers are taken from the mouse
			// event.
			action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, me.getWhen(), me.getModifiers()));
		}
	}

    
    // interface MouseListener //////////////////////////////////////////////////////////////////////////////////////////////    
    /** Fires the right-click action if the right mouse button was released,
      * or the left-click action otherwise.
      * @param me the current mouse event and any related information
      **/
    @Override
	public void mouseReleased(MouseEvent me) {
		// Any button other than the right one, including the middle button, selects
		// leftClickAction.
		fire(me.getButton() == MouseEvent.BUTTON3 ? rightClickAction : leftClickAction, me);
	}

	// other Mouse events that we ignore
	@Override
	public void mousePressed(MouseEvent me) {}
	@Override
	public void mouseClicked(MouseEvent me) {}
	@Override
	public void mouseEntered(MouseEvent me) {}
	@Override
	public void mouseExited(MouseEvent me) {}

}//end of DualClickButton class
