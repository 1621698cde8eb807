/*
 * Implements the workbench Delete action for the model tree. It tracks which selected tree items
 * may be deleted, asks the user how to delete them, and runs the deletion as undoable ETCommands.
 * selectionChanged rebuilds the shared selectedDeletables list and the enabled state. run then
 * checks permissions and picks one of several paths (workspace, project, presentation element,
 * diagram or generic) based on what kinds of items that list holds. Each path opens its own dialog
 * and, on confirmation, executes a RemoveCommand, DeleteCommand or DeleteDiagramAndPoolCommand
 * through ETCommandManager under a wait cursor. The inner commands read selectedDeletables when
 * they execute, and the diagram constructor supplies one proxy diagram that is used when the
 * selection is empty.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.businessrules.DeleteSupportHandler;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.NullWorkspace;
import com.lanronia.ui.infrastructure.actions.ActionEventDispatcher;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.infrastructure.commands.core.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.dialogs.DiagramDeleteDialog;
import com.lanronia.ui.infrastructure.dialogs.ElementDeleteDialog;
import com.lanronia.ui.infrastructure.dialogs.PresentationElementDeleteDialog;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewAddableItem;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewItem;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.CachedDiagrams;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;
import com.lanronia.ui.infrastructure.views.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.internal.GEFMessages;
import org.eclipse.gef.ui.actions.WorkbenchPartAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

/**
 * Action for deleting an element.
 */
