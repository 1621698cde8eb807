package com.lanronia.ui.infrastructure.validation;

import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * Lists the diagram errors DiagramValidator writes to the log of its plug-in. Each message reads
 * diagram:target:source:text:id; the blank placeholder entry the validator writes first empties
 * the list. Double-clicking an entry reveals its element in the diagram.
 */
public class ETValidationLogView extends ViewPart implements ILogListener {

	private static final String[] COLUMNS = { "Description", "Diagram", "Target", "Source" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/**
	 * One row per error: the columns' texts followed by the element's id.
	 */
	final List<String[]> entries = new ArrayList<String[]>();

	private TableViewer viewer;

	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		viewer.getTable().setHeaderVisible(true);
		viewer.getTable().setLinesVisible(true);
		for (String title : COLUMNS) {
			TableColumn column = new TableColumn(viewer.getTable(), SWT.LEFT);
			column.setText(title);
			column.setWidth(200);
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new EntryLabelProvider());
		viewer.setInput(entries);
		viewer.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				String[] entry = (String[]) ((IStructuredSelection) event.getSelection()).getFirstElement();
				if (entry != null) {
					DiagramValidator.getInstance().revealInDiagram(entry[COLUMNS.length]);
				}
			}
		});
		getLog().addLogListener(this);
		// The validator may have run before the view opened, so its errors are written again.
		DiagramValidator.getInstance().pushAllLogs();
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	public void dispose() {
		getLog().removeLogListener(this);
		super.dispose();
	}

	public void logging(IStatus status, String plugin) {
		final String message = status.getMessage();
		Runnable add = new Runnable() {
			public void run() {
				if (viewer.getControl().isDisposed()) {
					return;
				}
				if (message.equals(DiagramValidator.getInstance().constructMessage(" ", " ", " ", " ", " "))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					entries.clear();
				} else {
					entries.add(parse(message));
				}
				viewer.refresh();
			}
		};
		if (Display.getCurrent() != null) {
			add.run();
		} else {
			viewer.getControl().getDisplay().asyncExec(add);
		}
	}

	private static ILog getLog() {
		return Platform.getLog(Platform.getBundle(DiagramValidator.getInstance().getPLUGINID()));
	}

	/**
	 * Splits diagram:target:source:text:id into text, diagram, target, source and id; the text
	 * may hold the delimiter itself. Any other message is shown whole as the text.
	 */
	private static String[] parse(String message) {
		String delim = DiagramValidator.PLUGIN_MESSAGE_DELIM;
		int first = message.indexOf(delim);
		int second = message.indexOf(delim, first + 1);
		int third = message.indexOf(delim, second + 1);
		int last = message.lastIndexOf(delim);
		if (third < 0 || last <= third) {
			return new String[] { message, "", "", "", "" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return new String[] { message.substring(third + 1, last), message.substring(0, first),
				message.substring(first + 1, second), message.substring(second + 1, third), message.substring(last + 1) };
	}

	private static class EntryLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			return ((String[]) element)[columnIndex];
		}
	}
}
