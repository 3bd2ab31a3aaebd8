package com.ibm.iseries.debug.dialog;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field for entering i5/OS object names.  It supports simple validation
 * during both interactive and non-interactive entry.
 *
 * The <code>ISeriesObjNameListener</code> interface can also be utilized to
 * support validation logic that requires access to information that this
 * component does not have.
 */
public class ISeriesObjName extends JTextField
{
  /// flag to indicate if this is an object name or a path name
   private boolean m_isQsysObj;

   /// object name listener
   private ISeriesObjNameListener m_listener = null;


   ///
   /// Constructs an ISeriesObjName component with no initial text and 10
   /// column width for i5/OS library object names.
   ///
   public ISeriesObjName()
   {
      // The no-argument form always validates as a library object name, limited to 10 characters.
      super(10);
      m_isQsysObj = true;
   }


   ///
   /// Constructs an ISeriesObjName component with no initial text and 20
   /// column width, and type flag.
   ///
   public ISeriesObjName(boolean isQsys)
   {
      // A path name can be longer than an object name, so the boolean forms start with a wider
      // field even when isQsys is true.
      super(20);
      m_isQsysObj = isQsys;
   }


   ///
   /// Constructs an ISeriesObjName component with no initial text, 10 column
   /// width, and object name listener.
   ///
   public ISeriesObjName(ISeriesObjNameListener listener)
   {
      super(10);
      m_isQsysObj = true;
      m_listener = listener;
   }


   ///
   /// Constructs an ISeriesObjName component with no initial text, 20 column
   /// width, and type flag, and object name listener.
   ///
   public ISeriesObjName(boolean isQsys, ISeriesObjNameListener listener)
   {
      super(20);
      m_isQsysObj = isQsys;
      m_listener = listener;
   }


   // create the default document model for this component
   protected Document createDefaultModel()
   {
      // JTextField calls this during construction, so every insertion into the field, typed or set
      // with setText, passes through Doc.
      return new Doc(this);
   }


   ///
   /// Set the component type (default is object name).
   ///
   public void setQsysObject(boolean b)
   {
      // Changing the type affects only later insertions; text already in the field is not checked
      // again.
      m_isQsysObj = b;
   }


   //
   // To support a validating object name, we need to insert a custom document
   // into this text field.  The document ensures that no illegal characters
   // get inserted.
   //
   private static class Doc extends PlainDocument
   {
      // maintain a reference to our component
      private final ISeriesObjName owner;

      public Doc(ISeriesObjName comp)
      {
         owner = comp;
      }

      // helper method for handling errors
      private void error(int offset, String str)
      {
         // A listener takes over error reporting entirely, so no beep is heard once one is
         // installed.
         if (owner.m_listener != null) owner.m_listener.objNameInsertFailed(offset, str);
         else                          Toolkit.getDefaultToolkit().beep();
      }

      // perform the actual insertion of data
      public void insertString(int offset, String str, AttributeSet attr)
      {
         // first remove any leading or trailing whitespace.
         str = str.trim();
         // Trimming happens before every check, so pasted text such as " LIB1 " is accepted as
         // "LIB1", and a string that trims to empty inserts nothing.
         int len = str.length();

         if (owner.m_isQsysObj)
         {
            // if the total length will exceed 10 characters, report an error.
            if ((getLength() + len) > 10)
            {
               // The limit covers the whole document after the insert, so a 7-character field
               // rejects a 4-character insert (7 + 4 = 11) without inserting part of it.
               error(offset, str);
               return;
            }

            // if this is the first character of the string and it is a period
            // or digit, report an error.
            if (offset == 0 && len > 0)
            {
               char ch = str.charAt(0);
               // Only an insert at offset 0 is checked, so a period or digit can still become the
               // first character when the text in front of it is later deleted.
               if (ch == '.' || Character.isDigit(ch))
               {
                  error(offset, str);
                  return;
               }
            }

            // iterate over the string, if there is any illegal character in the
            // string, report an error.
            for (int i = 0; i < len; ++i)
            {
               char c = str.charAt(i);
	       if (c == '!' || c == '%' ||
		   c == '(' || c == ')' || c == '*' || c == '+' ||
		   c == '-' || c == '/' || c == ':' || c == ';' || c == '<' ||
		   c == '=' || c == '>' || c == '?' || c == '\\'||
		   c == '^' || c == '|' || Character.isWhitespace(c)) {
                  error(offset, str);
                  return;
               }
            }
         }
         else // file name or path name
         {
            // insertion of white space would cause an illegal name
            for (int i = 0; i < len; ++i)
            {
               char ch = str.charAt(i);
               if (Character.isWhitespace(ch))
               {
                  error(offset, str);
                  return;
               }
            }
         }

         // if we got here, call into the real insertString implementation
         try {
            // Reaching here means the insert passed every check, and it is inserted whole.
            super.insertString(offset, str, attr);
         } catch (Throwable e) {
             // any failure of the real insertion is reported as an error
             error(offset, str);
         }
      }
   }
}
