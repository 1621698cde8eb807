/*
 * Graphical model for a report EDO, drawn as REPORT.
 */
package com.lanronia.edo.ui.gef.model;

public class ReportGM extends ExternalDataObjectGM
{
	public ReportGM() {
		super();
	}
}
