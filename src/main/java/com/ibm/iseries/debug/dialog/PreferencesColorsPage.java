/*
 * Builds a preferences tab that edits a foreground and a background color for each entry in a
 * fixed category table, choosing both from a 13-color palette. The static tables are built once:
 * the localized color names, a map from each name to its color, and parallel per-category arrays
 * of settings key prefix, default colors and default color names, all indexed by category. The
 * constructor copies each category's current colors from the Settings object into working arrays.
 * Combo and button events then edit only those arrays and the preview label, and doOk writes them
 * back. Choosing a category re-syncs the color combos and the preview to that category's working
 * colors.
 */
package com.ibm.iseries.debug.dialog;

import com.ibm.iseries.debug.BreakpointSwatchIcon;
import com.ibm.iseries.debug.util.DialogTabPanel;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Settings;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;

/**
 *  A panel for allowing the user to configure the colors in the debugger.
 *
 *  This page allows the user to configure colors via a combo-box. The
 *  configuration object is updated when the user presses OK.
 *
 *  Colors that match their defaults are removed from the configuration
 *  object; all others are stored.
 */
public class PreferencesColorsPage extends DialogTabPanel implements ActionListener
{
   // color map
   private static HashMap s_color = null;

   // constants
   private static String[] s_colorName = null;
   /**
    * s_colorCategory, s_colorAttribute and the four default arrays are parallel: entry j of each
    * describes the same category, so adding a category means extending all six together.
    */
   private static String[] s_colorCategory = null;
   private static String[] s_colorAttribute = null;
   private static ColorUIResource[] s_fgDefault = null;
   private static ColorUIResource[] s_bgDefault = null;
   private static String[] s_fgDefaultName = null;
   private static String[] s_bgDefaultName = null;

   // user configurations members
   private Settings   m_userCfg    = null;

   // member data
   private JPanel    m_panel      = null;
   private JPanel    m_basePanel  = null;
   private JComboBox m_category   = null;
   private JComboBox m_fg         = null;
   private JComboBox m_bg         = null;
   private JLabel    m_preview    = null;
   /**
    * Working copy of each category's colors, indexed like s_colorAttribute; edits land here and
    * reach the Settings object only in doOk.
    */
   private ColorUIResource[] m_fgColor = null;
   private ColorUIResource[] m_bgColor = null;
   private JButton   m_restoreButton = null;
   /**
    * Set by any color change or restore and never cleared; doOk uses it both to decide whether to
    * write and as its result.
    */
   private boolean   m_modified     = false;

   // static initializer
   static
   {
      // Both the combo items and the s_color keys are these localized strings, so a name read back
      // from a combo looks up its color directly.
      s_colorName = new String[13];
      s_colorName[0] = MRI.get("DBG_BLACK");
      s_colorName[1] = MRI.get("DBG_BLUE");
      s_colorName[2] = MRI.get("DBG_CYAN");
      s_colorName[3] = MRI.get("DBG_DARKGRAY");
      s_colorName[4] = MRI.get("DBG_GRAY");
      s_colorName[5] = MRI.get("DBG_GREEN");
      s_colorName[6] = MRI.get("DBG_LIGHTGRAY");
      s_colorName[7] = MRI.get("DBG_MAGENTA");
      s_colorName[8] = MRI.get("DBG_ORANGE");
      s_colorName[9] = MRI.get("DBG_PINK");
      s_colorName[10] = MRI.get("DBG_RED");
      s_colorName[11] = MRI.get("DBG_WHITE");
      s_colorName[12] = MRI.get("DBG_YELLOW");

      // setup the color hashtable
      s_color = new HashMap();
      s_color.put(s_colorName[0], new ColorUIResource(Color.black));
      s_color.put(s_colorName[1], new ColorUIResource(Color.blue));
      s_color.put(s_colorName[2], new ColorUIResource(Color.cyan));
      s_color.put(s_colorName[3], new ColorUIResource(Color.darkGray));
      s_color.put(s_colorName[4], new ColorUIResource(Color.gray));
      s_color.put(s_colorName[5], new ColorUIResource(Color.green));
      s_color.put(s_colorName[6], new ColorUIResource(Color.lightGray));
      s_color.put(s_colorName[7], new ColorUIResource(Color.magenta));
      s_color.put(s_colorName[8], new ColorUIResource(Color.orange));
      s_color.put(s_colorName[9], new ColorUIResource(Color.pink));
      s_color.put(s_colorName[10], new ColorUIResource(Color.red));
      s_color.put(s_colorName[11], new ColorUIResource(Color.white));
      s_color.put(s_colorName[12], new ColorUIResource(Color.yellow));

      // list of color categories to configure
      s_colorCategory = new String[1];
      s_colorCategory[0] = MRI.get("DBG_PGM_STOP_POSITION");

      // list of default color attributes
      s_colorAttribute = new String[1];
      // Settings key prefix; the constructor and doOk append Foreground or Background to it,
      // giving keys such as srcStopPosForeground.
      s_colorAttribute[0] = "srcStopPos";

      // list of default colors
      s_fgDefault = new ColorUIResource[1];
      s_fgDefaultName = new String[1];
      // Each default name must be the palette name of its default color, because restore selects
      // the combo item by this string.
      s_fgDefault[0] = new ColorUIResource(Color.black);    s_fgDefaultName[0] = MRI.get("DBG_BLACK");
      s_bgDefault = new ColorUIResource[1];
      s_bgDefaultName = new String[1];
      s_bgDefault[0] = new ColorUIResource(Color.yellow);   s_bgDefaultName[0] = MRI.get("DBG_YELLOW");
   }


