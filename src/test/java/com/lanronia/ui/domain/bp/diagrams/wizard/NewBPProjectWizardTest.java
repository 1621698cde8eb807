package com.lanronia.ui.domain.bp.diagrams.wizard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.tests.NewWorkspace;
import com.lanronia.tests.Widgets;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;

/**
 * The BP project wizard takes a name that is a valid file name and refuses one that is not.
 */
public class NewBPProjectWizardTest {

	@Rule
	public NewWorkspace newWorkspace = new NewWorkspace("BPProjects");

	/** Types the name on the wizard's page, picks its last validation, and presses Finish. */
	private boolean finish(String name) {
		NewBPProjectWizard wizard = new NewBPProjectWizard();
		wizard.addPages();
		Shell shell = new Shell();
		wizard.namePage.createControl(shell);
		Widgets.find(shell, Text.class).get(0).setText(name);
		Combo validation = Widgets.find(shell, Combo.class).get(0);
		validation.setText(validation.getItem(validation.getItemCount() - 1));
		boolean finished = wizard.performFinish();
		shell.dispose();
		return finished;
	}

	private List<String> projectNames() {
		List<String> names = new ArrayList<String>();
		for (IProject project : newWorkspace.get().getAllProjects())
			names.add(project.getName());
		return names;
	}

	@Test
	public void aValidNameMakesTheProjectAndAnInvalidOneIsRefused() {
		assertTrue(finish("BP Project"));
		assertTrue(projectNames().contains("BP Project"));
		assertFalse(finish("Bad:Name?"));
		assertFalse(projectNames().contains("Bad:Name?"));
	}
}
