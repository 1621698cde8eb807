/*
 * Startup dialog that lets the user pick how to begin a session: create a new workspace
 * (optionally a quick-start model with a type and name), import a workspace, reopen the most
 * recent one, or open a .exw file from history or a file chooser. createDialogArea builds the
 * widgets, asks the extension registry for extra launch options, then installs listeners and picks
 * a default radio button. The listeners share the OK button and the title-area message as common
 * state: each validation step sets a message and enables or disables OK. okPressed runs the action
 * for the selected radio, keeps the dialog open on failure, and only on success runs the extra
 * launch options and closes.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.galverio.winfolders.WinFoldersJava;
import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.core.eventframework.WorkspaceUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.WorkspaceUpgradeEventAdapter;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.ImportWorkspaceActionDelegate;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.businessrules.WorkspaceRules;
import com.lanronia.ui.infrastructure.support.QuickStartAction;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;
import com.lanronia.ui.infrastructure.views.model.NewWorkspaceAction;
import com.lanronia.ui.infrastructure.views.model.OpenWorkspaceAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class WorkspaceLaunchDialog extends TitleAreaDialog {

    /**
     * Hook for rewriting the shell title: createContents feeds the product name through every
     * registered updater in list order, each receiving the previous one's result, and this base
     * implementation returns an empty string whatever it is given.
     */
    public static class TitleUpdater {

        public String updateTitle(String title) {
            return "";
        }
    }
    public Button createNewWorkspaceButton;
    public Button openWorkspaceButton;
    public Button useLastWorkspaceButton;
    public Button importWorkspaceButton;
    public Button quickStartButton;
    public Combo workspaceCombo;
    public Label quickStartTextLabel;
    public Text quickStartText;
    public Label quickStartComboLabel;
    public Combo quickStartCombo;
    public Button browse;
    public Button alwaysUseLastWorkspaceButton;
    /**
     * Recent workspace paths, read once when the dialog is constructed; entry 0 counts as the last
     * workspace for the "use last" option and the default selection.
     */
    private List<String> history = WorkspaceTools.getWorkspaceHistory();
    /**
     * Plugin preference store, used for the prompt-on-startup flag, the preferred workspace
     * directory and the default model type.
     */
    private IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
    
    /**
     * Registered with the upgrade event dispatcher in installListeners and revoked and nulled in
     * both okPressed and cancelPressed.
     */
    private MyWorkspaceUpgradeHandler workspaceUpgradeHandler;
    /**
     * Options contributed through the launch-option extension point; filled while the dialog area
     * is built and run in list order when OK succeeds.
     */
    private List<IWorkspaceLaunchOption> launchOptionList = new ArrayList<IWorkspaceLaunchOption>();
    /**
     * Static, so updaters added here apply to every instance of this dialog created afterwards.
     */
    public static List<TitleUpdater> titleUpdaterList = new ArrayList<TitleUpdater>();

    public WorkspaceLaunchDialog(Shell parentShell) {
        super(parentShell);
        super.setHelpAvailable(true);
        
        // OR-ing SWT.RESIZE into the inherited style keeps the default trim while letting the user
        // resize the shell.
        int shellStyle = getShellStyle();
        shellStyle |= SWT.RESIZE;
        
        // set the new style
        setShellStyle(shellStyle);
    }

    @Override
    public void create() {
        super.create();
        // Buttons exist only after super.create(), so the Cancel button can be relabelled here and
        // not in the constructor.
        getButton(IDialogConstants.CANCEL_ID).setText("E&xit");
    }

    @Override
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        
        // Starting from the ProductName message, e.g. with two updaters A then B the shell text
        // becomes B.updateTitle(A.updateTitle(name)).
        String title = Messages.getString("ProductName");
        for (int i=0;i<titleUpdaterList.size();i++) {
            TitleUpdater updater = titleUpdaterList.get(i);
            title = updater.updateTitle(title);
        }
        getShell().setText(title);
        setTitle(Messages.getString("WorkspaceLaunchDialog.title"));
        setMessage(Messages.getString("WorkspaceLaunchDialog.message"));
        return contents;
    }

    /**
     * Builds a one-column layout of radio buttons with nested rows for quick-start fields and the
     * workspace path; setHelp, listeners and the default choice come last because they need every
     * widget to exist.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginTop = 10;
        gridLayout.marginLeft = 5;
        container.setLayout(gridLayout);

        createNewWorkspaceButton = new Button(container, SWT.RADIO);
        createNewWorkspaceButton.setText(Messages.getString("WorkspaceLaunchDialog.create"));
        createNewWorkspaceButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        
        // Five-column row, one column per widget: checkbox, type label, type combo, name label,
        // name text.
        Composite quickStartInfo = new Composite(container, SWT.NONE);
        GridLayout quickStartLayout = new GridLayout(5, false);
        quickStartLayout.marginLeft = 15;
        quickStartInfo.setLayout(quickStartLayout);
        
        quickStartButton = new Button(quickStartInfo, SWT.CHECK);
        quickStartButton.setText(Messages.getString("WorkspaceLaunchDialog.quickStart"));
        GridData d = new GridData(GridData.FILL, SWT.NONE, true, false);
        d.verticalIndent = 3;
        d.verticalAlignment = 2;
        quickStartButton.setLayoutData(d);

        quickStartComboLabel = new Label(quickStartInfo, SWT.NONE);
        quickStartComboLabel.setText("&Type:");
        d = new GridData();
        d.verticalIndent = 2;
        quickStartComboLabel.setLayoutData(d);
        
        quickStartCombo = new Combo(quickStartInfo, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        
        // Community level offers only the business process model type; other levels get every type
        // from ModelType.asArray().
        if (UIProductLevelValidator.isCommunity()) {
            quickStartCombo.setItems(new String[]{NewModelDialog.ModelType.BusinessProcess.getString()});
        } else {
            quickStartCombo.setItems(NewModelDialog.ModelType.asArray());
        }
        
        d = new GridData();
        d.verticalIndent = 2;        
        quickStartCombo.setLayoutData(d);

        quickStartTextLabel = new Label(quickStartInfo, SWT.NONE);
        quickStartTextLabel.setText("Na&me:");
        d = new GridData();
        d.verticalIndent = 3;        
        quickStartTextLabel.setLayoutData(d);

        quickStartText = new Text(quickStartInfo, SWT.BORDER);
        GridData quickStartData = new GridData(GridData.FILL, SWT.NONE, true, false);
        quickStartData.widthHint = 200;
        quickStartData.verticalIndent = 3;        
        quickStartText.setLayoutData(quickStartData);
        // Runs before any listeners are installed, so the quick-start fields start disabled with
        // the checkbox unchecked and the type combo preset from preferences.
        enableQuickStartInfo();

        importWorkspaceButton = new Button(container, SWT.RADIO);
        importWorkspaceButton.setText(Messages.getString("WorkspaceLaunchDialog.import"));
        importWorkspaceButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        d = new GridData();
        d.verticalIndent = 3;        
        importWorkspaceButton.setLayoutData(d);
        
        useLastWorkspaceButton = new Button(container, SWT.RADIO);
        useLastWorkspaceButton.setText(Messages.getString("WorkspaceLaunchDialog.last"));
        useLastWorkspaceButton.setLayoutData(new GridData(GridData.FILL, SWT.BOTTOM, true, false));
        d = new GridData();
        d.verticalIndent = 9;        
        useLastWorkspaceButton.setLayoutData(d);

        openWorkspaceButton = new Button(container, SWT.RADIO);
        openWorkspaceButton.setText(Messages.getString("WorkspaceLaunchDialog.open"));
        openWorkspaceButton.setLayoutData(new GridData(GridData.FILL, SWT.NONE, true, false));
        d = new GridData();
        d.verticalIndent = 9;        
        openWorkspaceButton.setLayoutData(d);
        
        Composite workspaceInfo = new Composite(container, SWT.NONE);
        GridLayout workspaceLayout = new GridLayout(2, false);
        workspaceLayout.marginLeft = 10;
        workspaceInfo.setLayout(workspaceLayout);
        
        workspaceCombo = new Combo(workspaceInfo, SWT.DROP_DOWN | SWT.BORDER);
        // Called before installListeners, so selecting the first history entry here does not fire
        // the combo's modify listener or its path validation.
        setComboFields();
        GridData comboData = new GridData(GridData.FILL, SWT.NONE, true, false);
        comboData.widthHint = 575;
        workspaceCombo.setLayoutData(comboData);
        // The path combo and Browse stay disabled until the open-workspace radio is chosen.
        workspaceCombo.setEnabled(false);

        browse = new Button(workspaceInfo, SWT.NONE);
        browse.setText(Messages.getString("Workspace.browse"));
        browse.setEnabled(false);
        
        // Contributed options add their own controls to the container here, so they appear below
        // the path row and above the spacer and the don't-prompt checkbox.
        initWorkspaceLaunchOptions(container);
        
        Composite blank = new Composite(container, SWT.NONE);
        GridLayout blankLayout = new GridLayout(2, false);
        blankLayout.marginLeft = 10;
        blank.setLayout(blankLayout);
        GridData blankData = new GridData(GridData.FILL, SWT.NONE, true, false);
        blankData.heightHint = 20;
        blank.setLayoutData(blankData);

        alwaysUseLastWorkspaceButton = new Button(container, SWT.CHECK);
        alwaysUseLastWorkspaceButton.setText(Messages.getString("WorkspaceLaunchDialog.dontPromptagain"));

        PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_WELCOME");

        // Must follow widget creation; setDefaultOption then sets the initial radio without firing
        // selection listeners, because programmatic setSelection does not raise selection events.
        installListeners();
        setDefaultOption();

        return container;
    }

    /**
     * Adds each non-empty history path in order and shows the first one, e.g. history [a.exw, "",
     * b.exw] yields items a.exw and b.exw with a.exw shown.
     */
    private void setComboFields() {
        for (String workspaceFile : history) {
            add(workspaceFile);
        }
        if (workspaceCombo.getItemCount() > 0) {
            workspaceCombo.setText(workspaceCombo.getItem(0));
        }
    }

    /**
     * Null and empty paths are skipped so the combo holds no blank entries.
     */
    private void add(String workspace) {
        if (workspace != null && workspace.length() > 0) {
            workspaceCombo.add(workspace);
        }
    }

    private void installListeners() {
        // A cancelled file dialog returns null and leaves the combo unchanged; a chosen path is
        // set, which also fires the combo's modify listener, and then validated.
        browse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String fullPath = getWorkspaceFromDialog();
                if (fullPath != null && fullPath.length() > 0) {
                    workspaceCombo.setText(fullPath);
                    workspacePathChanged();
                }
            }
        });

        // Choosing create disables the path controls and enables the quick-start checkbox but
        // unchecks it, so quick start must be ticked again each time this radio is picked.
        createNewWorkspaceButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean enabled = createNewWorkspaceButton.getSelection();
                workspaceCombo.setEnabled(!enabled);
                browse.setEnabled(!enabled);
                quickStartButton.setEnabled(enabled);
                quickStartButton.setSelection(!enabled);
                enableQuickStartInfo();

                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        importWorkspaceButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean enabled = importWorkspaceButton.getSelection();
                workspaceCombo.setEnabled(!enabled);
                browse.setEnabled(!enabled);
                quickStartButton.setEnabled(!enabled);
                quickStartButton.setSelection(!enabled);
                enableQuickStartInfo();

                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        useLastWorkspaceButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean enabled = useLastWorkspaceButton.getSelection();
                workspaceCombo.setEnabled(!enabled);
                browse.setEnabled(!enabled);
                quickStartButton.setEnabled(!enabled);
                quickStartButton.setSelection(!enabled);
                enableQuickStartInfo();
                
                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // OK is disabled while the open radio is selected with an empty path; otherwise any
        // message is cleared and OK enabled, and the quick-start checkbox is disabled.
        openWorkspaceButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean selected = openWorkspaceButton.getSelection();
                workspaceCombo.setEnabled(selected);
                browse.setEnabled(selected);
                
                // An empty path disables OK without setting an error message, so the title area
                // keeps whatever message it held.
                if (selected && (workspaceCombo.getText().length() == 0)) {
                    getButton(IDialogConstants.OK_ID).setEnabled(false);
                } else {
                    setMessage(null);
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
                
                quickStartButton.setEnabled(!selected);
                quickStartButton.setSelection(!selected);
                enableQuickStartInfo();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // Typing in the path combo forces the open-workspace radio on and re-validates the path on
        // every keystroke, so OK tracks whether the text names an existing .exw file.
        workspaceCombo.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                openWorkspaceButton.setSelection(true);
                createNewWorkspaceButton.setSelection(false);
                useLastWorkspaceButton.setSelection(false);
                workspacePathChanged();
            }
        });

        // Focusing the combo also switches to the open-workspace radio and re-validates, even if
        // the text has not changed.
        workspaceCombo.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent e) {
                openWorkspaceButton.setSelection(true);
                createNewWorkspaceButton.setSelection(false);
                useLastWorkspaceButton.setSelection(false);
                workspacePathChanged();
            }

            // Leaving the combo clears the message and enables OK whatever the path holds;
            // workspacePathChanged on the next edit or focus re-validates it.
            public void focusLost(FocusEvent e) {
                setMessage(null);
                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
        });

        // Unchecking always re-enables OK; checking enables it only if a type and name are
        // present, and a missing value leaves OK disabled with an information message.
        quickStartButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                boolean selected = quickStartButton.getSelection();
                enableQuickStartInfo();
                
                if (selected && quickStartDataProvided()) {
                    setMessage(Messages.getString("WorkspaceLaunchDialog.message"));
                    getButton(IDialogConstants.OK_ID).setEnabled(true); 
                } else if (!selected) {
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
            }
        });
        
        // Any change of the type combo re-runs the data and location checks; OK is re-enabled only
        // when both pass, and each failing check has already disabled it.
        quickStartCombo.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                if (quickStartDataProvided() && quickStartWorkspaceValid()) {
                    setMessage(Messages.getString("WorkspaceLaunchDialog.message"));
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
            }
        });
        
        // Name edits count only while quick start is checked; the check order means the folder
        // rules run only once a name and type exist.
        quickStartText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent e) {
                if (quickStartButton.getSelection() && quickStartDataProvided() && quickStartWorkspaceValid()) {
                    setMessage(Messages.getString("WorkspaceLaunchDialog.message"));
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                }
            }
        });
        
        // Lets an upgrade success acknowledgement close this dialog through
        // MyWorkspaceUpgradeHandler.
        workspaceUpgradeHandler = new MyWorkspaceUpgradeHandler();
        WorkspaceUpgradeEventDispatcher.INSTANCE.register(workspaceUpgradeHandler);         
    }

    /**
     * Beyond the check, this sets an information message and disables OK when the trimmed name or
     * the type is empty; a name of only spaces counts as empty.
     */
    private boolean quickStartDataProvided() {
        if (quickStartText.getText().trim().length() == 0 || quickStartCombo.getText().length() == 0) {
            setMessage(Messages.getString("WorkspaceLaunchDialog.quickStartError"), IMessageProvider.INFORMATION);
            getButton(IDialogConstants.OK_ID).setEnabled(false);
            return false;
        }

        return true;
    }
    
    /**
     * Validates the trimmed name first and the location under the preferred directory second,
     * reporting only the first error and disabling OK; returns true with no message change when
     * both pass.
     */
    private boolean quickStartWorkspaceValid() {
        String name = quickStartText.getText().trim();
        String dir = getUserPreferredDirectory();
        // The directory gets a trailing separator added before WorkspaceRules receives it, so the
        // rules join name and directory without their own separator handling.
        dir = FileSysManip.addBackslash(dir);
        WorkspaceRules rules = new WorkspaceRules(name, dir);
        String err = rules.validateName();
        if (err != null) {
            setMessage(err, IMessageProvider.ERROR);
            getButton(IDialogConstants.OK_ID).setEnabled(false);
            return false;
        }

        err = rules.validateWorkspaceLocation();
        if (err != null) {
            setMessage(err, IMessageProvider.ERROR);
            getButton(IDialogConstants.OK_ID).setEnabled(false);
            return false;
        }
        
        return true;
    }
        
    /**
     * Opens a native open dialog in the preferred directory filtered to *.exw files and returns
     * the chosen path, or null when the user cancels.
     */
    public String getWorkspaceFromDialog() {
        FileDialog newDlg = new FileDialog(Display.getCurrent().getActiveShell(), SWT.OPEN);
        String[] extensions = {"*.exw"};
        newDlg.setText(Messages.getString("Workspace.FileDialog.browse"));

        newDlg.setFilterNames(new String[]{Messages.getString("WorkspaceLaunchDialog.filter")});

        newDlg.setFilterPath(getUserPreferredDirectory());
        newDlg.setFilterExtensions(extensions);
        return newDlg.open();
    }

    /**
     * With a non-empty last workspace the "use last" radio is preselected and quick start
     * disabled; otherwise create is preselected and the path, Browse and "use last" controls are
     * disabled.
     */
    private void setDefaultOption() {
        if (!(getLastWorkspace() == null) && (getLastWorkspace().length() != 0)) {
            useLastWorkspaceButton.setSelection(true);
            quickStartButton.setEnabled(false);
        } else {
            createNewWorkspaceButton.setSelection(true);
            workspaceCombo.setEnabled(false);
            browse.setEnabled(false);
            useLastWorkspaceButton.setEnabled(false);
            quickStartButton.setEnabled(true);
        }
    }

    /**
     * Returns the directory stored under UserPreferredWorkspaceDirectory; when that is empty,
     * falls back to a fixed folder under the user's personal area and creates it if missing.
     */
    private String getUserPreferredDirectory() {
        String value = store.getString("UserPreferredWorkspaceDirectory");

        if (value != null && value.length() != 0) {
            // do nothing
        } else {
            // mkdirs also creates any missing parent folders; its boolean result is not checked,
            // so the path is returned even if creation fails.
            String directory = WinFoldersJava.getPersonalArea()
                    + File.separator + "ERStudioBusinessArchitect";
            File f = new File(directory);

            if (!f.exists()) {
                f.mkdirs();
            }
            value = directory;

        }
        return value;
    }

    /**
     * Yields "" rather than null for a null or empty history, so callers may call length() on the
     * result directly.
     */
    private String getLastWorkspace() {
        if ((history != null) && (history.size() > 0)) {
            return history.get(0);
        } else {
            return "";
        }
    }

    /**
     * Sets an error message and disables OK unless the combo text is a path ending in .exw that
     * names an existing regular file; passing null clears the message and enables OK.
     */
    private void workspacePathChanged() {
        String status = null;
        String fullWorkspacePath = workspaceCombo.getText();

        // Both checks write the same message, so an empty or wrongly named path and a missing file
        // show the same error, e.g. "x.txt" fails the suffix check and also the existence check.
        if ((fullWorkspacePath.length() == 0) || (!fullWorkspacePath.endsWith(".exw"))) {
            status = Messages.getString("WorkspaceLaunchDialog.error");
        }

        File file = new File(fullWorkspacePath);

        // A directory named "foo.exw" passes the suffix check but fails isFile.
        if (!file.exists() || !file.isFile()) {
            status = Messages.getString("WorkspaceLaunchDialog.error");
        }

        setMessage(status, IMessageProvider.ERROR);
        getButton(IDialogConstants.OK_ID).setEnabled(status == null);
    }

    /**
     * Saves the prompt flag first, then runs the action for the selected radio; any return before
     * super.okPressed keeps the dialog open so the user can choose again.
     */
    @Override
    protected void okPressed() {
        // The checkbox means "don't prompt again", so the preference stores its inverse: ticked
        // saves false.
        store.setValue("PromptForWorkspaceOnStartup", !(alwaysUseLastWorkspaceButton.getSelection()));

        // Quick start passes the type's combo index and trimmed name to QuickStartAction; without
        // it the BP application's new-workspace action runs, and an answer of -1 keeps the dialog
        // open.
        if (createNewWorkspaceButton.getSelection()) {
            if (quickStartButton.getSelection()) {
                QuickStartAction action = new QuickStartAction(quickStartCombo.getSelectionIndex(), quickStartText.getText().trim());
                action.run();
            } else {
                IUIApplicationPlugin app = UiProductHelper.getApplication(Nature.BP);

                if (app != null) {
                    NewWorkspaceAction newWorkspaceAction = app.getWorkspaceAction();
                    newWorkspaceAction.run();
                    if (newWorkspaceAction.getDialogAnswer() == -1) {
                        return;
                    }
                }
            }
        }

        // Import stays in the dialog if the import dialog answers -1, if no real workspace is
        // loaded afterwards, or if a progress-monitored job is still running.
        if (importWorkspaceButton.getSelection()) {
            // check for empty workspace
            ImportWorkspaceActionDelegate importAction = new ImportWorkspaceActionDelegate();
            importAction.run(null);
            
            if (importAction.getDialogAnswer() == -1) {
                return;
            } else if (ProductHelper.getWorkspace() instanceof NullWorkspace) {
                return;
            } else if (InfrastructurePlugin.getProgressMonitorManager().isInProgress()) {
                return;
            }
        }

        // The open action receives the combo text as its path; a failed open, or one still running
        // under the progress monitor, keeps the dialog open.
        if (openWorkspaceButton.getSelection()) {
            OpenWorkspaceAction openWorkspaceAction = new OpenWorkspaceAction();
            openWorkspaceAction.setFullPath(workspaceCombo.getText());
            openWorkspaceAction.run();
            
            if (!openWorkspaceAction.isSuccess()) {
                return;
            } else if (InfrastructurePlugin.getProgressMonitorManager().isInProgress()) {
                return;
            }
        }

        // Contributed options run only after the chosen action succeeded, so an early return above
        // skips them.
        processWorkLaunchOptions();
        
        // Revoking before closing stops later upgrade events from calling close on a disposed
        // dialog.
        WorkspaceUpgradeEventDispatcher.INSTANCE.revoke(workspaceUpgradeHandler);
        workspaceUpgradeHandler = null;        
        
        super.okPressed();
    }

    /**
     * Exit saves the same prompt preference as OK and revokes the upgrade handler before closing.
     */
    @Override
    protected void cancelPressed() {
        store.setValue("PromptForWorkspaceOnStartup", !(alwaysUseLastWorkspaceButton.getSelection()));
        WorkspaceUpgradeEventDispatcher.INSTANCE.revoke(workspaceUpgradeHandler);
        workspaceUpgradeHandler = null;        
        super.cancelPressed();
    }

    /**
     * Shared by all radio and checkbox listeners: mirrors the checkbox state onto the quick-start
     * label and field widgets, moves focus to the type combo, fills an empty type from preferences
     * and clears the name when unchecked.
     */
    public void enableQuickStartInfo() {
        boolean enabled = quickStartButton.getSelection();

        if (!enabled) {
            // Unchecking restores the standard message, replacing any quick-start information or
            // error.
            setMessage(Messages.getString("WorkspaceLaunchDialog.message"));
        }

        quickStartTextLabel.setEnabled(enabled);
        quickStartText.setEnabled(enabled);
        quickStartComboLabel.setEnabled(enabled);
        quickStartCombo.setEnabled(enabled);
        quickStartCombo.setFocus();

        // Spaces are removed before valueOf so a stored label such as "Business Process" matches
        // the constant BusinessProcess.
        if (quickStartCombo.getText().length() == 0) {
            // set the default type
            NewModelDialog.ModelType defaultType = NewModelDialog.ModelType.valueOf(InfrastructurePlugin.getDefault().getPreferenceStore().getString("DefaultModelType").replaceAll(" ", ""));
            
            // set the default
            quickStartCombo.setText(defaultType.getString());            
        }

        // Clearing the name fires its modify listener, which does nothing while the checkbox is
        // unchecked.
        if (!enabled) {
            quickStartText.setText("");
        }
    }

    /**
     * @category inner class
     */
    private class MyWorkspaceUpgradeHandler extends WorkspaceUpgradeEventAdapter {
        /**
         * On upgrade success the dialog closes directly with an OK return code, skipping
         * okPressed, so no launch action, preference write or launch option runs from this path.
         */
        @Override
        public void userAcknowledgedUpgradeSuccess() {
            setReturnCode(Window.OK);
            close();
        }
    }
    
    /**
     * Instantiates the "class" attribute of every configuration element under the launch-option
     * extension point; objects implementing IWorkspaceLaunchOption add their controls to the
     * container and are kept for okPressed, and other objects are dropped.
     */
    private void initWorkspaceLaunchOptions(Composite container) {
        
        IExtensionRegistry extensionRegistry  = Platform.getExtensionRegistry();
        if (extensionRegistry == null) {
            return;
        }
        
        // getExtensionPoint returns null for an undeclared point, so the loop relies on this point
        // being declared.
        IExtensionPoint point = extensionRegistry.getExtensionPoint("com.lanronia.ui.infrastructure.launchOption");        
        for (IExtension extension : point.getExtensions()) {              
                
            for (IConfigurationElement configElement: extension.getConfigurationElements()) {
                
                try {
                    Object object = configElement.createExecutableExtension("class");
                    
                    if (object instanceof IWorkspaceLaunchOption) {
                        IWorkspaceLaunchOption launchOption = (IWorkspaceLaunchOption) object;
                        launchOption.installOption(container, this);
                        launchOptionList.add(launchOption);
                    }
                    
                } catch (CoreException e) {
                    // A contribution that fails to instantiate is printed and skipped, so the
                    // remaining options still load.
                    e.printStackTrace();
                }                                    
            }                
        }                        
        
    }
    
    /**
     * Calls processOption on each installed option in load order after the chosen workspace action
     * succeeded.
     */
    private void processWorkLaunchOptions() {
     
        for (IWorkspaceLaunchOption launchOption : launchOptionList) {
            launchOption.processOption();
        }
       
    }
 
    /**
     * Widens the inherited protected accessor to public with unchanged behaviour, so code holding
     * this dialog, such as launch options, can reach the OK and Cancel buttons.
     */
    @Override
    public Button getButton(int id) {
        return super.getButton(id);
    }
            
}
