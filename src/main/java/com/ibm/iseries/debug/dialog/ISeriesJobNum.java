package com.ibm.iseries.debug.dialog;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/***************************************************************
* ISeries job number text control component.                   *
***************************************************************/
public class ISeriesJobNum
extends JTextField
{
	// Instance variables
	private ISeriesJobNumListener m_listener = null;        // Can notify when bad keys are typed


	/***************************************************************
	* Default constructor.                                        *
	***************************************************************/
	public ISeriesJobNum()
	{
		// The field is six columns wide, matching the six-digit limit that Doc enforces.
		super(6);
	}


	/***************************************************************
	* Constructor with listener.                                  *
	***************************************************************/
	public ISeriesJobNum(ISeriesJobNumListener listener)
	{
		super(6);
		m_listener = listener;
	}


	/********************************************************
	* Return the default model to use.                      *
	*********************************************************/
	protected Document createDefaultModel()
	{
		return new Doc(this);
	}


	/********************************************************
	* Is the field data length valid.                       *
	*********************************************************/
	public boolean isValid()
	{
		// Only exactly six digits count as valid. Swing calls this before the document exists.
		return getDocument() != null && getDocument().getLength() == 6;
	}


	/********************************************************
	* Doc a document for ISeries job string data.           *
	*********************************************************/
	private static class Doc
	extends PlainDocument
	{
		private final ISeriesJobNum owner;

		public Doc(ISeriesJobNum owner)
		{
			this.owner = owner;
		}


		/********************************************************
		* Bad input.                                            *
		*********************************************************/
		private void error(int offset, String str)
		{
			// A listener, if set, takes over error reporting; otherwise the only feedback is a
			// beep.
			if(owner.m_listener != null)
				owner.m_listener.jobNumInsertFailed(offset, str);
			else
				Toolkit.getDefaultToolkit().beep();
		}


		/********************************************************
		* Insert only numeric values up to 6 characters.        *
		*********************************************************/
		public void insertString(int offset, String insert, AttributeSet attr)
		{
			// Surrounding whitespace is dropped, so pasted text like " 123 " inserts as "123".
			// Inner spaces still fail the digit check.
			insert = insert.trim();
			int length = insert.length();

			// At most 6 digits in total
			if(getLength() + length > 6)
			{
				error(offset, insert);
				return;
			}

			// Digits only
			for(int i = 0; i < length; i++)
			{
				char c = insert.charAt(i);
				if(!Character.isDigit(c))
				{
					error(offset, insert);
					return;
				}
			}

			try
			{
				super.insertString(offset, insert, attr);
			}
			catch(Throwable e)   // Report any failure as bad input
			{
				error(offset, insert);
			}
		}
	}
}
