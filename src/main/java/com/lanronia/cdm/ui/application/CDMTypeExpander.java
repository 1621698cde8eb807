/*
 * Adds no behaviour of its own; all type expansion comes from UITypeExpander.
 */
package com.lanronia.cdm.ui.application;

import com.lanronia.ui.infrastructure.application.UITypeExpander;

public class CDMTypeExpander extends UITypeExpander {
	public CDMTypeExpander() {
		super();
	}
}
