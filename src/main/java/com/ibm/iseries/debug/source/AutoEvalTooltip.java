package com.ibm.iseries.debug.source;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This class is used to manage a tooltip for auto evaluated variables.
 * Showing a new tip hides the one currently shown, and each tip is
 * hidden again after a fixed time.
 */
public class AutoEvalTooltip
{
	/** 
	 * Inner class for the tooltip 'popup' that extends JPanel and 
	 * is managed by a layered pane.
	 */
	private static class TooltipPopup extends JPanel
		{
			/** Reference to the containing tooltip object. */
			private final AutoEvalTooltip owner;
			
			/**
			 * Construct the tip window, adding the JToolTip instance
			 * passed in to the layout.
			 * 
			 * @param tooltip	The owning tooltip manager.
			 * @param tip	A JToolTip instance.
			 * @param size	The size to set the tip window.
			 */
			public TooltipPopup(AutoEvalTooltip tooltip, JComponent tip, Dimension size)
			{
				// The owner reference is stored with the popup but is not read anywhere in this
				// class.
				owner = tooltip;
				setLayout(new BorderLayout());
				setDoubleBuffered(true);
				setOpaque(true);
				add(tip, BorderLayout.CENTER);
				// A JLayeredPane has no layout manager to size children, so the popup is given its
				// preferred size here and showTip reuses it for its bounds.
				setSize(size);
				return;
			}

			/**
			 * Display the tip window by adding it to the layered pane of the
			 * specified component's root pane at a given position.
			 * 
			 * @param pane		The component whose root pane's layered pane is added to.
			 * @param x			X coordinate to display the tip window
			 * @param y			Y coordinate to display the tip window.
			 */
			public void showTip(JComponent pane, int x, int y)
			{
				// The caller passes screen coordinates, while children of the layered pane are
				// placed in that pane's own coordinates, so the point is converted first.
				Point pt = new Point(x, y);
				SwingUtilities.convertPointFromScreen(pt, 
													  pane.getRootPane().getLayeredPane());
				setBounds(pt.x, pt.y, getSize().width, getSize().height);
				// POPUP_LAYER keeps the tip above ordinary content, and index 0 puts it in front
				// of anything else already in that layer.
				pane.getRootPane().getLayeredPane().add(this,
														JLayeredPane.POPUP_LAYER, 
														0);
			}

			/**
			 * Hide the tip window by removing it from the owning pane.
			 */
			public void hideTip()
			{
				// The bounds are read before removal so the area the tip covered can still be
				// repainted afterwards.
				Container parent = getParent();
				Rectangle r = getBounds();
				// If the tip was never added, or was already removed, there is no parent and
				// nothing happens.
				if (parent != null)
				{
					parent.remove(this);
					// Removing a child does not clear its pixels, so the old area is repainted to
					// erase the tip.
					parent.repaint(r.x, r.y, r.width, r.height);
				}
			}
		}
	
	/** 
	 * Inner class to handle timing for when the tooltip should pop down.
	 */
	private class TooltipTimer implements ActionListener
		{
			/** Timer used to manage how long the tip shows for. */
			public Timer m_tm = null;
		
			/**
			 * Construct the timer object and setup the timout value. 
			 */
			public TooltipTimer()
			{
				super();
				
				// A Swing Timer fires on the event dispatch thread and repeats by default, so
				// actionPerformed stops it to get a single popdown.
				m_tm = new Timer(POPDOWN_TIME, this);
				return;
			}
			
			/** 
			 * The callback from the timer, when the timer goes off we 
			 * tell the parent tooltip to hide.
			 */
			public void actionPerformed(ActionEvent evt)
			{
				m_tm.stop();
				hideTooltip();
				return;
			}
		}
	
	/** The length of time the tip will hang around. */
	private static final int POPDOWN_TIME = 4000;
	
	/** The singleton instance of this class. */
	static AutoEvalTooltip s_instance = new AutoEvalTooltip();

	/** The current tooltip popup instance. */
	private TooltipPopup m_tipWindow = null;
	/** The tooltip UI component. */
	private JToolTip m_tip = null;
	/** The tooltip timer instance. */
	private TooltipTimer m_timer = null;

	/**
	 * Factory method for obtaining the singleton instance.
	 * 
	 * @return the singleton object where all auto eval tool tips are 
	 * 	managed.
	 */
	public static AutoEvalTooltip instance() { return s_instance; }
	
