/*
 * Records upgrade progress as a tree of ProgressDialogData and mirrors each message to a tree
 * progress dialog. messages holds the root entries, while last is a stack of the current parent
 * nodes. addMainData pushes a root, and each addSubData appends a child to the top node and, when
 * allowChildren is true, pushes that child so later messages nest under it. popLast and popToMain
 * unwind the stack. setProgress must be called before any add method, and setInProgress(false)
 * empties both lists.
 */
package com.lanronia.ui.infrastructure.events;

import com.lanronia.ui.infrastructure.dialogs.ProgressDialogData;
import com.lanronia.ui.infrastructure.dialogs.ProgressMonitorWithTreeDialog;

import java.util.ArrayList;
import java.util.List;

public class ProgressMonitorManager {

	private List<ProgressDialogData> messages = new ArrayList<ProgressDialogData>();
	private List<ProgressDialogData> last = new ArrayList<ProgressDialogData>();
	private ProgressMonitorWithTreeDialog progress;
	private boolean inProgress = false;

	/**
	 * @return the messages
	 */
	public List<ProgressDialogData> getData() {
		return messages;
	}

	public void clearData() {
		messages.clear();
	}

	/**
	 * @param data
	 *            the messages to add
	 */
	public void addMainData(final ProgressDialogData data) {
		messages.add(data);
		last.add(data);
		progress.beginTask(data.getText());
	}

	public void addSubData(final String text, final boolean allowChildren) {
		getLast().addMessage(text, 0);
		if (allowChildren) {
			last.add(getLast().getChildren().get(getLast().getChildren().size() - 1));
		}
		progress.subTask(text, 0);
	}

	public void addSubData(final String text) {
		addSubData(text, true);
	}

	public void addSubData(final String text, final int type, final boolean allowChildren) {
		getLast().addMessage(text, type);
		if (allowChildren) {
			last.add(getLast().getChildren().get(getLast().getChildren().size() - 1));
		}
		progress.subTask(text, type);
	}

	public void addSubData(final String text, final int type) {
		addSubData(text, type, true);
	}

	public void popToMain() {
		while (last.size() > 1) {
			last.remove(last.size() - 1);
		}
	}

	public void popLast() {
		// Each addSubData call with allowChildren true needs one matching popLast to keep the
		// nesting balanced.
		last.remove(last.size() - 1);
	}

	/**
	 * Throws IndexOutOfBoundsException when the stack is empty, e.g. after setInProgress(false)
	 * and before addMainData.
	 */
	public ProgressDialogData getLast() {
		return last.get(last.size() - 1);
	}

	/**
	 * @param progress
	 *            the progress to set
	 */
	public void setProgress(final ProgressMonitorWithTreeDialog progress) {
		this.progress = progress;
	}

	/**
	 * @return the inProgress
	 */
	public boolean isInProgress() {
		return inProgress;
	}

	/**
	 * @param inProgress
	 *            the inProgress to set
	 */
	public void setInProgress(final boolean inProgress) {
		this.inProgress = inProgress;
		if (!inProgress) {
			clearData();
			last.clear();
		}
	}

	public void updateMainMessage() {
		progress.beginTask(getData().get(0).getText());

	}

}