   /**
    * Constructs a DialogTabPanel for setting various internal debugger color
    * settings.
    *
    * @param userCfg A reference to the user configurations object.
    */
   public PreferencesColorsPage(Settings userCfg)
   {
      super(MRI.get("DBG_COLORS"), 2);

      m_userCfg     = userCfg;

      m_panel = new JPanel(new BorderLayout());
      m_panel.setBorder(getEmptyBorder(5,5,5,5));

      int i;
      m_fgColor = new ColorUIResource[s_fgDefault.length];
      m_bgColor = new ColorUIResource[s_bgDefault.length];
      for (i=0; i<s_colorAttribute.length; ++i)
      {
         // A stored color is used if one is present, otherwise the default; with nothing stored,
         // the stop position category comes out black on yellow.
         m_fgColor[i] = m_userCfg.getColor(s_colorAttribute[i]+"Foreground", s_fgDefault[i]);
         m_bgColor[i] = m_userCfg.getColor(s_colorAttribute[i]+"Background", s_bgDefault[i]);
      }

      JPanel labelPanel = new JPanel(new GridLayout(0,1,0,3));
      JPanel controlPanel = new JPanel(new GridLayout(0,1,0,3));
      m_basePanel = new JPanel(new BorderLayout());
      // Labels and controls sit in two grids with matching rows, including empty JLabel spacers,
      // so each label lines up with its control; the label column goes on the leading side for the
      // current orientation.
      m_basePanel.add(labelPanel, m_isLtoR? BorderLayout.WEST : BorderLayout.EAST);
      m_basePanel.add(controlPanel, BorderLayout.CENTER);
      m_panel.add(m_basePanel, BorderLayout.NORTH);

      // create the components
      JLabel categoryLabel = Util.getAccessibleLabel(MRI.get("DBG_CATEGORY_LABEL"));
      JLabel fgLabel = Util.getAccessibleLabel(MRI.get("DBG_FOREGROUND_LABEL"));
      JLabel bgLabel = Util.getAccessibleLabel(MRI.get("DBG_BACKGROUND_LABEL"));
      JLabel previewLabel = Util.getAccessibleLabel(MRI.get("DBG_PREVIEW_LABEL"));

      labelPanel.setBorder(getEmptyBorder(0, 0, 0, 10));
      labelPanel.add(categoryLabel);
      labelPanel.add(new JLabel());
      labelPanel.add(fgLabel);
      labelPanel.add(bgLabel);
      labelPanel.add(new JLabel());
      labelPanel.add(previewLabel);

      m_category = new JComboBox();
      m_fg = new JComboBox();
      m_bg = new JComboBox();
      m_preview = Util.getAccessibleLabel(MRI.get("DBG_SAMPLE_TEXT"));      
      // Made opaque so the background color set on the preview is actually painted.
      m_preview.setOpaque(true);
      m_preview.setHorizontalAlignment(SwingConstants.CENTER);

      controlPanel.setBorder(getEmptyBorder(0, 10, 0, 0));
      controlPanel.add(m_category);
      controlPanel.add(new JLabel());
      controlPanel.add(m_fg);
      controlPanel.add(m_bg);
      controlPanel.add(new JLabel());
      controlPanel.add(m_preview);

      for (i=0; i<s_colorName.length; ++i)
      {
         m_fg.addItem(s_colorName[i]);
         m_bg.addItem(s_colorName[i]);
      }
      m_category.setRenderer(new DummyRenderer(this));
      // ComboRenderer reads m_fg's font in its constructor, so these renderers must be created
      // after m_fg exists.
      m_fg.setRenderer(new ComboRenderer(this));
      m_bg.setRenderer(new ComboRenderer(this));
      m_fg.setMaximumRowCount(s_colorName.length);
      m_bg.setMaximumRowCount(s_colorName.length);

      // add the color categories
      for (i=0; i<s_colorCategory.length; ++i)
         m_category.addItem(s_colorCategory[i]);
      m_category.setMaximumRowCount(s_colorCategory.length);

      // m_fg and m_bg get this page as a listener only inside the category branch of
      // actionPerformed, so the setSelectedIndex(0) call below, which runs that branch, must
      // follow this line or color edits would never be handled.
      m_category.addActionListener(this);    // begin listening for events
      m_category.setSelectedIndex(0);        // add the default color selection

      // add default restore button
      JPanel south = new JPanel();
      String restoreText = MRI.get("DBG_RESTORE_DEFAULTS");
      m_restoreButton = new JButton(restoreText);
      m_restoreButton.addActionListener(this);
      south.setBorder(getEmptyBorder(40,0,0,0));
      south.add(m_restoreButton);
      m_basePanel.add(south, BorderLayout.SOUTH);

      // accessiblity and orientation
      Util.setAccessible(m_category,    categoryLabel);
      Util.setAccessible(m_fg,          fgLabel);
      Util.setAccessible(m_bg,          bgLabel);
      Util.setAccessible(m_preview,     previewLabel);
      Util.setAccessible(m_restoreButton, restoreText);
      Util.setOrientation(m_category,   categoryLabel);
      Util.setOrientation(m_fg,         fgLabel);
      Util.setOrientation(m_bg,         bgLabel);
      Util.setOrientation(m_preview,    previewLabel);
      Util.setOrientation(m_restoreButton);
   }