	/**
	 * Construct the tool tip manager. Note there should be 
	 * only one instance of this classs.
	 */
	private AutoEvalTooltip()
	{
		// The one timer is shared by every tip; showTooltip restarts it, so the countdown always
		// belongs to the newest tip.
		m_timer = new TooltipTimer(); 
		return;
	}

	/**
	 * Display the tooltip for the component at at the point specified near 
	 * the mouse X,Y coordinates.The location of all tooltips is as follows:
	 * <pre>
	 * 	          * <-- mouse point
	 *    -----------------
	 *    |               | <-- tip
	 *    -----------------
	 * </pre>
	 * 
	 * @param comp	The component that owns the tooltip.
	 * @param mouse_x X coordinate for the mouse position.
	 * @param mouse_y Y coordinate for the mouse position.
	 * @param text	Text to display in the tooltip.
	 */
	public void showTooltip(JComponent comp, int mouse_x, int mouse_y,
						    String text)
	{
		int popup_height_adjust;
		int popup_width_adjust;
		Point loc;
		Point p;
		Dimension scrSize;
		boolean left_to_right;

		/*
		 * Use comp.isShowing() to ensure this component is visible.
		 */
		if (comp == null || !comp.isShowing())
			return;
		
		// getLocationOnScreen throws when the component is not showing, which is why the isShowing
		// check above must stay ahead of it.
		loc = comp.getLocationOnScreen();
		scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		p = new Point();

		left_to_right = comp.getComponentOrientation().isLeftToRight();
			
		// Only one tip exists at a time, so the previous one is removed and its timer stopped
		// before the new one is built.
		hideTooltip();

		// The tip comes from the component so it gets that component's tooltip look.
		m_tip = comp.createToolTip();
		m_tip.setTipText(text);
		
		Dimension sz = m_tip.getPreferredSize();
		
		m_tipWindow = new TooltipPopup(this, m_tip, sz);

		/* The popup dialog normally appears below and right of the cursor. */
		p.x = loc.x + mouse_x;
		// Mouse coordinates are relative to comp, so the component's screen origin is added; comp
		// at (100,200) and mouse at (30,40) give (130,240), then 260 after the cursor offset
		// below.
		p.y = loc.y + mouse_y;

		/*
		 * Normally the top left corner of the popup will show just below and 
		 * to the right of the cursor.  So, in order to compensate for the area
		 * the cursor occupies, offset the popup a bit.
		 */
		p.y += 20;
		
		/* In right to left mode show the popup to the left of the cursor if it fits. */
		if (!left_to_right) 
		{
			// The shift is made only if the tip's left edge stays at x >= 0; otherwise it stays
			// right of the cursor.
			if (p.x - sz.width >= 0) 
			{
				p.x -= sz.width;
			}
		}

		/* If popup will show off screen move it left or up. */
		if ((p.x + sz.width) > scrSize.width)
				p.x -= sz.width;
			
		// Moving up by height plus 20 also cancels the 20 pixel cursor offset, which puts the
		// tip's bottom edge at the mouse y.
		if ((p.y + sz.height) > scrSize.height)
				p.y -= (sz.height + 20);

		/*
		 * If the popup will be obscured by the edge of the enclosing frame,
		 * get the distance by which the popup must be "moved out" of the
		 * edge before showing it.
		 */
		Rectangle rect = new Rectangle();
		
		// The window's size equals the tip's preferred size set in the constructor, so this
		// rectangle matches what will be shown.
		rect.setBounds(p.x, p.y,
					   m_tipWindow.getBounds().width, 
					   m_tipWindow.getBounds().height);
		// Both adjustments are computed from the position after the screen checks, and only
		// positive values move the tip.
		popup_height_adjust = getPopupFitHeight(rect, comp);
		popup_width_adjust = getPopupFitWidth(rect, comp);
		
		/* If popup must be adjusted, move it up or left as much as is needed */
		if (popup_height_adjust > 0)
		    p.y -= popup_height_adjust;
		if (popup_width_adjust > 0)
		    p.x -= popup_width_adjust; 
		
		m_tipWindow.showTip(comp, p.x, p.y);
		// restart resets the full POPDOWN_TIME countdown even when the timer is already running.
		m_timer.m_tm.restart();
		return;
	}
	
