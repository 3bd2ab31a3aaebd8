/*
 * Draws a breakpoint marker as a seven-point polygon whose outline is computed per size and
 * shifted to the paint position. Enabled markers are filled in the given color and outlined in
 * dark gray; disabled ones are only outlined, in the given color. The previous Graphics color is
 * restored after each paint.
 */
package com.ibm.iseries.debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class BreakpointIcon implements Icon
{
  /**
   * Base outline relative to (0,0), built by setSize; pointX and pointY are scratch arrays
   * overwritten by every paint.
   */
  private int[]   baseX = new int[7];
  private int[]   pointX = new int[7];
  private int[]   baseY = new int[7];
  private int[]   pointY = new int[7];
  private Color   m_color = null;
  private boolean m_enabled = true;
  private boolean m_visible = true;
  private int     m_size = 0;
  
  public BreakpointIcon(int size)
  {
    this(size, null, true);
  }
  
  public BreakpointIcon(int size, Color color, boolean enabled)
  {
    m_size = size;
    m_color = color;
    m_enabled = enabled;
    setSize(m_size);
  }
  
  public void setColor(Color color)
  {
    m_color = color;
  }
  
  public void setEnabled(boolean enabled)
  {
    m_enabled = enabled;
  }
  
  public void setVisible(boolean visible)
  {
    m_visible = visible;
  }
  
  /**
   * For s = 12 the outline is x {0,0,6,6,12,6,6} and y {9,3,3,0,7,12,9}: a bar from the left edge
   * joined to a right-pointing head. Only the outline is recomputed; the reported width and height
   * stay at the constructor's size.
   */
  public void setSize(int s)
  {
    baseX[0] = 0;
    baseX[1] = 0;
    baseX[4] = s;
    baseX[2] = baseX[4] - (s/2);
    baseX[3] = baseX[2];
    baseX[5] = baseX[2];
    baseX[6] = baseX[2];
    
    baseY[0] = s - (s/4);
    baseY[1] = (s/4);
    baseY[2] = baseY[1];
    baseY[3] = 0;
    baseY[4] = (s/2)+1;
    baseY[5] = s;
    baseY[6] = baseY[0];
  }
  
  public int getIconHeight()
  {
    return m_size;
  }
  
  public int getIconWidth()
  {
    return m_size;
  }
  
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    paint(m_enabled, m_color, g, x, y);
  }
  
  /**
   * Uses its arguments rather than m_enabled and m_color, so a caller can draw the same shape in
   * another state or color; paintIcon passes the stored values.
   */
  public void paint(boolean enabled, Color color, Graphics g, int x, int y)
  {
    // An invisible icon paints nothing and leaves the Graphics untouched.
    if ( !m_visible )
    {
      return;
    }
    
    Color oldColor = g.getColor();
      
    pointX[0] = baseX[0] + x;
    pointX[1] = baseX[1] + x;
    pointX[2] = baseX[2] + x;
    pointX[3] = baseX[3] + x;
    pointX[4] = baseX[4] + x;
    pointX[5] = baseX[5] + x;
    pointX[6] = baseX[6] + x;
      
    if ( enabled )
    {
      // Fill and outline use slightly different y shifts: the fill moves points 0, 1, 2 and 6 down
      // a pixel, the outline points 1, 2 and 3.
      pointY[0] = baseY[0] + y + 1;
      pointY[1] = baseY[1] + y + 1;
      pointY[2] = baseY[2] + y + 1;
      pointY[3] = baseY[3] + y;
      pointY[4] = baseY[4] + y;
      pointY[5] = baseY[5] + y;
      pointY[6] = baseY[6] + y + 1;
        
      g.setColor(color);
      g.fillPolygon(pointX, pointY, pointY.length);
      pointY[0] = baseY[0] + y;
      pointY[1] = baseY[1] + y + 1;
      pointY[2] = baseY[2] + y + 1;
      pointY[3] = baseY[3] + y + 1;
      pointY[4] = baseY[4] + y;
      pointY[5] = baseY[5] + y;
      pointY[6] = baseY[6] + y;

      g.setColor(Color.darkGray);
      g.drawPolygon(pointX, pointY, pointY.length);
      
      g.setColor(oldColor);
    }
    else
    {
      pointY[0] = baseY[0] + y;
      pointY[1] = baseY[1] + y + 1;
      pointY[2] = baseY[2] + y + 1;
      pointY[3] = baseY[3] + y + 1;
      pointY[4] = baseY[4] + y;
      pointY[5] = baseY[5] + y;
      pointY[6] = baseY[6] + y;
      
      g.setColor(color);
      g.drawPolygon(pointX, pointY, pointY.length);
      
      g.setColor(oldColor);
    }
  }
}
