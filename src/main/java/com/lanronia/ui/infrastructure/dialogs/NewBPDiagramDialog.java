package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog with parameters for creating a new Business Process diagram, together with
 * its first pool and lane, in a workspace or developer model.
 * 
 * See NewDiagramDialog for more information.
 *
 */
public class NewBPDiagramDialog extends NewDiagramDialog 
{
	public static final String DEFAULT_NAMESPACE_TYPE = "BPProcess";
	/**
	 * The name of the Business Process Pool.
	 */
	protected String poolName;
	
	/**
	 * The name of the first lane in this pool.
	 */
	protected String laneName;
	protected Label poolLabel;
	protected Text poolText;
	protected Label laneLabel;
	protected Text laneText;

	/**
	 * Constructor with parent shell.
	 */
	public NewBPDiagramDialog(Shell parentShell)  
	{
		super(parentShell);
		setHelpAvailable(true);
	}
	
	/**
	 * Constructor with parent shell and NewWorkspaceDialog.
	 */
	public NewBPDiagramDialog(Shell parentShell, NewWorkspaceDialog parent) 
	{
		this(parentShell);
		this.workspaceDialog = parent;
	}
	
	/**
	 * Constructor with parent shell and NewModelDialog.
	 */
	public NewBPDiagramDialog(Shell parentShell, NewModelDialog parent) 
	{
		this(parentShell);
		this.modelDialog = parent;
	}
	
	public NewBPDiagramDialog()
	{
		// A null parent shell creates a top-level dialog.
		this(null);
	}

	@Override
	public String getNamespaceType()
	{
		return DEFAULT_NAMESPACE_TYPE;
	}
	
	@Override
	public String getDiagramExtension() 
	{
		// Business Process diagrams are stored with the activity-diagram file extension.
		return DiagramKind.ACTIVITY_DIAGRAM.getExtension();
	}

	@Override
	public String getDialogTitle() 
	{
		return "Create a Business Process Diagram and Pool";
	}
	
	@Override
	public String getDialogMessage() 
	{
		return "Enter the details for the diagram and its associated pool.";
	}
	
	@Override
	public String isValidNamespace(INamespace namespace)
	{
		String msg = null;
		
		if (namespace instanceof IProject)
		{
			if (((IProject)namespace).getNature() == Nature.NATURELESS)
				msg = Messages.getString ("NewBPDiagramDialog.Error.5");
			else if (((IProject)namespace).getNature() != Nature.BP)
				msg = "The target model must be of the same type as the diagram (Business Process).";
		}
		else
			msg = Messages.getString("NewDiagramDialog.Error.5");
		
		return msg;
	}
	
	@Override
	public String getInvalidNamespaceMessage()
	{
		return Messages.getString ("NewBPDiagramDialog.Error.5");
	}
	