	/** 
	 * Called to hide the tooltip window.
	 */
	void hideTooltip()
	{
		// A repeat call, or a call from the timer after a manual hide, is a no-op because the
		// window reference is cleared below.
		if (m_tipWindow != null) 
		{
			m_timer.m_tm.stop();
			m_tipWindow.hideTip();
			// The UI is uninstalled so the discarded tooltip releases whatever its UI delegate
			// installed on it.
			m_tip.getUI().uninstallUI(m_tip);
			m_tip = null;
			m_tipWindow = null;
		}
		return;
	}

	/**
	 * Helper method that figures out how much a popup tip must be 
	 * adjusted upward if it is to fit in the given bounds on the screen.
	 *
	 * @param frameBounds	The bounds to contain the popup.
	 * @param popupRect		The rectangle describing the position 
	 * 						of the popup.
	 * @return the distance by which the popup must be
	 *   adjusted vertically.
	 */
	private int getHeightAdjust(Rectangle frameBounds,
								Rectangle popupRect)
	{
		int heightAdj = 0;

		if (popupRect.y < frameBounds.y ||
			(popupRect.y + popupRect.height) > (frameBounds.y + frameBounds.height)) 
		{
			/*
			 * Popup won't fit to contained frame, so get how much it will
			 * need to be moved.
			 */
			heightAdj = (popupRect.y + popupRect.height) -
						(frameBounds.y + frameBounds.height);
			// Worked number: popup bottom at 820 and frame bottom at 800 give 20, plus 5, so the
			// popup moves up 25.
			heightAdj += 5;	/* A little breathing space too. */
		}
		return(heightAdj);
	}

	/**
	 * Helper method that figures out how much a popup tip must be 
	 * adjusted left if it is to fit in the given bounds on the screen.
	 *
	 * @param frameBounds	The bounds to contain the popup.
	 * @param popupRect		The rectangle describing the position 
	 * 						of the popup.
	 * @return the distance by which the popup must be
	 *   adjusted left or right.
	 */
	private int getWidthAdjust(Rectangle frameBounds,
							   Rectangle popupRect)
	{
		int widthAdj = 0;

		if (popupRect.x < frameBounds.x || 
			(popupRect.x + popupRect.width) > (frameBounds.x + frameBounds.width)) 
		{
			/*
			 * Popup won't fit to contained frame, so get how much it will
			 * need to be moved.
			 */
			widthAdj = (popupRect.x + popupRect.width) -
					   (frameBounds.x + frameBounds.width);
			widthAdj += 5;	// A little breathing space too. 
		}
		return(widthAdj);
	}

	/**
	 * A helper method that figures out how much a popup tip must be moved 
	 * up in order to fit the popup completely on the containing window.
	 * 
	 * @param popupRect		The popup window bounds.
	 * @param origComp		The component to anchor the popup to.
	 * @return the distance by which the popup must be
	 *   adjusted vertically.  If the popup won't be obscured, this method
	 *   will return 0.
	 */
	private int getPopupFitHeight(Rectangle popupRect, Component origComp)
	{
		int heightAdjBy = 0;
		Component c;

		/* Find the first enclosing Frame if there is one. */
		for (c = origComp.getParent(); 		// Walk up from the original component
			 c != null;						// Until we find a frame
			 c = c.getParent())
		{
			// Only a JFrame ancestor is checked; if none is found the result stays 0 and the popup
			// is not moved.
			if (c instanceof JFrame)
			{
				/* 
				 * We have a frame, see if we need to adjust the popup to 
				 * see it all.
				 */
				heightAdjBy = getHeightAdjust(((JFrame) c).getBounds(),
											  popupRect);
				break;
			}
		}
		return heightAdjBy;
	}

	/**
	 * A helper method that will determine if a popup window needs
	 * to be moved either left or right in order to fit completely on the 
	 * screen.
	 * 
	 * @param popupRect		The popup window bounds.
	 * @param origComp		The component to anchor the popup to.
	 * @return the distance by which the popup must be
	 *   adjusted horizontally.  If the popup won't be obscured, this 
	 *   method will return 0.
	 */
	private int getPopupFitWidth(Rectangle popupRect, Component origComp)
	{
		int widthAdjBy = 0;
		Component c;
		
		/* Find the first enclosing Frame if there is one. */
		for (c = origComp.getParent(); 		// Walk up from the original component
			 c != null;						// Until we find a frame
			 c = c.getParent())
		{
			if (c instanceof JFrame)
			{
				/* We have a frame, see if we need to adjust the popup to see it all. */
				widthAdjBy = getWidthAdjust(((JFrame) c).getBounds(), popupRect);
				break;
			}
		}
		return widthAdjBy;
	}
}
