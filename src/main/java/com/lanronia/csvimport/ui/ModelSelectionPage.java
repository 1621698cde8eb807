/*
 * Wizard page for a CSV import where the user picks the model or pool that receives the imported
 * elements and can choose to also place them on a new or existing diagram. The page's mode comes
 * from the shared CSVImport's ModelSelectionType, which is read from the wizard in createControl.
 * The trees get their providers only on the first setVisible. Each click in the first tree updates
 * selected, reloads the diagram tree, and re-derives the enablement of the diagram controls. Every
 * control change ends in enablePageComplete, which sets the error message and completion state.
 * getNextPage writes the namespace, the diagram choice and a possibly upgraded selection type back
 * into CSVImport.
 */
package com.lanronia.csvimport.ui;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.csvimport.core.CSVImport;
import com.lanronia.csvimport.core.CSVType;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.businessrules.DiagramImpactAnalyzer;
import com.lanronia.ui.infrastructure.dialogs.support.CheckedTreeFilter;
import com.lanronia.ui.infrastructure.dialogs.support.HierarchyTreeContentProvider;
import com.lanronia.ui.infrastructure.dialogs.support.UMFTreeViewer;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeLabelProvider;
import com.lanronia.ui.infrastructure.jface.viewers.ElementTreeSorter;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class ModelSelectionPage extends CSVImportWizardPage {
	/**
	 * Page modes. Only TaskPoolNoDiagram and TaskNewPoolNoDiagram are changed by this page:
	 * calculateModelSelectionType turns them into their Diagram counterparts when the diagram
	 * checkbox is on.
	 */
	public enum ModelSelectionType {
		CMBusinessEntity, TaskPoolNoDiagram, TaskPoolDiagram, TaskNewPoolNoDiagram, TaskNewPoolDiagram, CMSubjectArea
	}

	/**
	 * Shared import state, assigned from the wizard in createControl; enablePageComplete returns
	 * early while it is still null.
	 */
	private CSVImport importData;
	private UMFTreeViewer treeViewer;
	private UMFTreeViewer treeViewer2;
	/**
	 * Data of the item last clicked in the first tree: a project, a pool or another node.
	 * DiagramTreeContentProvider reads it directly, so it must be set before the diagram tree is
	 * reloaded.
	 */
	private Object selected;
	/**
	 * Applied only once, in the first setVisible, so it must be set before the page is first
	 * shown.
	 */
	private Object defaultSelected;
	/**
	 * Data of the item last clicked in the diagram tree; calculateDiagram uses it only when it is
	 * an IProxyDiagram.
	 */
	private Object selectedDiagram;
	private Button onDiagramButton;
	private Button newDiagramButton;
	private Text newDiagramText;
	private Label newDiagramLabel;
	private Button existingDiagramButton;
	/**
	 * One instance is shared by all callers; each caller calls setProject before isModel, because
	 * the recursive model search leaves it pointing at the last node tested.
	 */
	private ProjectRules rules = new ProjectRules();
	/**
	 * Maps each diagram model adapter to the proxy it came from, filled while diagram nodes are
	 * expanded in TaskPoolDiagram mode.
	 */
	private HashMap<DiagramGM, IProxyDiagram> diagramMap = new HashMap<DiagramGM, IProxyDiagram>();

	protected ModelSelectionPage() {
		super("ModelSelection", "com.lanronia.help.HIDD_HELP_IMPORT_OF_CSV_FILE");
		// Next stays disabled until enablePageComplete finds a valid combination.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);

		setControl(container);
		GridLayout gridLayout;

		gridLayout = new GridLayout(1, false);
		container.setLayout(gridLayout);

		Label label = new Label(container, SWT.NONE);
		label.setText("&Select where to create the elements:");

		// The selection listener records only the clicked item (e.item), so with SWT.MULTI just
		// that item becomes selected.
		treeViewer = new UMFTreeViewer(container, SWT.MULTI | SWT.RESIZE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

		Group group = new Group(container, SWT.NONE);
		gridLayout = new GridLayout(1, false);
		group.setLayout(gridLayout);

		GridData pageGridData = new GridData(GridData.FILL, GridData.FILL, true, true);
		group.setLayoutData(pageGridData);
		group.setText("Diagram options");

		Composite optionsComposite = new Composite(group, SWT.NONE);
		gridLayout = new GridLayout(1, false);
		optionsComposite.setLayout(gridLayout);

		GridData gData = new GridData(GridData.FILL, GridData.FILL, true, true);
		// The negative indent pulls the checkbox left so it lines up with the group's content.
		gData.horizontalIndent = -5;
		optionsComposite.setLayoutData(gData);

		onDiagramButton = new Button(optionsComposite, SWT.CHECK);
		onDiagramButton.setText("&Add elements to a diagram");

		Composite newDiagramComposite = new Composite(optionsComposite, SWT.NONE);
		gridLayout = new GridLayout(1, false);
		newDiagramComposite.setLayout(gridLayout);

		gData = new GridData(GridData.FILL, SWT.NONE, true, false);
		gData.horizontalIndent = 11;
		gData.verticalIndent = -5;
		newDiagramComposite.setLayoutData(gData);

		// This radio and existingDiagramButton have different parent composites, so SWT does not
		// group them; the listeners clear the other radio by hand.
		newDiagramButton = new Button(newDiagramComposite, SWT.RADIO);
		newDiagramButton.setText("&Create a new diagram");

		Composite newNameComposite = new Composite(optionsComposite, SWT.NONE);
		gridLayout = new GridLayout(2, false);
		newNameComposite.setLayout(gridLayout);

		gData = new GridData(GridData.FILL, SWT.NONE, true, false);
		gData.horizontalIndent = 27;
		gData.verticalIndent = -5;
		newNameComposite.setLayoutData(gData);

		newDiagramLabel = new Label(newNameComposite, SWT.NONE);
		newDiagramLabel.setText("Na&me:");

		newDiagramText = new Text(newNameComposite, SWT.BORDER);
		newDiagramText.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));

		Composite existingComposite = new Composite(optionsComposite, SWT.NONE);
		gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = 11;
		gridLayout.marginTop = -5;
		existingComposite.setLayout(gridLayout);
		existingComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		existingDiagramButton = new Button(existingComposite, SWT.RADIO);
		existingDiagramButton.setText("Use an &existing diagram:");

		Composite existingTreeComposite = new Composite(existingComposite, SWT.NONE);
		gridLayout = new GridLayout(1, false);
		gridLayout.marginLeft = 11;
		existingTreeComposite.setLayout(gridLayout);
		existingTreeComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		// Lists diagrams for the current selection; its content provider is attached only in
		// setVisible.
		treeViewer2 = new UMFTreeViewer(existingTreeComposite, SWT.MULTI | SWT.RESIZE | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		treeViewer2.getTree().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// Listeners are installed before importData is assigned; that works because they only run
		// on later user events.
		installListeners();

		importData = getMyWizard().getCSVImport();

		GridData treeDataGrid = new GridData(GridData.FILL, GridData.FILL, true, true);
		treeViewer.getTree().setLayoutData(treeDataGrid);

		// The layout data set last is the one the tree uses; heightHint 100 sets its preferred
		// height, and FILL with grab still lets it grow.
		GridData heightHintData = new GridData(GridData.FILL, GridData.FILL, true, true);
		heightHintData.heightHint = 100;
		treeViewer.getTree().setLayoutData(heightHintData);
	}

	/**
	 * Tree.setSelection fires no SWT selection event, so selected is assigned here by hand. The
	 * diagram tree is not reloaded here; setVisible sets its input afterwards.
	 */
	private void selectDefaultSelected() {
		if (defaultSelected != null) {
			treeViewer.setSelection(new StructuredSelection(defaultSelected));

			selected = defaultSelected;

			enableOnDiagramButton();
			enablePageComplete();
		}
	}

	private void installListeners() {
		treeViewer.getTree().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The diagram list is reloaded before enableOnDiagramButton because
				// enableExistingDiagramButton counts that tree's items.
				selected = ((TreeItem) e.item).getData();

				populateDiagrams();
				enableOnDiagramButton();
				enablePageComplete();
			}
		});

		onDiagramButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onDiagramButtonSelected();
			}
		});

		newDiagramButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Only when the radio turns on: it unchecks the existing-diagram radio and locks
				// the diagram tree. The name field is enabled only if canCreateNewDiagram allows
				// it.
				if (newDiagramButton.getSelection()) {
					if (canCreateNewDiagram()) {
						newDiagramText.setEnabled(true);
						newDiagramLabel.setEnabled(true);
						newDiagramText.setFocus();
					}

					existingDiagramButton.setSelection(false);
					treeViewer2.getTree().setEnabled(false);
				}

				enablePageComplete();
			}
		});

		existingDiagramButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				onExistingDiagramButtonSelected();
			}
		});

		newDiagramText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				enablePageComplete();
			}
		});

		newDiagramText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				newDiagramText.selectAll();
			}
		});

		if (treeViewer2 != null) {
			treeViewer2.getTree().addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// No type check here; calculateDiagram ignores data that is not an
					// IProxyDiagram.
					selectedDiagram = ((TreeItem) e.item).getData();
					enablePageComplete();
				}
			});
		}
	}

	/**
	 * Returns false only for TaskNewPoolNoDiagram, where the name field stays disabled even when
	 * the new-diagram radio is picked.
	 */
	private boolean canCreateNewDiagram() {
		if (importData.getModelSelectionType() == ModelSelectionType.TaskNewPoolNoDiagram) {
			return false;
		}

		return true;
	}

	/**
	 * In TaskPoolNoDiagram mode the checkbox needs a pool to be selected; in every other mode it
	 * needs a project that the rules call a model. For example, a pool selected in
	 * CMBusinessEntity mode fails the check, so the checkbox is unchecked and disabled. Each path
	 * then cascades through onDiagramButtonSelected.
	 */
	protected void enableOnDiagramButton() {
		// Resets the shared rules to the current selection; an earlier model search may have left
		// them on another node.
		rules.setProject(selected);

		if (importData.getModelSelectionType() != ModelSelectionType.TaskPoolNoDiagram) {
			if ((selected instanceof IProject) && rules.isModel()) {
				onDiagramButton.setEnabled(true);
				onDiagramButtonSelected();
				enablePageComplete();
				return;
			}
		} else {
			if (selected instanceof IBPPool) {
				onDiagramButton.setEnabled(true);
				onDiagramButtonSelected();
				enablePageComplete();
				return;
			}

		}

		onDiagramButton.setSelection(false);
		onDiagramButton.setEnabled(false);
		onDiagramButtonSelected();
		enablePageComplete();
	}

	/**
	 * CM modes use the selected project's name, and the TaskNewPool modes use the pool name from
	 * importData. In TaskPoolNoDiagram and TaskPoolDiagram mode, or for a non-project in CM mode,
	 * the text is left as it was.
	 */
	private void buildDefaultName() {
		if ((importData.getModelSelectionType() == ModelSelectionType.CMBusinessEntity)
				|| (importData.getModelSelectionType() == ModelSelectionType.CMSubjectArea)) {
			if (selected instanceof IProject) {
				newDiagramText.setText(((IProject) selected).getName());
			}
		} else if ((importData.getModelSelectionType() == ModelSelectionType.TaskNewPoolDiagram)
				|| (importData.getModelSelectionType() == ModelSelectionType.TaskNewPoolNoDiagram)) {
			newDiagramText.setText(importData.getPoolName());
		}
	}

	/**
	 * If the checkbox is checked and the existing radio is not, the new-diagram option becomes the
	 * default, except in TaskPoolNoDiagram mode. If the existing radio is already chosen, that
	 * choice is re-applied. If the checkbox is unchecked, all diagram controls are disabled.
	 */
	private void onDiagramButtonSelected() {
		if (onDiagramButton.getSelection()) {
			if (importData.getModelSelectionType() != ModelSelectionType.TaskPoolNoDiagram) {
				newDiagramButton.setEnabled(true);
			}

			enableExistingDiagramButton();

			if (!existingDiagramButton.getSelection()) {
				buildDefaultName();

				if (importData.getModelSelectionType() != ModelSelectionType.TaskPoolNoDiagram) {
					newDiagramButton.setSelection(true);
				}

				// In TaskPoolNoDiagram mode the existing-diagram radio is forced on. Its tree is
				// enabled only if the radio is enabled, that is, if diagrams exist.
				// TaskNewPoolNoDiagram changes nothing here, so its name field keeps its state.
				if ((importData.getModelSelectionType() == ModelSelectionType.TaskPoolNoDiagram)
						|| (importData.getModelSelectionType() == ModelSelectionType.TaskNewPoolNoDiagram)) {
					if (importData.getModelSelectionType() == ModelSelectionType.TaskPoolNoDiagram) {
						existingDiagramButton.setSelection(true);
						onExistingDiagramButtonSelected();
					}
				} else {
					newDiagramText.setEnabled(true);
					newDiagramLabel.setEnabled(true);
					newDiagramText.setFocus();
				}

				enablePageComplete();
				return;
			}

			onExistingDiagramButtonSelected();
			enablePageComplete();
			return;
		}

		// The new-diagram radio keeps its checked state while disabled; enablePageComplete skips
		// it because it checks onDiagramButton first.
		newDiagramButton.setEnabled(false);
		newDiagramText.setEnabled(false);
		newDiagramLabel.setEnabled(false);

		existingDiagramButton.setEnabled(false);
		existingDiagramButton.setSelection(false);

		onExistingDiagramButtonSelected();
		enablePageComplete();
	}

	/**
	 * getItemCount counts only top-level items, which suffices because the diagram tree is flat.
	 */
	private void enableExistingDiagramButton() {
		if (treeViewer2.getTree().getItemCount() > 0) {
			existingDiagramButton.setEnabled(true);
		} else {
			existingDiagramButton.setEnabled(false);
		}
	}

	/**
	 * A checked but disabled radio still locks the tree; both conditions must hold to enable it.
	 */
	private void onExistingDiagramButtonSelected() {
		if (existingDiagramButton.isEnabled() && existingDiagramButton.getSelection()) {
			newDiagramButton.setSelection(false);
			newDiagramText.setEnabled(false);
			newDiagramLabel.setEnabled(false);

			treeViewer2.getTree().setEnabled(true);
			enablePageComplete();
			return;
		}

		treeViewer2.getTree().setEnabled(false);
		enablePageComplete();
	}

	private void populateDiagrams() {
		// DiagramTreeContentProvider ignores the input and reads selected, so setting the same
		// "root" input again is what re-queries the diagrams.
		treeViewer2.getTree().removeAll();
		treeViewer2.setInput("root");

		treeViewer2.expandAll();
	}

	@Override
	public boolean canFlipToNextPage() {
		// Next depends only on completion; getNextPage computes the page.
		return isPageComplete();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// The populated flag makes this setup run once per population. getNextPage clears the same
		// flag on the following page so that page rebuilds.
		if (!populated) {
			setTitle(determineTitle());
			setDescription(determineDescription());
			setErrorMessage(null);

			// The filter built from the import type and mode decides which projects, natures and
			// pool elements appear.
			treeViewer.setContentProvider(new ModelSelectionTreeContentProvider(configureTreeFilter()));
			treeViewer.setLabelProvider(new ModelSelectionTreeLabelProvider());
			treeViewer.setSorter(new ElementTreeSorter());
			treeViewer.setInput("root");
			treeViewer.expandAll();

			// The default selection is applied before enableOnDiagramButton so that the checkbox
			// is judged against it.
			selectDefaultSelected();
			enableOnDiagramButton();

			if (treeViewer2 != null) {
				treeViewer2.setContentProvider(new DiagramTreeContentProvider());
				treeViewer2.setLabelProvider(new ModelSelectionTreeLabelProvider());
				treeViewer2.setSorter(new ElementTreeSorter());
				// Hides impact-analysis diagrams from the candidate list.
				treeViewer2.addFilter(new ExcludeImpactAnalysisDiagramFilter());

				treeViewer2.setInput("root");
				treeViewer2.expandAll();
			}

			populated = true;
		}
	}

	private String determineTitle() {
		// The nature comes first. CDM uses one title for every mode. BP picks a title by pool
		// mode. For example, TaskNewPoolDiagram yields the key PoolDiagramSelectionPage.10.
		switch (determineProjectNature()) {
		case BP:
			switch (importData.getModelSelectionType()) {
			case TaskPoolNoDiagram:
			case TaskPoolDiagram:
				return Messages.getString("PoolDiagramSelectionPage.7");
			case TaskNewPoolNoDiagram:
			case TaskNewPoolDiagram:
				return Messages.getString("PoolDiagramSelectionPage.10");
			default:
				return "";
			}
		case CDM:
			return Messages.getString("ModelSelectionPage.9");
		default:
			return "";
		}

	}

	private String determineDescription() {
		// The same split as determineTitle. In BP, TaskPoolNoDiagram and TaskPoolDiagram get
		// separate descriptions, while the two TaskNewPool modes share one.
		switch (determineProjectNature()) {
		case BP:
			switch (importData.getModelSelectionType()) {
			case TaskPoolNoDiagram:
				return Messages.getString("PoolDiagramSelectionPage.8");
			case TaskPoolDiagram:
				return Messages.getString("PoolDiagramSelectionPage.9");
			case TaskNewPoolNoDiagram:
			case TaskNewPoolDiagram:
				return Messages.getString("PoolDiagramSelectionPage.11");
			default:
				return "";
			}
		case CDM:
			return Messages.getString("ModelSelectionPage.10");
		default:
			return "";
		}

	}

	/**
	 * Both CM CSV types map to CDM; any other type maps to BP.
	 */
	private Nature determineProjectNature() {
		if (importData.getType() == CSVType.CMBusinessEntity) {
			return Nature.CDM;
		} else if (importData.getType() == CSVType.CMSubjectArea) {
			return Nature.CDM;
		} else {
			return Nature.BP;
		}
	}

	/**
	 * Central validator. It clears the message first, and each valid path returns with the page
	 * complete. Every failing path falls through to the end, which shows msg and marks the page
	 * incomplete. The switch covers all six modes.
	 */
	private void enablePageComplete() {
		setErrorMessage(null);
		String msg = null;
		// With no import data yet, the error is cleared but the completion state is left
		// unchanged.
		if (importData == null) {
			return;
		}
		switch (importData.getModelSelectionType()) {
		case CMBusinessEntity:
		case TaskNewPoolNoDiagram:
		case TaskNewPoolDiagram:
		case CMSubjectArea:
			if (modelsAvailableForSelection()) {
				// Namespace validity is delegated to CSVImport; a non-null result is the error
				// shown.
				msg = importData.validateNamespaceSelection(selected);
				if (msg == null) {
					if (onDiagramButton.getSelection()) {
						if (newDiagramButton.getSelection()) {
							String diagramName = newDiagramText.getText();

							// An empty name is accepted in TaskNewPoolNoDiagram mode, where the
							// name field cannot be edited.
							if ((diagramName.length() > 0)
									|| (importData.getModelSelectionType() == ModelSelectionType.TaskNewPoolNoDiagram)) {
								setPageComplete(true);
								return;
							} else {
								msg = "Diagram name is required.";
							}
						} else {
							ISelection selection = treeViewer2.getSelection();

							if (!selection.isEmpty()) {
								setPageComplete(true);
								return;
							} else if (treeViewer2.getTree().getItemCount() == 0) {
								msg = "There are currently no diagrams in the model that you have selected.";
							} else {
								msg = "Select the diagram where the elements should be created.";
							}
						}
					} else {
						setPageComplete(true);
						return;
					}
				}
			} else {
				msg = determineErrorMessage();
			}
			break;
		case TaskPoolNoDiagram:
		case TaskPoolDiagram:
			if (lanesAvailableForSelection()) {
				msg = importData.validateNamespaceSelection(selected);

				if (msg == null) {
					if (onDiagramButton.getSelection()) {
						if (newDiagramButton.getSelection()) {
							String diagramName = newDiagramText.getText();

							if (diagramName.length() > 0) {
								// Pool modes also require the new name to be unused for a
								// DiagramElement under the selected element.
								ElementNameGenerator uniqueNameGenerator = new ElementNameGenerator();
								if (uniqueNameGenerator.isUniqueNameInParent((IElement) selected, diagramName,
										"DiagramElement")) {
									setPageComplete(true);
									return;
								} else {
									msg = "Diagram name is not unique.";
								}
							} else {
								msg = "Diagram name is required.";
							}
						} else {
							ISelection selection = treeViewer2.getSelection();

							if (!selection.isEmpty()) {
								setPageComplete(true);
								return;
							} else if (treeViewer2.getTree().getItemCount() == 0) {
								msg = "There are currently no diagrams associated with the pool that you have selected.";
							} else {
								msg = "Select a diagram to contain the imported elements.";
							}
						}
					} else {
						setPageComplete(true);
						return;
					}
				}
			} else {
				msg = Messages.getString("PoolDiagramSelectionPage.14");
			}
			break;
		}

		setErrorMessage(msg);
		setPageComplete(false);
	}

	/**
	 * determineProjectNature returns only CDM or BP, so the middle part is always one of the two
	 * nature strings.
	 */
	private String determineErrorMessage() {
		String type = "";

		if (determineProjectNature() == Nature.CDM) {
			type = Messages.getString("ModelSelectionPage.5");
		} else if (determineProjectNature() == Nature.BP) {
			type = Messages.getString("ModelSelectionPage.6");
		}

		return Messages.getString("ModelSelectionPage.7") + type + Messages.getString("ModelSelectionPage.8");
	}

	@Override
	public IWizardPage getNextPage() {
		// Clearing first means values stored on earlier visits do not survive; each derive step
		// below refills them from the current controls.
		importData.clear();
		calculateNamespaceFromSelected();
		calculateDiagram();
		// Runs after calculateDiagram, which still sees the original mode.
		calculateModelSelectionType();

		CSVImportWizardPage nextPage = calculateNextPage();
		if (nextPage != null) {
			nextPage.setPopulated(false);
		}

		return nextPage;
	}

	/**
	 * Applies only with the checkbox checked: TaskPoolNoDiagram becomes TaskPoolDiagram and
	 * TaskNewPoolNoDiagram becomes TaskNewPoolDiagram. The change stays in importData, so later
	 * visits to this page see the new mode.
	 */
	private void calculateModelSelectionType() {
		if (onDiagramButton.getSelection()) {
			switch (importData.getModelSelectionType()) {
			case TaskPoolNoDiagram:
				importData.setModelSelectionType(ModelSelectionType.TaskPoolDiagram);
				break;
			case TaskNewPoolNoDiagram:
				importData.setModelSelectionType(ModelSelectionType.TaskNewPoolDiagram);
				break;
			}
		}
	}

	/**
	 * A project is itself the namespace, and a pool contributes its process. Any other selection
	 * leaves the namespace as clear() left it.
	 */
	private void calculateNamespaceFromSelected() {
		if (selected instanceof IProject) {
			importData.setNamespace((INamespace) selected);
		} else if (selected instanceof IBPPool) {
			INamespace process = ((IBPPool) selected).getProcess();

			importData.setNamespace(process);
		}
	}

	/**
	 * The proxy and the name are reset first, so at most one of them is set. If the existing
	 * option is chosen with no proxy clicked, both stay empty.
	 */
	private void calculateDiagram() {
		importData.setProxyDiagram(null);
		importData.setNewDiagramName("");

		if (onDiagramButton.getSelection()) {
			importData.setAddToDiagram(true);

			if (newDiagramButton.getSelection()) {
				importData.setNewDiagramName(newDiagramText.getText());
			} else if (selectedDiagram instanceof IProxyDiagram) {
				importData.setProxyDiagram((IProxyDiagram) selectedDiagram);
			}
		}
	}

	/**
	 * Accepts plain projects of the import's nature or of none. In BP TaskPoolNoDiagram mode, pool
	 * elements are added so they can be chosen.
	 */
	private CheckedTreeFilter configureTreeFilter() {
		CheckedTreeFilter filter = new CheckedTreeFilter();

		filter.addProjectType(ProjectType.Project);

		filter.addNature(Nature.NATURELESS);

		filter.addNature(determineProjectNature());

		if (determineProjectNature() == Nature.BP) {
			switch (importData.getModelSelectionType()) {
			case TaskPoolNoDiagram:
				filter.addType("BPPool");
			}
		}

		return filter;
	}

	@SuppressWarnings("unchecked")
	private boolean modelsAvailableForSelection() {
		ITreeContentProvider p = (ITreeContentProvider) treeViewer.getContentProvider();
		// Searches from the first root element the provider returns, over the filtered tree, not
		// over the items currently built in the widget.
		Object[] children = p.getChildren(p.getElements(null)[0]);

		return queryChildrenForValidNamespace(p, children);
	}

	@SuppressWarnings("unchecked")
	private boolean lanesAvailableForSelection() {
		ITreeContentProvider p = (ITreeContentProvider) treeViewer.getContentProvider();
		// The search succeeds once it reaches an element whose type is "BPPool".
		Object[] children = p.getChildren(p.getElements(null)[0]);

		return queryChildrenForValidLane(p, children);
	}

	@SuppressWarnings("unchecked")
	private boolean queryChildrenForValidNamespace(ITreeContentProvider p, Object[] children) {
		for (Object child : children) {
			rules.setProject(child);
			if (rules.isModel()) {
				return true;
			}

			if (queryChildrenForValidNamespace(p, p.getChildren(child))) {
				return true;
			}
		}

		return false;
	}

	@SuppressWarnings("unchecked")
	private boolean queryChildrenForValidLane(ITreeContentProvider p, Object[] children) {
		for (Object child : children) {
			// Only adaptables to IElement are tested; other nodes are still searched below.
			if (child instanceof IAdaptable) {
				IAdaptable adaptable = (IAdaptable) child;

				IElement ele = adaptable.getAdapter(IElement.class);

				if (ele != null) {
					String type = ele.getElementType();
					if (type.equals("BPPool")) {
						return true;
					}
				}
			}

			if (queryChildrenForValidLane(p, p.getChildren(child))) {
				return true;
			}
		}

		return false;
	}

	public Object getDefaultSelected() {
		return defaultSelected;
	}

	public void setDefaultSelected(Object defaultSelected) {
		this.defaultSelected = defaultSelected;
	}

	private class ModelSelectionTreeLabelProvider extends ElementTreeLabelProvider {
		@Override
		protected Image getElementImage(Object object) {
			// Take care of the fake tree elements so the hierarchy is right

			if ((importData.getModelSelectionType() == ModelSelectionType.TaskPoolDiagram)
					&& (object instanceof ChildGMTreeElement)) {
				ChildGMTreeElement childGmele = (ChildGMTreeElement) object;
				return childGmele.getDisplayImage();
			}

			return super.getElementImage(object);
		}
	}

	/*
	 * Lists the diagrams available for the selected model or pool.
	 */
	public class DiagramTreeContentProvider implements ITreeContentProvider {
		public Object[] getChildren(Object parentElement) {
			return null;
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return false;
		}

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object inputElement) {
			// Returns a flat list; getChildren and hasChildren report no children. With nothing
			// selected, or for other kinds of selection, the list is empty.
			if (selected != null) {
				// For a project, every project diagram is listed, except in TaskPoolNoDiagram
				// mode.
				if ((selected instanceof IProject)
						&& (importData.getModelSelectionType() != ModelSelectionType.TaskPoolNoDiagram)) {
					List<IProxyDiagram> diagrams = ProxyDiagramManager.getDiagramsInProject((IProject) selected);
					return diagrams.toArray();
				}

				if (selected instanceof IBPPool) {
					// show all diagrams impacted by the pool
					ETArrayList l = new ETArrayList();
					DiagramImpactAnalyzer diagramAnalyzer = new DiagramImpactAnalyzer((IBPPool) selected);

					// Diagrams impacted by the pool come first. The diagram whose child namespace
					// is the pool is then added only if it is not already present.
					l.addAll(diagramAnalyzer.getImpactedDiagrams());

					IProxyDiagram proxy = getLanesDiagram((IBPPool) selected);

					if (proxy != null) {
						l.addIfNotInList(proxy);
					}

					return l.toArray();
				}
			}

			return Collections.EMPTY_LIST.toArray();
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}
	}

	private class ModelSelectionTreeContentProvider extends HierarchyTreeContentProvider {
		public ModelSelectionTreeContentProvider(CheckedTreeFilter filter) {
			super(filter);
		}

		@SuppressWarnings("unchecked")
		public Object[] getChildren(Object parentElement) {
			// Only TaskPoolDiagram mode reshapes the hierarchy. Diagrams expand to their pool and
			// lane shapes, those shapes to their pool and lane children, and pools to their lanes.
			// Every other node follows the base provider.
			if (importData.getModelSelectionType() == ModelSelectionType.TaskPoolDiagram) {
				if (parentElement instanceof DiagramElement) {
					List allList = new ArrayList();

					IProxyDiagram proxy = ProxyDiagram.getDiagram((((DiagramElement) parentElement).getXMIID()));
					IAdaptable adaptable = proxy.getDiagramModel();

					// If the diagram model is not available, only the diagram's child-namespace
					// pool, if any, is listed.
					if (adaptable != null) {
						DiagramGM diagramGM = adaptable.getAdapter(DiagramGM.class);

						diagramMap.put(diagramGM, proxy);

						List<? extends ChildGM> children = diagramGM.getChildren();

						for (ChildGM childGM : children) {
							IElement ele = childGM.getElement();

							if (ele != null) {
								String type = ele.getElementType();
								if (type.equals("BPPool") || type.equals("BPLane")) {
									ChildGMTreeElement cge = new ChildGMTreeElement(null, ele, childGM);

									allList.add(cge);
								}
							}
						}
					}

					// The diagram's child namespace is added when it is a pool, even if no shape
					// on the diagram shows it.
					INamespace invisible = proxy.getDiagramDetails().getChildPENamespace();
					if (invisible instanceof IBPPool) {
						allList.add(invisible);
					}

					return allList.toArray();
				} else if (parentElement instanceof ChildGMTreeElement) {
					List allList = new ArrayList();
					List children = ((ChildGMTreeElement) parentElement).getChildren();

					for (Object child : children) {
						// Each child here is cast to ChildGMTreeElement and filtered to pools and
						// lanes.
						IElement ele = ((ChildGMTreeElement) child).getElement();

						String type = ele.getElementType();
						if (type.equals("BPPool") || type.equals("BPLane")) {
							allList.add(child);
						}
					}

					return allList.toArray();
				} else if (parentElement instanceof IBPPool) {
					return (((IBPPool) parentElement).getLanes().toArray());
				}
			}

			return super.getChildren(parentElement);
		}
	}

	private class ExcludeImpactAnalysisDiagramFilter extends ViewerFilter {
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// Non-adaptables, elements that do not adapt to IDiagramElement, and ids with no proxy
			// all stay visible. Only a resolved impact-analysis diagram is hidden.
			if (!(element instanceof IAdaptable)) {
				return true;
			}

			IAdaptable adaptable = (IAdaptable) element;

			Object object = adaptable.getAdapter(IDiagramElement.class);
			if (object instanceof IDiagramElement) {

				IProxyDiagram diagram = ProxyDiagram.getDiagram(((IDiagramElement) object).getXMIID());
				if (diagram != null) {
					if (diagram.getKind() == DiagramKind.IMPACTANALYSIS_DIAGRAM) {
						return false;
					}
				}
			}

			return true;
		}
	}

	// Finds the diagram in the selected project whose child namespace is the given pool.
	private IProxyDiagram getLanesDiagram(IBPPool lane) {
		// Matches by identity and takes the first hit. The result is null when selected is not a
		// namespace or no diagram matches.
		IProxyDiagram diagram = null;

		if (selected instanceof INamespace) {
			IProject project = ((INamespace) selected).getProject();
			List<IProxyDiagram> diags = ProxyDiagramManager.getDiagramsInProject(project);

			for (Iterator iterator = diags.iterator(); iterator.hasNext();) {
				IProxyDiagram diag = (IProxyDiagram) iterator.next();

				INamespace temp = diag.getDiagramDetails().getChildPENamespace();
				if (temp == lane) {
					diagram = diag;
					break;
				}
			}
		}

		return diagram;
	}
}