	@Override
	protected void createAdditionalFieldsWorkspace(Composite composite)
	{
		// In the workspace flow the pool and lane fields start disabled. The create-diagram check
		// box enables them.
		createPoolLaneFields(composite, "Name of pool with &invisible boundary:", "First &lane name:");
		poolLabel.setEnabled (false);
		poolText.setEnabled (false);
		laneLabel.setEnabled (false);
		laneText.setEnabled (false);
		
		getCreateDiagramCheckBox().addSelectionListener(new SelectionListener() 
			{
				public void widgetSelected(SelectionEvent e) 
				{
					boolean selected = getCreateDiagramCheckBox().getSelection();
					getDiagramNameLabel().setEnabled(selected);
					getDiagramNameText().setEnabled(selected);
					
					// The pool and lane fields follow the check box too, but only for an
					// activity-diagram kind.
					enableControlsBasedOnDiagramKind(selected);
					
					getDiagramNameText().setFocus();		
				}
				
				public void widgetDefaultSelected(SelectionEvent e) {}
			});
		
		
		getPoolText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {		
				dialogChanged();
			}
		});
		
		getLaneText().addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {		
				dialogChanged();
			}
		});

	}//createAdditionalFieldsWorkspace

	@Override
	protected void createAdditionalFields(Composite composite) 
	{
		// SEPARATOR and HORIZONTAL are distinct style bits, so adding them equals OR-ing them.
		Label lineLabel = new Label(composite, SWT.SEPARATOR + SWT.HORIZONTAL);
		GridData labelData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		labelData.verticalIndent = 8;
		// The 500-pixel width hint on the separator sets the preferred width of this section.
		labelData.widthHint = 500;
		lineLabel.setLayoutData(labelData);
		
		
		Composite container = new Composite(composite, SWT.NULL);
		container.setLayout(new GridLayout(2,false));
		
		Label label = new Label(container, SWT.NONE);
		StringBuilder sb = new StringBuilder("All business process diagrams must contain at least one pool. A pool acts ");
		sb.append("as a container for the process flow, \nand represents a participant in the process.\n\n");
		sb.append("During the creation of this diagram, a pool with an invisible boundary will also be created.  Please ");
		sb.append("specify a \nname for the pool and its first lane.");
		label.setText(sb.toString());
		GridData d = new GridData();
		d.horizontalSpan = 2;
		label.setLayoutData(d);
		
		createPoolLaneFields(container, "&Pool name:", "&Lane name:");
		
		poolText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {		
				dialogChanged();
			}
		});
		
		laneText.addModifyListener(new ModifyListener() 
		{
			public void modifyText(ModifyEvent e) {		
				dialogChanged();
			}
		});
				
		
	}
	
	/**
	 * Creates the fields for the pool and lane name.
	 * @param container The parent container
	 * @param pool The pool label.
	 * @param lane The lane label.
	 */
	public void createPoolLaneFields(Composite container, String pool, String lane)
	{
		poolLabel = new Label(container, SWT.NONE);
		poolLabel.setText(pool);
		GridData pLabelData = new GridData (SWT.NONE, SWT.NONE,false, false);
		pLabelData.verticalIndent = 3;
		poolLabel.setLayoutData(pLabelData);
		
		poolText = new Text(container, SWT.BORDER);
		GridData pData = new GridData(SWT.FILL, SWT.NONE,true, false);
		poolText.setLayoutData(pData);
		// Selecting all text on focus lets a name copied from the diagram name be replaced by
		// typing.
		poolText.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				poolText.selectAll();
			}
		});
		
		laneLabel = new Label(container, SWT.NONE);
		laneLabel.setText(lane);
		laneText = new Text(container, SWT.BORDER);
		GridData lData = new GridData(SWT.FILL, SWT.NONE, true, false);
		laneText.setLayoutData(lData);
		
		// This repeats the copy done by the modify listener below on each key release. It is
		// guarded by the same enabled check.
		getDiagramNameText().addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				// Only the pool field's enabled state is tested, even though the lane text is
				// copied too.
				if (poolText.isEnabled())
				{
					poolText.setText(getDiagramNameText().getText());
					laneText.setText(getDiagramNameText().getText());
				}
			}
		});
		
		// While the pool field is enabled, every change to the diagram name overwrites both the
		// pool and lane names. Any names typed there earlier are lost. These setText calls also
		// fire the pool and lane modify listeners, which revalidate the dialog.
		getDiagramNameText().addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				if (poolText.isEnabled())
				{
					poolText.setText(getDiagramNameText().getText());
					laneText.setText(getDiagramNameText().getText());
				}
			}
		});
		
		laneText.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				laneText.selectAll();
			}
		});
	}//createPoolLaneFields
	
	/**
	 * Diagram-name checks from the superclass run only while the name field is enabled. The other
	 * fields are checked only if those pass, so the first error found is the one reported. A null
	 * status means the input is valid.
	 */
	@Override
	protected String dialogChanged()
	{
		String status = null;
		
		if (diagramNameText.isEnabled())
			status = super.dialogChanged();
		
		if (status == null)
			status = validateOtherFields();
		
		// Standalone, the dialog shows errors itself and enables OK only when the status is null.
		// An empty status message is not shown, but OK still stays disabled. When embedded in a
		// workspace or model dialog, the status goes to that parent instead.
		if (workspaceDialog == null && modelDialog == null)
		{
			if (status != null && status.length() > 0)
				setMessage(status, IMessageProvider.ERROR);
	
			getButton(IDialogConstants.OK_ID).setEnabled(status == null);
		}
		//If Diagram is created by clicking on New Workspace button
		else if(workspaceDialog != null)
		{
			if(status == null)
				workspaceDialog.dialogChanged();
			if(status != null)
				workspaceDialog.updateDialogStatus(status);
		}// if dialog was created by clicking on New Model Button
		else if (modelDialog != null)
		{
			if(status == null)
				modelDialog.dialogChanged();
			if(status != null)
				modelDialog.updateDialogStatus(status);		
		}//if
		
		return status;
	}//dialogChanged
	
	@Override
	public void handleOkPressed()
	{
		// The pool and lane names are saved trimmed. They stay null until OK is handled.
		super.handleOkPressed();
		
		setPoolName(poolText.getText().trim());
		setLaneName(laneText.getText().trim());
	}
	
	/**
	 * This method checks if the name entered by the user for the new Business Process Pool does not conflict
	 * with an existing BP Pool owned by the same namespace.
	 * @return true if the new process pool name does not conflict with an existing BP Pool in the namespace; false otherwise.
	 */
	private boolean checkPoolNameForUniqueness()
	{
		//Two BP Pools in the same namespace cannot have the same name (compared case-insensitively).
		final String BP_POOL_KEY="BPPool";
		// Pool names are compared trimmed and case-insensitively. A match counts only if its owner
		// is the selected namespace (the same element, also when the namespace is its project proxy).
		List<IVersionableElement> list = ProductElementCache.INSTANCE.getElementsByType(BP_POOL_KEY);
		for(IVersionableElement ele : list)
		{
			String name = ((INamed)ele).getName();
			if(name.equalsIgnoreCase(poolText.getText().trim()))
			{
				IVersionableElement owner = ele.getOwner();
				if(getNamespace() != null && getNamespace().isSame(owner))
				{
					return false;
				}
			}
		}
		return true;
	}//checkPoolNameForUniqueness
	
	/**
	 * @return the laneName
	 */
	public String getLaneName() 
	{
		return laneName;
	}

	/**
	 * @param value the laneName to set
	 */
	public void setLaneName(String value) 
	{
		this.laneName = value;
	}

	/**
	 * @return the poolName
	 */
	public String getPoolName() 
	{
		return poolName;
	}

	/**
	 * @param value the poolName to set
	 */
	public void setPoolName(String value) 
	{
		this.poolName = value;
	}

	public Label getLaneLabel() {
		return laneLabel;
	}

	public void setLaneLabel(Label laneLabel) {
		this.laneLabel = laneLabel;
	}

	public Text getLaneText() {
		return laneText;
	}

	public void setLaneText(Text laneText) {
		this.laneText = laneText;
	}

	public Label getPoolLabel() {
		return poolLabel;
	}

	public void setPoolLabel(Label poolLabel) {
		this.poolLabel = poolLabel;
	}

	public Text getPoolText() {
		return poolText;
	}

	public void setPoolText(Text poolText) {
		this.poolText = poolText;
	}

	@Override		
	protected void enableControlsBasedOnDiagramKind(boolean selected)
	{
		// Pool and lane fields are usable only for an activity-diagram kind while diagram creation
		// is selected.
		if (super.getDiagramKind() == DiagramKind.ACTIVITY_DIAGRAM && selected)
			enable(true);
		else
			enable(false);
	}//enableControlsBasedOnDiagramKind
		
	/**
	 * Enables/disables pool and lane text/labels.
	 * @param selected 
	 *              true if pool and lane text/labels need to be enabled; false otherwise. 
	 */
	private void enable(boolean selected)
	{
		getPoolLabel().setEnabled(selected);
		getPoolText().setEnabled(selected);
		getLaneLabel().setEnabled(selected);
		getLaneText().setEnabled(selected);
	}
	
	@Override
	public String validateOtherFields()
	{
		String status = null;
		
		if (poolText.isEnabled() && poolText.getText().trim().length() == 0)
			status = "Pool name is required.";
		if (status == null && !checkPoolNameForUniqueness())
			status = "Pool name is not unique.";
		if (status == null && laneText.isEnabled() && laneText.getText().trim().length() == 0)
			status = "Lane name is required.";
		
		return status;
	}
}