   /**
    * Get the user interface component associated with this panel.
    *
    * @return A class derived from JComponent.
    */
   public JComponent getComponent()
   {
      return m_panel;
   }


   /**
    * Clean up unmanaged resources.
    */
   public void cleanUp()
   {
      m_panel      = null;
      m_basePanel  = null;
      m_category   = null;
      m_fg         = null;
      m_bg         = null;
      m_preview    = null;
      m_fgColor    = null;
      m_bgColor    = null;
      m_restoreButton = null;
   }


   /**
    * This method is called when the user presses the OK button on the dialog.
    * This method should only update modifications to configuration object, not
    * the user interface itself (the user interface is always updated as the
    * user makes changes).
    */
   public boolean doOk()
   {
      if (m_modified)
      {
         int i;
         for (i=0; i<s_colorAttribute.length; ++i)
         {
            // ColorUIResource keeps Color's RGB equality, so a color that equals its default has
            // its key removed rather than stored, and the default then applies.
            if (!m_fgColor[i].equals(s_fgDefault[i]))
               m_userCfg.setColor(s_colorAttribute[i]+"Foreground", m_fgColor[i]);
            else
               m_userCfg.remove(s_colorAttribute[i]+"Foreground");

            if (!m_bgColor[i].equals(s_bgDefault[i]))
               m_userCfg.setColor(s_colorAttribute[i]+"Background", m_bgColor[i]);
            else
               m_userCfg.remove(s_colorAttribute[i]+"Background");
         }
      }

      // False when the user changed nothing, in which case the Settings object is left as it was.
      return m_modified;
   }