public class DeleteTreeElementAction
      extends WorkbenchPartAction
      implements ISelectionChangedListener
{
   /**
    * Returned by isActionVisible and never changed, so the action always reports itself visible.
    */
   private final boolean isActionVisible = true;
   /**
    * Deletable items from the current tree selection. It is rebuilt on every selectionChanged and
    * kept free of duplicates through addIfNotInList. run, the dialogs and every inner command read
    * from it.
    */
   private final ETArrayList<Deletable> selectedDeletables = new ETArrayList<Deletable>();

   /**
    * Diagram given to the diagram constructor. diagramSelected and DeleteDiagramAndPoolCommand use
    * it only when selectedDeletables is empty.
    */
   private IProxyDiagram proxy = null;

   /**
    * Constructs a new action with the given part. The action will calculate
    * its enablement state lazily.
    * 
    * @param part
    *           the part
    */
   public DeleteTreeElementAction( IWorkbenchPart part )
   {
      super( part );
      // Enablement then comes from calculateEnabled, which applies the same test as the end of
      // selectionChanged.
      setLazyEnablementCalculation( true );
   }

   /**
    * Constructs a new action with the given diagram.
    *
    */
   public DeleteTreeElementAction( IProxyDiagram diagram )
   {
      // No workbench part is given and lazy enablement is not turned on. This instance starts out
      // working on the proxy diagram rather than on a tree selection.
      super( null );
      proxy = diagram;
   }

   /**
    * Returns the live list, not a copy. Callers see later selection changes, and anything they
    * change alters what run deletes.
    */
   public ETArrayList<Deletable> getSelections()
   {
      return selectedDeletables;
   }
   
   /**
    * Returns true.
    * 
    * @return <code>true</code>
    */
   public boolean isActionVisible()
   {
      return isActionVisible;
   }

   /**
    * Sets up the standard delete look: the GEF delete label and tooltip, the DELETE action id, the
    * workbench delete command id, and the shared enabled and disabled delete icons. The action
    * starts disabled until a selection enables it.
    */
   protected void init()
   {
      super.init();
      setText( GEFMessages.DeleteAction_Label );
      setToolTipText( GEFMessages.DeleteAction_Tooltip );
      setId( ActionFactory.DELETE.getId() );
      setActionDefinitionId( "org.eclipse.ui.edit.delete" ); //$NON-NLS-1$
      ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
      setImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_TOOL_DELETE ) );
      setDisabledImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_TOOL_DELETE_DISABLED ) );
      setEnabled( false );
   }

   /**
    * Nothing happens unless isDeleteAllowed passes. The selection then picks one path, checked in
    * this order: any workspace, any project, any presentation element, diagrams only, and
    * otherwise a generic confirmation followed by a DeleteCommand.
    */
   public void run()
   {
      if( isDeleteAllowed() )
      {
         if( isWorkspaceSelected() )
         {
            workspaceSelected();
         }
         else if( isProjectSelected() )
         {
            projectSelected();
         }
         else if( isPresentationElementSelected() )
         {
            // A selection that mixes presentation elements with other items ends here, with no
            // dialog and no command.
            if( isPresentationElementOnlySelected() == true )
            {
               presentationElementSelected();
            }
         }
         else if( isDiagramSelected() && isDiagramOnlySelected() )
         {
            diagramSelected();
         }
         else
         {
            // Generic path: ElementDeleteDialog must return OK. The wait cursor is stopped in
            // finally, even if the command throws.
            if( doesUserAllowDelete() )
            {
                SmartWaitCursor waitCursor = new SmartWaitCursor(
                        UiProductHelper.getModelView().getViewer().getControl());
                try {
                    DeleteCommand command = new DeleteCommand();
                    ETCommandManager.getInstance().execute( command );
                }
                finally {
                    waitCursor.stop();
                }
            }
         }
      }
   }
   
   /**
    * Diagram(s) selected, prompt the user how they should be deleted.
    */
   public void diagramSelected()
   {
  	   // The selection takes precedence over the constructor's proxy. With one or more held items,
  	   // the diagram list is built from selectedDeletables with IProxyDiagram.class. Only an empty
  	   // selection uses the single proxy, and with neither, no dialog opens.
  	   ETArrayList<IProxyDiagram> diagrams = null;
  	   if (selectedDeletables != null && selectedDeletables.size() > 0)
  	   {
  		   diagrams = new ETArrayList<IProxyDiagram>(selectedDeletables, 
  				   IProxyDiagram.class);
  	   }
  	   else if (proxy != null)
  	   {
  		   diagrams = new ETArrayList<IProxyDiagram>();
		   diagrams.add(proxy);
  	   }
	   if (diagrams != null)
	   {
		   diagramSelected(diagrams);
	   }
   }
   
   /**
    * When the dialog needs to prompt, its return code picks the command. DELETE_ID runs
    * DeleteDiagramAndPoolCommand, which also deletes each diagram's child presentation namespace.
    * NO_ID runs a plain DeleteCommand, and any other code deletes nothing. Without a prompt, the
    * generic ElementDeleteDialog decides, and OK leads to a DeleteCommand.
    */
   private void diagramSelected(ETArrayList<IProxyDiagram> diagrams)
   {
      // Show Dialog
      DiagramDeleteDialog dlg = new DiagramDeleteDialog( Display.getCurrent()
            .getActiveShell(), diagrams );

      // Overwritten on both branches before any switch reads it.
      int rc = 3;
 
      if (dlg.needsToPrompt())
      {
    	  rc = dlg.open();
    	  switch (rc) 
    	  {
    	  	case DiagramDeleteDialog.DELETE_ID:
                SmartWaitCursor waitCursor = new SmartWaitCursor(
                        UiProductHelper.getModelView().getViewer().getControl());
                 try {
                	 DeleteDiagramAndPoolCommand command = new DeleteDiagramAndPoolCommand();
                     ETCommandManager.getInstance().execute( command );
                 }
                 finally {
                     waitCursor.stop();
                 }
                 break;
    	  	case IDialogConstants.NO_ID: 
                SmartWaitCursor waitCursor2 = new SmartWaitCursor(
                        UiProductHelper.getModelView().getViewer().getControl());
                 try {
                	 DeleteCommand command = new DeleteCommand();
                     ETCommandManager.getInstance().execute( command );
                 }
                 finally {
                     waitCursor2.stop();
                 }
                 break;

    	  }
      }
      else if (doesUserAllowDelete())
      {
    	  // Fixed at 2, so the switch below always takes its single case and runs a DeleteCommand.
    	  rc = 2;
    	  switch (rc) 
    	  {
    	  	case 2:
                SmartWaitCursor waitCursor = new SmartWaitCursor(
                        UiProductHelper.getModelView().getViewer().getControl());
                 try {
                	 DeleteCommand command = new DeleteCommand();
                     ETCommandManager.getInstance().execute( command );
                 }
                 finally {
                     waitCursor.stop();
                 }
                 break;
    	  }
      }
   }

   /**
    * REMOVE_ID runs RemoveCommand, which deletes the selected tree items and ungroups grouped
    * nodes first. DELETE_ID runs DeleteCommand. Both ask DeleteSupportHandler again with the same
    * element list before executing and show a warning if refused. Any other return code does
    * nothing.
    */
   private void presentationElementSelected()
   {
      ETArrayList<IElement> elements = new ETArrayList<IElement>( selectedDeletables,
            IElement.class );
      PresentationElementDeleteDialog dlg = new PresentationElementDeleteDialog(
            Display.getCurrent().getActiveShell(), elements );
      int rc = dlg.open();
      switch( rc )
      {
         case PresentationElementDeleteDialog.REMOVE_ID:
            // check if action is allowed. If Yes then remove the presentation
            // elements else show warning dialog
            if( DeleteSupportHandler.instance().isAllowed( elements ) )
            {
                SmartWaitCursor waitCursor = new SmartWaitCursor(
                        UiProductHelper.getModelView().getViewer().getControl());
                try {
                    RemoveCommand command = new RemoveCommand();
                    ETCommandManager.getInstance().execute( command );
                }
                finally {
                    waitCursor.stop();
                }
            }
            else
            {
               MessageDialog.openWarning( Display.getCurrent().getActiveShell(),
                     Messages.getString( "DeleteAction.3" ), Messages
                           .getString( "DeleteAction.4" ) );
            }
            break;
         case PresentationElementDeleteDialog.DELETE_ID:
            // check if action is allowed. If Yes then delete the presentation
            // elements else show warning dialog
            if( DeleteSupportHandler.instance().isAllowed( elements ) )
            {
                SmartWaitCursor waitCursor = new SmartWaitCursor(
                        UiProductHelper.getModelView().getViewer().getControl());
                try {
                    DeleteCommand command = new DeleteCommand();
                    ETCommandManager.getInstance().execute( command );
                }
                finally {
                    waitCursor.stop();
                }
            }
            else
            {
               MessageDialog.openWarning( Display.getCurrent().getActiveShell(),
                     Messages.getString( "DeleteAction.3" ), // MessageDialog title
                     Messages.getString( "DeleteAction.4" ) ); // Message in dialog
            }
            break;
         default:
            break;
      }
   }
    
   /**
    * Index 0 is the project. isListValid rejects a project unless it is the only selected object,
    * so a selection that reaches this path holds just that one item.
    */
   private void projectSelected()
   {
      ProjectProxyTreeElement treeEle = (ProjectProxyTreeElement) selectedDeletables
            .get( 0 );
      if( treeEle != null )
      {
         final IProject project = treeEle.getProject();
         if( project != null )
         {            
            // Picking the No radio sets cancelDelete, which leaves the project alone even though
            // the dialog returns OK.
            final DeleteProjectDialog dialog = new DeleteProjectDialog(
                  Display.getCurrent().getActiveShell(), project );
            int rc = dialog.open();
            if( rc == Window.OK )
            {
               if( !dialog.cancelDelete )
               {
                   final ProjectProxyTreeElement treeEleFinal = treeEle;                   
                   SmartWaitCursor waitCursor = new SmartWaitCursor(                		    
                           UiProductHelper.getModelView().getViewer().getControl());
                   try {
                       // The cache flush, optional file deletion, DeleteCommand and tree refresh
                       // run together through GuiThreadRunner.syncExec. project and dialog are
                       // final so the runnable can capture them.
                       GuiThreadRunner.syncExec(
                               new Runnable()
                               {

                                  public void run()
                                  {
                                      //Clean the diagram caches
                                      removeCache(project);
                               
                                      // deleteContent is true only when the user picked the radio
                                      // that also deletes the associated files. The contents are
                                      // deleted before the DeleteCommand removes the tree item.
                                      boolean deleteContent = dialog.deleteContent;
                                      if( deleteContent )
                                      {
                                         treeEleFinal.deleteContents();
                                      }
                      
                                      DeleteCommand command = new DeleteCommand();
                                      command.setIgnored(true);
                                      ETCommandManager.getInstance().execute( command );
                              
                                      // Refresh the tree after delete
                                      UiProductHelper.getModelView().getViewer().refresh();
                                  }
                               
                               });
                   }
                   finally {
                       waitCursor.stop();
                   }
               }
            }
         }
      }
   }      
   
   /**
    * Flushes cached diagram data for each direct child of the project whose element type is
    * "DiagramElement": the product diagram manager's graphical model and both CachedDiagrams
    * entries, all keyed by the diagram's filename. Deeper descendants are not visited. It returns
    * at once when the workspace is NullWorkspace.INSTANCE, compared by identity.
    */
   private void removeCache(IProject project)
   {
		//Nothing to flush when there is no workspace.
	   	Workspace workspace = ProductHelper.getWorkspace();
	   	if (workspace == NullWorkspace.INSTANCE)
	   	{
	   		return;
	   	}
		// getChildren is called again for the size check and for each get, so the children list is
		// re-read on every pass.
		for (int i = 0; i< project.getChildren().size(); i++)
		{
			IElement element = (IElement)project.getChildren().get(i);
			if (element.getElementType().equals("DiagramElement"))
			{
				IDiagramElement de = (IDiagramElement)element;
				ProductHelper.getProductDiagramManager().flushDiagramGM(de.getFilename());
				CachedDiagrams.instance().flushDiagramGM(de.getFilename());
				CachedDiagrams.instance().flushDiagramDetails(de.getFilename());
			}
		}
	}
    
   /**
    * Works like projectSelected but for a workspace item, which isListValid also accepts only
    * alone, so index 0 is that item. Unlike the project path, it runs on the calling thread and
    * neither flushes diagram caches nor refreshes the tree.
    */
   private void workspaceSelected()
   {
      WorkspaceTreeElement treeEle = (WorkspaceTreeElement) selectedDeletables
      .get( 0 );
      if( treeEle != null )
      {
         Workspace workspace = treeEle.getWorkspace();
         if( workspace != null )
         {            
            DeleteProjectDialog dialog = new DeleteProjectDialog(
                  Display.getCurrent().getActiveShell(), workspace );
            int rc = dialog.open();
            if( rc == Window.OK )
            {
               if( !dialog.cancelDelete )
               {
                   SmartWaitCursor waitCursor = new SmartWaitCursor(
                           UiProductHelper.getModelView().getViewer().getControl());
                   try {
                       boolean deleteContent = dialog.deleteContent;
                       if( deleteContent )
                       {
                          treeEle.deleteContents();
                       }      
                       DeleteCommand command = new DeleteCommand();
                       command.setIgnored(true);
                       ETCommandManager.getInstance().execute( command );

                   }
                   finally {
                       waitCursor.stop();
                   }
               }
            }
         }
      }
   }      
   
   /**
    * Undoable command labelled Remove from Diagram. It deletes each held tree item, ungrouping a
    * grouped node first.
    */
   class RemoveCommand
      extends ETCommand
   {
      RemoveCommand()
      {
         setLabel( "Remove from Diagram" ); //$NON-NLS-1$
      }
   
      @Override
      public void execute()
      {
         // Iterates a shallow clone. Changes that selectionChanged makes to selectedDeletables
         // during deletion neither disturb the loop nor raise a ConcurrentModificationException.
         @SuppressWarnings("unchecked")
         ArrayList<Deletable> deletables = (ArrayList<Deletable>) selectedDeletables.clone();
         for( Deletable deletable : deletables )
         {
            // Ungrouping runs as a separate command before the item is deleted, so the node has
            // left its group by then.
            ungroupDeletableIfNecessary(deletable);
            deletable.delete();
         }
      }
      
      /**
       * Acts only on a ChildGMTreeElement whose ChildGM is a NodeGM with a parent EA group and
       * whose diagram has a non-null editor. In that case it executes an UNGROUP EAGroupingCommand
       * for that single node through the command manager. Any other item passes through untouched.
       */
      protected void ungroupDeletableIfNecessary(Deletable deletable)
      {
         if (deletable instanceof ChildGMTreeElement)
         {
            ChildGM gm = ((ChildGMTreeElement)deletable).getChildGM();
            if (gm != null && gm instanceof NodeGM && ((NodeGM)gm).getParentEAGroup() != null)
            {
               DiagramEditor dge = gm.getDiagramGM().getDiagramEditor();
               if (dge != null)
               {
                  List<NodeGM> l = new ArrayList<NodeGM>();
                  l.add((NodeGM)gm);
                  EAGroupingCommand unGroupCmd = new EAGroupingCommand(
                     dge, l, EAGroupingCommand.UNGROUP_TYPE,
                     "ungroup");
                  ETCommandManager.getInstance().execute(unGroupCmd);
               }
            }
         }
      }
   }

   /**
    * Generic delete. Items that adapt to a non-project IElement go into a DeleteElementsCommand,
    * which is executed separately. The rest (non-adaptable items, null adapters and projects) are
    * deleted by this command's redo. For diagram items, redo records each proxy and its child
    * presentation-element namespace so that undo can put the namespace back.
    */
   class DeleteCommand
      extends ETCommand
   {
    /**
     * Last diagram handled by redo. This field hides the outer action's proxy inside this command.
     */
    private IProxyDiagram proxy;
    private INamespace namespace;
    /**
     * proxies and namespaces are parallel lists: entry i of one belongs with entry i of the other.
     * redo fills them together and undo reads them together.
     */
    private final ArrayList<IProxyDiagram> proxies = new ArrayList<IProxyDiagram>();
    private final ArrayList<INamespace> namespaces = new ArrayList<INamespace>();
       /**
        * Items this command deletes itself, filled by execute.
        */
       final private ArrayList<Deletable> deletables = new ArrayList<Deletable>();
       /**
        * Collects the non-project model elements in execute and is then executed once as its own
        * command.
        */
       final private DeleteElementsCommand deleteElementsCommand = new DeleteElementsCommand();
      
      DeleteCommand()
      {
         setLabel( Messages.getString( "DeleteAction.8" ) ); //$NON-NLS-1$
      }
   
      @Override
      public void execute()
      {
         // Example: a selection of one project item and two items that adapt to ordinary model
         // elements puts the project in deletables and the two elements into
         // deleteElementsCommand.
         for( Deletable deletable : selectedDeletables )
         {
            IElement element = deletable instanceof IAdaptable ? ((IAdaptable)deletable).getAdapter(IElement.class) : null;
            if (element == null || element instanceof IProject)
            {
               deletables.add(deletable);
            }
            else
            {
               deleteElementsCommand.addElement(element);
            }
         }
         
         // redo deletes the tree-level items first. Only then is the element command handed to the
         // command manager, which executes it as a command of its own.
         redo();
         ETCommandManager.getInstance().execute(deleteElementsCommand);
      }
      
      @Override
      public void undo()
      {
         // After the base undo, the diagram's child presentation-element namespace is put back.
         // Every diagram seen in the last redo is restored.
         super.undo();
         for (int i = 0; i < proxies.size(); i++)
         {
        	 proxies.get(i).getDiagramDetails().setChildPENamespace(namespaces.get(i));
         }
      }
      
      @Override
      public void redo()
      {
         // Cleared first so undo restores only the diagrams from the latest redo.
         proxies.clear();
         namespaces.clear();
         for( Deletable deletable : deletables )
         {
         
        	 // Presentation items are deleted through their adapted IElement rather than through
        	 // the tree item's own delete.
        	 if (deletable instanceof ChildGMTreeElement)
        	 {
        		 IElement element = (IElement) ((ChildGMTreeElement)deletable).getAdapter(IElement.class);
        		 element.delete();
        	 }
        	 else if (deletable instanceof DiagramTreeElement)
        	 {
        		 // The proxy and namespace are stored before deletable.delete, so undo has the
        		 // namespace from before the deletion.
        		 proxy = ((DiagramTreeElement) deletable).getProxyDiagram();
        		 namespace = proxy.getDiagramDetails().getChildPENamespace();
        		 proxies.add(proxy);
        		 namespaces.add(namespace);
        		 deletable.delete();
        	 }
        	 else
        	 {
       			 deletable.delete(); 
        	 }
         }  
      }
    }
   
   /**
    * Three gates in order: a read-only workspace, a veto from ActionEventDispatcher's pre-execute
    * check, and DeleteSupportHandler's verdict on the selection viewed as IElement items. Only the
    * last gate shows a warning dialog; the first two return false silently.
    */
   public boolean isDeleteAllowed()
   {
       if (ProductHelper.isWorkspaceReadOnly(this))
       {
           return false;
       }
       if( ActionEventDispatcher.INSTANCE.firePreExecute( this ) == false )
       {
           return false;
       }
      ETArrayList<IElement> elements = new ETArrayList<IElement>( selectedDeletables,
            IElement.class );
      boolean isAllowed = DeleteSupportHandler.instance().isAllowed( elements );

      if( isAllowed == false )
      {
         MessageDialog.openWarning( Display.getCurrent().getActiveShell(),
               Messages.getString( "DeleteAction.2" ), // MessageDialog title
               Messages.getString( "DeleteAction.3" ) ); // Message in dialog
      }
      return isAllowed;
   }
   
   /**
    * Returns true only when the selection is non-empty and the user confirms ElementDeleteDialog
    * with OK. An empty selection yields false without opening any dialog.
    */
   private boolean doesUserAllowDelete()
   {
       if( selectedDeletables != null )
       {
           if( selectedDeletables.size() > 0 )
           {
               ElementDeleteDialog dlg = new ElementDeleteDialog( Display
                       .getCurrent().getActiveShell(), selectedDeletables );
               int rc = dlg.open();
               return rc == Window.OK ? true : false;
           }
       }
       return false;
   }
   
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
     */
   public void selectionChanged( SelectionChangedEvent event )
   {
      // Cleared first, so a read-only workspace or a non-structured selection leaves nothing to
      // delete.
      selectedDeletables.clear();
      if(ProductHelper.isWorkspaceReadOnly(this))
      {
          setEnabled( false );
          return;
      }
      ISelection selection = event.getSelection();
      if( selection instanceof IStructuredSelection )
      {
         IStructuredSelection structuredSelection = (IStructuredSelection) selection;
         // An object is kept only if it is Deletable and says so, is not a reference or
         // external-data project, and isListValid accepts the selection. The first object that
         // fails clears everything and stops the loop. RelationshipFolder objects are the
         // exception: they are skipped without clearing.
         for( Object object : structuredSelection.toList() )
         {
			boolean isRefObject = isReferenceObject(object);
			// isListValid reads selectedDeletables as built so far, so its answer can change from
			// one object to the next. Example: with a diagram and then a presentation element
			// selected, the first pass sees an empty list and accepts. On the second pass the
			// diagram is already held, so isPresentationElementOnlySelected is false, the
			// presentation element fails, and the whole selection is cleared.
			boolean isListValid = isListValid(((IStructuredSelection) selection).toList());
            if( isDeletable( object ) && !isRefObject && isListValid)
            {
               selectedDeletables.addIfNotInList( (Deletable) object );
            }
            else if( !(object instanceof RelationshipFolder) )
            {
               // Clear the selections
               selectedDeletables.clear();
               // Return if the selected objects contains non deletable object
               break;
            }
         }
      }
      // Enabled exactly when at least one item survived the loop.
      setEnabled( selectedDeletables.size() > 0 );
   }
   
   /**
    * Objects that are not Deletable are never deletable; Deletable objects answer for themselves.
    */
   private boolean isDeletable( Object object )
   {
      if( object instanceof Deletable )
      {
         return ((Deletable) object).isDeletable();
      }
      return false;
   }
   
   /**
    * A workspace or project must be the only selected object. A grid view item wrapping a
    * GridViewAddableItem is never allowed. A presentation element must be deletable and may only
    * join a selection that so far holds only presentation elements. A diagram may not join once a
    * presentation element is held. The last two rules read selectedDeletables rather than the list
    * passed in.
    */
   private boolean isListValid( List list )
   {
      for( Object object : list )
      {
         if( object instanceof WorkspaceTreeElement )
         {
            if( list.size() > 1 )
            {
               return false;
            }
         }
         else if( object instanceof ProjectProxyTreeElement )
         {
            if( list.size() > 1 )
            {
               return false;
            }
         }
         else if (object instanceof GridViewItem && ((GridViewItem)object).getElement() instanceof GridViewAddableItem)
         {
            return false;
         }
         else if( object instanceof ChildGMTreeElement )
         {
            if ( ((ChildGMTreeElement)object).isDeletable() == false)
            {
               return false;
            }
            
            if (!isPresentationElementOnlySelected())
            {
               return false;
            }
         }
         else if( object instanceof DiagramTreeElement )
         {
            if (this.isPresentationElementSelected())
            {
               return false;
            }
         }
      }
      return true;
   }
   
   /**
    * True if any held item is a workspace tree element, whatever else is held.
    */
   private boolean isWorkspaceSelected()
   {
      for( Deletable d : selectedDeletables )
      {
         if( d instanceof WorkspaceTreeElement )
         {
            return true;
         }
      }
      
      return false;
   }
   
   /**
    * True if any held item is a project tree element.
    */
   private boolean isProjectSelected()
   {
      for( Deletable d : selectedDeletables )
      {
         if( d instanceof ProjectProxyTreeElement )
         {
            return true;
         }
      }
      
      return false;
   }
	
	/**
	 * A project item counts as a reference object when ReferenceObjectTypeHelper classes its
	 * project as a reference-objects or external-data-objects project, and such items are never
	 * added to the selection. Every other object returns false, including a project item with a
	 * null project.
	 */
	private boolean isReferenceObject(Object object)
	{
		if( object instanceof ProjectProxyTreeElement )
		{
			IProject project = ((ProjectProxyTreeElement)object).getProject();
			if( project != null )
			{
				boolean is = ReferenceObjectTypeHelper.isReferenceObjectsProject( project );
				if( is )
				{
					return true;
				}
				is = ReferenceObjectTypeHelper.isExternalDataObjectsProject( project );
				if( is )
				{
					return true;
				}
			}
		}
		return false;
	}
	

   /**
    * Also true for an empty selection, since no item breaks the rule. isListValid relies on this
    * to accept the first presentation element.
    */
   private boolean isPresentationElementOnlySelected()
   {
       boolean onlyPresEles = true;
       for (Deletable d : selectedDeletables)
       {
           if (d instanceof ChildGMTreeElement == false)
           {
               onlyPresEles = false;
               break;
           }
       }
       return onlyPresEles;
   }
      
   /**
    * True if any held item is a presentation element, even among other kinds.
    */
   private boolean isPresentationElementSelected()
   {
      for( Deletable d : selectedDeletables )
      {
         if( d instanceof ChildGMTreeElement )
         {
            return true;
         }
      }
      
      return false;
   }
   
   /**
    * Like isPresentationElementOnlySelected, this is true for an empty list. run pairs it with
    * isDiagramSelected, so that path needs at least one diagram.
    */
   private boolean isDiagramOnlySelected()
   {
		boolean onlyDiagram = true;
		for (Deletable d : selectedDeletables) {
			if (d instanceof DiagramTreeElement == false) {
				onlyDiagram = false;
				break;
			}
		}
		return onlyDiagram;
   }

   private boolean isDiagramSelected()
   {
      for( Deletable d : selectedDeletables )
      {
         if( d instanceof DiagramTreeElement )
         {
            return true;
         }
      }

      return false;
   }
   
   /*
    * Calculates the enabled state.
    * 
    * @return <code>true</code> if the action should be enabled,
    * <code>false</code> otherwise
    */
   protected boolean calculateEnabled()
   {
      // Uses the same test as the end of selectionChanged: a read-only workspace disables the
      // action; otherwise it is enabled while any item is held.
      if(ProductHelper.isWorkspaceReadOnly(this))
      {
          return false;
      }
      if (selectedDeletables.size() > 0)
      {
    	  return true;  
      }
      return false;
   }
   /*=***********************************************************************************************************************************************
    * Static helper classes                                                                                                                          *
    --**********************************************************************************************************************************************/

   static class DeleteProjectDialog
      extends TrayDialog
   {
      /**
       * Confirmation dialog for a workspace or a project. The resource determines the title,
       * message, help context and radio texts. After OK, the caller reads deleteContent and
       * cancelDelete, which okPressed sets from the radios.
       */
      private final FileResource resource;
      /**
       * deleteContent true means the associated files are deleted too. cancelDelete true means the
       * user chose not to delete. Both stay false for the default middle choice.
       */
      private boolean deleteContent = false;
      private boolean cancelDelete = false;
      /**
       * radio1 also deletes the files, radio2 keeps them and radio3 cancels. Each sits in its own
       * composite, so createDialogArea groups them by hand.
       */
      Button radio1;
      Button radio2;
      Button radio3;

      /**
       * The dialog is resizable and maximizable, and the help button is shown.
       */
      DeleteProjectDialog( Shell parentShell, FileResource resource )
      {
         super( parentShell );
         this.resource = resource;
         this.setShellStyle( this.getShellStyle() | SWT.RESIZE | SWT.MAX );
         setHelpAvailable( true );
      }

      /**
       * For a project, the type name comes from ProjectRules; a type name of Model, for example,
       * gives "Confirm Model Delete". Any other resource gets "Undefined".
       */
      private String getTitle()
      {
         if( resource instanceof Workspace )
         {
            return "Confirm Workspace Delete";
         }
         else if( resource instanceof IProject )
         {
            return "Confirm " + getProjectType( (IProject) resource )
                  + " Delete";
         }
         else
         {
            return "Undefined";
         }
      }
      
      /**
       * A new ProjectRules is built on every call, so the title, message, radio text and help
       * lookup each compute the type name again.
       */
      private String getProjectType(IProject project)
      {
         ProjectRules rules = new ProjectRules();
         rules.setProject(project);
         return rules.calculateProjectTypeName();
      }

      /**
       * Builds the question from the workspace name, or from the lower-cased project type name and
       * the project name.
       */
      private String getMessage()
      {
         if( resource instanceof Workspace )
         {
            return "Are you sure you want to delete the workspace '"
                  + ((Workspace) (resource)).getName()
                  + "' from the Model View?";
         }
         else if( resource instanceof IProject )
         {
            IProject project = (IProject) resource;
            String projectTypeName = getProjectType( project ).toLowerCase();
            return "Are you sure you want to delete the " + projectTypeName
                  + " '" + project.getName() + "' from the Model View?";
         }
         else
         {
            return "Undefined";
         }
      }


      /*
       * Create the contents and set the shell title.
       */
      protected Control createContents( Composite parent )
      {
         // Sets the shell title from getTitle once the standard contents are built.
         Control control = super.createContents( parent );
         getShell().setText( getTitle() );
         return control;
         
      }
      /**
       * Any resource that is not a Workspace is cast to IProject, so the resource must be one of
       * the two. The project type name is matched case-insensitively against Project, Model and
       * Data Source; any other type gets no help context.
       */
      protected void createHelpLink()
      {
         if( resource instanceof Workspace )
         {      
            PlatformUI.getWorkbench().getHelpSystem()
            .setHelp( getShell(), "com.lanronia.help.HIDD_HELP_DELETE_WORKSPACE" ); // Remove from workspace
         }
         else if( getProjectType( (IProject) resource ).equalsIgnoreCase("Project") )
         {      
            PlatformUI.getWorkbench().getHelpSystem()
            .setHelp( getShell(), "com.lanronia.help.HIDD_HELP_DELETE_PROJECT" ); 
         }
         else if( getProjectType( (IProject) resource ).equalsIgnoreCase("Model") )
         {      
            PlatformUI.getWorkbench().getHelpSystem()
            .setHelp( getShell(), "com.lanronia.help.HIDD_HELP_DELETE_MODEL" ); 
         }
         else if( getProjectType( (IProject) resource ).equalsIgnoreCase("Data Source") )
         {      
            PlatformUI.getWorkbench().getHelpSystem()
            .setHelp( getShell(), "com.lanronia.help.HIDD_HELP_DELETE_DATA_SOURCE" ); 
         }
      }
      /**
       * Puts a question icon and the message in a two-column row, then three composites for the
       * radios. The composites use SWT.NO_RADIO_GROUP and each radio has a different parent, so
       * SWT applies no automatic grouping; the radioGroup listener keeps one radio selected.
       */
      protected Control createDialogArea( Composite parent )
      {
         Composite composite = (Composite) super.createDialogArea( parent );
         GridLayout layout = new GridLayout();
         composite.setLayout( layout );
         createHelpLink();
         Composite c = new Composite( composite, SWT.NONE );
         c.setLayout(new GridLayout(2, false));

         Image image = getSWTImage( SWT.ICON_QUESTION );
         if( image != null )
         {
            Label imageLabel = new Label( c, SWT.NONE );
            image.setBackground( imageLabel.getBackground() );
            imageLabel.setImage( image );
            imageLabel.setLayoutData( new GridData( GridData.HORIZONTAL_ALIGN_CENTER
                  | GridData.VERTICAL_ALIGN_BEGINNING ) );
         }

         if( getMessage() != null )
         {
            Label messageLabel = new Label( c, SWT.WRAP );

            messageLabel.setText( getMessage() );
            GridData data = new GridData( GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL
                  | GridData.VERTICAL_ALIGN_BEGINNING );
            data.widthHint = convertHorizontalDLUsToPixels( IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH );
            messageLabel.setLayoutData( data );
         }

         Composite c1 = new Composite( composite, SWT.NO_RADIO_GROUP);
         c1.setLayout(new RowLayout());
         
         Composite c2 = new Composite( composite, SWT.NO_RADIO_GROUP);
         c2.setLayout(new GridLayout(2, false));
         GridData data;
         data = new GridData();
         // Shifts c2 two pixels to the left of its cell.
         data.horizontalIndent = -2;
         c2.setLayoutData(data);
         
         Composite c3 = new Composite( composite, SWT.NO_RADIO_GROUP);
         c3.setLayout(new RowLayout());
         
         radio3 = new Button(c1, SWT.RADIO);
         // Each & marks a mnemonic letter: N here, d in radio1's label and Y for radio2.
         StringBuilder sb = new StringBuilder( "&No, I do not want to delete the " );
         Workspace workspace = null;
         if( resource instanceof Workspace )
         {
            workspace = (Workspace) resource;
         }
         IProject project = null;
         if( resource instanceof IProject )
         {
            project = (IProject) resource;            
         }          
         if( workspace != null )
         {
            sb.append("workspace");
         }
         else if( project != null )
         {
            sb.append( getProjectType( project ).toLowerCase() );
         }
         radio3.setText( sb.toString() );
         radio3.setFont( parent.getFont() );
         
         radio1 = new Button(c2, SWT.RADIO);
         String text = "";
         if( workspace != null )
         {
            String workspaceBase = workspace.getBaseDirectory();
            // Drops the final character of the base directory, so a base of "ws/" is shown as
            // 'ws'. The base must not be empty.
            text = "Yes, and also &delete the associated files under '"
                  + workspaceBase.substring( 0,
                        workspaceBase.length() - 1 ) + "'"; 
         }
         else if( project != null )
         {
            text = "Yes, and also &delete the associated files under '"
                  + project.getBaseDirectory() + "'";
         }
         else
         {
            // Text used when the resource is neither a workspace nor a project.
            text = IDEWorkbenchMessages.DeleteResourceAction_deleteContentsN;
         }

         // radio1 has no text of its own. Its wording is the wrapping Label l2 beside it, so a
         // long path can wrap.
         radio1.setText( "" );
         radio1.setFont( parent.getFont() );
         // Always true, so radio1 is always enabled.
         boolean enableDeleteContent = true;
         radio1.setEnabled( enableDeleteContent );
         data = new GridData();
         data.verticalAlignment = SWT.TOP;
         radio1.setLayoutData( data );

         Label l2 = new Label( c2, SWT.WRAP );
         l2.setText( text );
         data = new GridData( SWT.FILL, SWT.FILL, true, true );
         // Suggested width from calculateSuggestedDialogWidth, which widens the label for long
         // texts.
         int width = calculateSuggestedDialogWidth(text);
         data.verticalAlignment = SWT.TOP;
         data.widthHint = width;
         l2.setLayoutData( data );
         // A mnemonic traversal on l2 selects radio1, clears the other two and forces focus onto
         // radio1.
         l2.addTraverseListener( new TraverseListener() {
            public void keyTraversed( TraverseEvent e )
            {
               if( e.detail == SWT.TRAVERSE_MNEMONIC && e.doit )
               {
                  radio2.setSelection( false );
                  radio3.setSelection( false );
                  radio1.setSelection( true );
                  radio1.forceFocus();
               }
            }
         } );

         radio2 = new Button(c3, SWT.RADIO);
         final String text2 = "&Yes, but do not delete the associated files";
         radio2.setText( text2 );
         radio2.setFont( parent.getFont() );
         // One selection listener shared by all three radios: the clicked radio is selected and
         // the other two are cleared.
         Listener radioGroup = new Listener() {
            public void handleEvent( Event event )
            {
               Button button = (Button) event.widget;
               if( button == radio1 )
               {
                  radio1.setSelection( true );
                  radio2.setSelection( false );
                  radio3.setSelection( false );
               }
               else if( button == radio2 )
               {
                  radio2.setSelection( true );
                  radio1.setSelection( false );
                  radio3.setSelection( false );
               }
               else if( button == radio3 )
               {
                  radio3.setSelection( true );
                  radio1.setSelection( false );
                  radio2.setSelection( false );
               }
            }
         };
         radio3.addListener(SWT.Selection, radioGroup);
         radio1.addListener( SWT.Selection, radioGroup );
         radio2.addListener( SWT.Selection, radioGroup );
         
         // radio2 is the default, which removes the item but keeps the files. Pressing OK straight
         // away therefore sets neither flag.
         radio2.setSelection( true );
         radio2.setFocus();
         
         return composite;
      }
      /**
       * Returns the minimum message width in pixels, plus 175 when the text is longer than 150
       * characters. A 160-character text gives the minimum plus 175; a 150-character text gives
       * just the minimum.
       */
      private int calculateSuggestedDialogWidth( String text )
      {
         int length = text.length();
         int width = convertHorizontalDLUsToPixels( IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH );
         if( length > 150 )
         {
            width += 175;
         }
         return width;
      }

      /**
       * Finds a display through the dialog's shell, then the parent shell, then the current
       * thread's display. It fetches the system image with syncExec on that display. The
       * one-element array carries the result out of the runnable.
       */
      private Image getSWTImage( final int imageID )
      {
         Shell shell = getShell();
         if( shell == null )
         {
            shell = getParentShell();
         }
         final Display display;
         if( shell == null )
         {
            display = Display.getCurrent();
         }
         else
         {
            display = shell.getDisplay();
         }
         final Image[] image = new Image[1];
         display.syncExec( new Runnable() {
            public void run()
            {
               image[0] = display.getSystemImage( imageID );
            }
         } );
         return image[0];
      }

      /**
       * Only an OK button is created, with no Cancel. Declining is done with the radio3 choice.
       */
      protected void createButtonsForButtonBar( Composite parent )
      {
         createButton(
               parent,
               IDialogConstants.OK_ID,
               IDialogConstants.OK_LABEL,
               true );
      }

      /**
       * Radio state is copied into fields before close, because the caller reads deleteContent and
       * cancelDelete after the dialog's widgets are gone.
       */
      protected void okPressed()
      {
         // Save the radio selections before closing.
         deleteContent = false;
         if( radio1.getSelection() )
         {
            deleteContent = true;
         }
         cancelDelete = false;
         if( radio3.getSelection() )
         {
            cancelDelete = true;
         }
         setReturnCode( OK );
         close();
      }
   }
   
   /**
    * Deletes each selected diagram's child presentation-element namespace and then the diagram
    * item. With no selection, it deletes only the namespace of the outer action's proxy diagram
    * and leaves the diagram itself. proxiesD and namespaces are parallel lists kept for undo.
    */
   class DeleteDiagramAndPoolCommand
    extends ETCommand
	{
   	private IProxyDiagram proxyD;
   	/**
   	 * Null until the first execute copies the selection; every later run reuses that copy.
   	 */
   	private ArrayList<Deletable> capturedDeletables = null;
   	private INamespace namespace;
   	private final ArrayList<IProxyDiagram> proxiesD = new ArrayList<IProxyDiagram>();
   	private final ArrayList<INamespace> namespaces = new ArrayList<INamespace>();
    
	   DeleteDiagramAndPoolCommand()
	   {
		setLabel( "Delete Diagram and Pool from Workspace" ); //$NON-NLS-1$
	   }
	
	   /**
	    * redo re-runs execute. execute reuses the selection copied when the command first ran.
	    */
	   @Override
	   public void redo()
	   {
	      execute();
	   }
	   
	   @Override
	   public void undo()
	   {
	      super.undo();
	      // Restores the namespace of every diagram processed by the last execute.
	      for (int i = 0; i < proxiesD.size(); i++)
	      {
	         proxiesD.get(i).getDiagramDetails().setChildPENamespace(namespaces.get(i));
	      }
	   }
	   
	   @Override
	   public void execute()
	   {
		// The selection takes precedence over the constructor's diagram. It is copied on the
		// first run, so redo repeats the same deletion.
		proxiesD.clear();
		namespaces.clear();
		// Example: execute copies a selection of two diagrams. If selectionChanged then empties
		// selectedDeletables, redo still deletes those two diagrams.
		if ( capturedDeletables == null )
		{
		   @SuppressWarnings("unchecked")
		   ArrayList<Deletable> copy = (ArrayList<Deletable>)selectedDeletables.clone();
		   capturedDeletables = copy;
		}
		// An empty copy stays empty, so every later run falls back to the outer proxy.
		if ( capturedDeletables != null && capturedDeletables.size() > 0)
		{	  
		   ArrayList<Deletable> deletables = capturedDeletables;
		   for( Deletable deletable : deletables )
		   {
			   if (deletable instanceof DiagramTreeElement)
			   {
				   // The namespace is recorded even when null, which keeps the two lists aligned;
				   // undo then sets that null back on the diagram.
				   proxyD = ((DiagramTreeElement) deletable).getProxyDiagram();
	    		   namespace = proxyD.getDiagramDetails().getChildPENamespace();
	    		   proxiesD.add(proxyD);
	    		   namespaces.add(namespace);
				   if (namespace != null)
				   {
					   namespace.delete();
				   }
				   deletable.delete();
			   }
		   }
		}
		else if (proxy != null)
		{
			namespace = proxy.getDiagramDetails().getChildPENamespace();
			// proxy here is the outer action's field, because this command declares only proxyD.
			proxiesD.add(proxy);
			namespaces.add(namespace);
			if (namespace != null)
			{
				namespace.delete();
			}
		}
	   }
	 }
}
