package com.lanronia.ui.infrastructure.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.part.MessagePage;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.views.contentoutline.ContentOutline;

/**
 * <p>
 * Determines the default displayed content when there is no active Overview
 * page.
 * </p>
 */
public class OverviewContentOutline extends ContentOutline {


	// the default message text to display
	private static final String defaultText = Messages
			.getString("OverviewContentOutline.DefaultText");

	/**
	 * Shown when the active part offers no outline page. initPage must precede createControl so
	 * the page has its site.
	 */
	protected IPage createDefaultPage(PageBook book) {
		OverviewMessagePage page = new OverviewMessagePage(defaultText);
		initPage(page);
		page.createControl(book);
		return page;
	}

	/**
	 * <p>
	 * Message page whose displayed label text can be changed.
	 * </p>
	 */
	private class OverviewMessagePage extends MessagePage {
		// the current page
		private Composite page;
		// the label to display the info
		private Label messageLabel;
		// the message to display
		private String message = ""; //$NON-NLS-1$

		/**
		 * The text is only stored here. createControl copies it into the label later.
		 */
		public OverviewMessagePage(String message) {
			this.message = message;
		}

		/**
		 * @param message the message to display
		 */
		public void setMessage(String message) {
			this.message = message;
			// The label exists only after createControl. Before that, the new text is kept and
			// applied when the label is built.
			if (messageLabel != null) {
				messageLabel.setText(message);
			}
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.part.IPageBookViewPage#getControl()
		 */
		public Control getControl() {
			// Null until createControl has run.
			return page;
		}

		/**
		 * @return Returns the messageLabel.
		 */
		public Label getMessageLabel() {
			return messageLabel;
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.part.IPageBookViewPage#createControl(org.eclipse.swt.widgets.Composite)
		 */
		public void createControl(Composite parent) {
			page = new Composite(parent, SWT.NONE);
			// make a layout for the composite and set it
			GridLayout layout = new GridLayout();
			page.setLayout(layout);
			// With WRAP and a FILL layout that grabs space both ways, long text wraps to the view
			// width and stays centred.
			messageLabel = new Label(page, SWT.CENTER | SWT.WRAP);
			GridData data = new GridData(SWT.FILL, SWT.CENTER, true, true);
			messageLabel.setLayoutData(data);
			// the label should display a message
			messageLabel.setText(message);
		}

		/**
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.part.IPageBookViewPage#setFocus()
		 */
		public void setFocus() {
			// Requires createControl to have run, since page is null before that.
			page.setFocus();
		}
	}
}