   /**
    * All action events are directed to this method for processing.
    *
    * @param ae The action event to be processed.
    */
   public void actionPerformed(ActionEvent ae)
   {
      Object source = ae.getSource();

      if (source == m_category)
      {
         int j = m_category.getSelectedIndex();

         // foreground
         int i;
         for (i=0; i<s_colorName.length; ++i)
         {
            // Linear search for the palette entry equal to the working color; if a stored color
            // matches none of the 13, that combo and the preview are left as they were and no
            // listener is attached to that combo.
            ColorUIResource color = (ColorUIResource)s_color.get(s_colorName[i]);

            if (color.equals(m_fgColor[j]))
            {
               // Detaching while selecting in code keeps the m_fg branch from running, which would
               // set m_modified on a mere category switch.
               m_fg.removeActionListener(this);       // don't respond to our own actions
               m_fg.setSelectedIndex(i);
               m_fg.addActionListener(this);
               m_preview.setForeground(color);
               break;
            }
         }

         // background
         for (i=0; i<s_colorName.length; ++i)
         {
            ColorUIResource color = (ColorUIResource)s_color.get(s_colorName[i]);

            if (color.equals(m_bgColor[j]))
            {
               m_bg.removeActionListener(this);       // don't respond to our own actions
               m_bg.setSelectedIndex(i);
               m_bg.addActionListener(this);
               m_preview.setBackground(color);
               break;
            }
         }
      }
      else if (source == m_fg)
      {
         int j = m_category.getSelectedIndex();
         String colorName = (String)m_fg.getSelectedItem();
         // The chosen palette name maps straight back to its color through s_color, and the color
         // is stored for the current category.
         m_fgColor[j] = (ColorUIResource)s_color.get(colorName);
         m_preview.setForeground(m_fgColor[j]);
         m_modified = true;
      }
      else if (source == m_bg)
      {
         int j = m_category.getSelectedIndex();
         String colorName = (String)m_bg.getSelectedItem();
         m_bgColor[j] = (ColorUIResource)s_color.get(colorName);
         m_preview.setBackground(m_bgColor[j]);
         m_modified = true;
      }
      else if (source == m_restoreButton)
      {
         int j = m_category.getSelectedIndex();
         // Resets both working colors for the current category only; other categories keep their
         // edits.
         m_fgColor[j] = s_fgDefault[j];
         m_bgColor[j] = s_bgDefault[j];
         // Any action events these selections raise run the m_fg and m_bg branches, which store
         // the same default colors again.
         m_fg.setSelectedItem(s_fgDefaultName[j]);
         m_bg.setSelectedItem(s_bgDefaultName[j]);
         m_preview.setForeground(m_fgColor[j]);
         m_preview.setBackground(m_bgColor[j]);
         // Marked as modified so doOk runs and removes the stored keys, since the restored colors
         // equal the defaults.
         m_modified = true;
      }
   }


   // simple renderer for the category combo box
   private static class DummyRenderer extends DefaultListCellRenderer
   {
      private final PreferencesColorsPage owner;
      public DummyRenderer(PreferencesColorsPage owner) { this.owner = owner; }
   }


   // simple renderer for the color combo boxes
   private static class ComboRenderer extends DefaultListCellRenderer
   {
      /**
       * One icon is shared by every cell, and each render call recolors it before the cell is
       * painted.
       */
      private BreakpointSwatchIcon m_icon = null;

      // constructs
      private final PreferencesColorsPage owner;
      public ComboRenderer(PreferencesColorsPage owner)
      {
         this.owner = owner;
         m_icon = null;
         FontMetrics fm = owner.m_fg.getFontMetrics(owner.m_fg.getFont());
         // The swatch size is the combo font's line height minus 4 pixels, so a 16-pixel height
         // gives a 12-pixel swatch that fits within a text row.
         int iconDim = fm.getHeight() - 4;
         m_icon = new BreakpointSwatchIcon(iconDim);
      }

      // method overrides
      public Component getListCellRendererComponent(JList list, Object value, int index,
                                                    boolean isSelected, boolean cellHasFocus)
      {
         super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

         // With a null value, such as an empty selection, the icon keeps the color the previous
         // render gave it.
         if (value != null)
         {
            ColorUIResource color = (ColorUIResource)s_color.get((String)value);
            m_icon.setColor(color);
         }
         setIcon(m_icon);

         return this;
      }
   }
}
