package com.ibm.iseries.debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.Icon;

/**
 * Square colour sample of m_size pixels with a dark outline, filled flat or, with the gradient on,
 * shading from white at the top to the colour at the bottom.
 */
public class BreakpointSwatchIcon implements Icon
{
  private Color   m_color = Color.black;
  private boolean m_gradient = false;
  private int     m_size = 0;

  public BreakpointSwatchIcon(int size)
  {
    m_size = size;
  }

  public void setColor(Color color)
  {
    m_color = color;
  }

  public void setGradient(boolean gradient)
  {
    m_gradient = gradient;
  }

  public int getIconHeight()
  {
    return m_size;
  }

  public int getIconWidth()
  {
    return m_size;
  }

  /**
   * The Graphics colour and paint are restored afterwards.
   */
  public void paintIcon(Component c, Graphics g, int x, int y)
  {
    Color oldColor = g.getColor();

    // A Graphics that is not a Graphics2D gets the flat fill even with the gradient on.
    if (m_gradient && g instanceof Graphics2D)
    {
      Graphics2D g2 = (Graphics2D)g;
      Paint oldPaint = g2.getPaint();
      g2.setPaint(new GradientPaint(x, y, Color.white, x, y + m_size, m_color));
      g2.fillRect(x, y, m_size, m_size);
      g2.setPaint(oldPaint);
    }
    else
    {
      g.setColor(m_color);
      g.fillRect(x, y, m_size, m_size);
    }

    g.setColor(Color.darkGray);
    // Size minus one because drawRect spans width plus one pixels; with size 12 the outline covers
    // x to x+11, matching the fill.
    g.drawRect(x, y, m_size - 1, m_size - 1);

    g.setColor(oldColor);
  }
}
