/*
 * Checked exception holding a title, a text and an Eclipse Status. The constructor maps errCode to
 * the Status severity and reason to its message, with plugin id " ", code 0 and no cause.
 */
package com.lanronia.ui.infrastructure.controls;

import org.eclipse.core.runtime.Status;

public class XGUIException extends Exception {

	protected static final long serialVersionUID = -1L;
	protected String m_Title = "";
	protected String m_Text = "";
	protected Status m_Status = null;

	public XGUIException(String title, String text, String reason, int errCode) {
		m_Title = title;
		m_Text = text;
		m_Status = new Status(errCode, " ", 0, reason, null);
	}

	public String getText(){return m_Text;}
	public void setText(String text){m_Text=text;}
	public String getTitle(){return m_Title;}
	public void setTitle(String title){m_Title=title;}
	public Status getStatus(){return m_Status;}
	
	public void setStatus(Status status){m_Status=status;}
	
}
