/*
 * Pastes copied business-process mementos into a diagram, extending the generic paste command with
 * handling for invisible (boundary-hidden) pools, the process children inside them, and diagram
 * elements that refer to a sub-diagram pool (ISP). processProjElemMementos sorts the copied
 * project children into the instance lists, and enforceProjUniqueNames renames what those lists
 * hold. prePasteProcessElements then prepares them against the target's invisible pool, creating
 * one new BP diagram per referenced ISP. pasteElements and pasteDiagram restore the prepared
 * mementos. The later steps rely on prePasteProcessISPs having run first, because it fills
 * mReferencedDiagrams and rewrites each ISP pool memento's name, and both of those are read when
 * pasting.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.PasteElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.infrastructure.typemanagement.MementoNameGenerator;
import com.lanronia.ui.domain.bp.commands.CreateBPDiagramCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPChoreographyPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.BPDiagramEditor;
import com.lanronia.ui.infrastructure.commands.PasteObjectCommand;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.PasteDiagramMemento;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.ui.IMemento;

public class BPPasteObjectCommand extends PasteObjectCommand {

	/**
	 * Invisible pool mementos that match no pasted diagram element, kept whole only when the paste
	 * has no target edit part, or when a pool memento carries no name-sync ids at all.
	 */
	protected List<IMemento> invisibleBPPoolMementos = new ArrayList<IMemento>();
	/**
	 * Selected mementos that restore under a process rather than the project, such as selected
	 * non-pool descendants of pools and selected Shape, Annotation or Link children.
	 */
	protected List<IMemento> bpProcessChildMementos = new ArrayList<IMemento>();
	/**
	 * Every DiagramElement child of the scanned project memento; these are also added to
	 * projChildMementos.
	 */
	protected List<IMemento> diagramElemMementos = new ArrayList<IMemento>();
	/**
	 * Invisible pool mementos whose nameSynchronizationElements string contains the xmi.id of a
	 * pasted diagram element; prePasteProcessISPs overwrites their name so pasteElements can find
	 * the new pool.
	 */
	protected List<IMemento> ispInvisibleBPPoolMementos = new ArrayList<IMemento>();
	/**
	 * BP diagrams created for ISPs in prePasteProcessISPs, later matched by diagram element xmi.id
	 * in pasteDiagram.
	 */
	protected List<IProxyDiagram> mReferencedDiagrams = new ArrayList<IProxyDiagram>();  
	
	public BPPasteObjectCommand(IProject project, DiagramEditor diagramEditor, List<IMemento> lstMemento, EditPart targetPart) {
		super(project, diagramEditor, lstMemento, targetPart);
	}

	@Override
	public void execute() {
		
		super.execute();
	}
	
	protected int getInvisibleBPPoolMementosCount() {
		return invisibleBPPoolMementos.size();
	}
	
	protected int getBPProcessChildMementosCount() {
		return bpProcessChildMementos.size();
	}

	protected int getDiagramElemMementosCount() {
		return diagramElemMementos.size();
	}

	@Override
	public int getSelectedElemChildMementosCount() {
		// Adds the whole-pool and process-child lists to the base count; the ISP pool list is not
		// counted here.
		return super.getSelectedElemChildMementosCount() + getInvisibleBPPoolMementosCount() + getBPProcessChildMementosCount();
	}
	
	@Override
	protected void prePasteProcessElements() {
		// prepare the invisible pool and process
		BPPool bpPool = getActiveInvisiblePool(diagramEditor);
		// Only a BPDiagramEditor yields a pool, so in any other editor both lists skip
		// pre-processing here.
		if (bpPool != null) {
			for (IMemento memento : invisibleBPPoolMementos) { // only the first memento is processed
				if (memento instanceof IElementMemento) {
					IElementMemento elemMemento = getInvisibleProcessMemento((IElementMemento)memento); // get the process child memento
					bpPool.pastePreProcess(elemMemento);
					break;
				}
			}

			for (IMemento memento : bpProcessChildMementos) {
				if (memento instanceof IElementMemento) {
					IElementMemento elemMemento = (IElementMemento)memento;
					bpPool.pastePreProcess(elemMemento);
				}
			}
		}
		
		// New ISP diagrams are created only when the scan found DiagramElement mementos to link
		// them to.
		if (getDiagramElemMementosCount() > 0) {
			prePasteProcessISPs();
		}
		// handle the rest
		super.prePasteProcessElements();
	}
	
	protected void prePasteProcessISPs() {
		/*
		 * For each pasted diagram element that refers to a sub-diagram pool (ISP):
		 *  <> create a BP diagram named after the ISP
		 *  <> map the old diagram element id to the new one
		 *  <> pre-process the matching invisible pool memento against the new diagram's invisible pool
		 */
		l1:
		for (IMemento memento : diagramElemMementos) {
			// Only PasteElementMemento instances can carry the xmi.id check and the ISP lookup, so
			// other memento kinds are skipped.
			if (memento instanceof PasteElementMemento) {
				PasteElementMemento diagElemMemento = (PasteElementMemento)memento;
				String oldId = diagElemMemento.getString("xmi.id");
				if ((oldId != null) && diagElemMemento.isValueXMIIDType(oldId)) {
					// Searches every project memento for the ISP memento that the copied diagram
					// element id refers to.
					PasteElementMemento ispElemMemento = getAssociatedISPMememnto(oldId);
					if (ispElemMemento != null) {
						String name = ispElemMemento.getString("name");
						// A null or empty ISP name means no diagram is created and no id mapping
						// is recorded for this element.
						if ((name != null) && (name.length() > 0)) {
							// Create a BP diagram
							CreateBPDiagramAndNamespaceInfo details = new CreateBPDiagramAndNamespaceInfo();
							details.setName(name);
							details.setNamespace(project);
							// use activity diag as default kind
							details.setKind(DiagramKind.ACTIVITY_DIAGRAM);
							details.setPoolName(name);
							details.setLaneName(name);
							// The new diagram, its pool and its lane all take the ISP's name, with
							// the activity diagram kind and its file extension.
							CreateDiagramCommand command = new CreateBPDiagramCommand(details, DiagramKind.ACTIVITY_DIAGRAM.getExtension());
							ETCommandManager.getInstance().execute(command);
							// The new diagram's element id replaces oldId for the rest of the
							// paste.
							String newId = command.getDiagram().getDiagramElement().getXMIID();
							
							mReferencedDiagrams.add(command.getDiagram()); //add the referenced bp diagram to the list

							// Records in the singleton cache that the copied id oldId now
							// corresponds to newId.
							CopiedObjectUtilCache.INSTANCE.addId(oldId, newId);
							
							// determine the invisible BPPool in the newly created diagram
							BPPool bpPool = null;
							DiagramElement diagramElement = (DiagramElement) command.getDiagram().getDiagramElement();
							@SuppressWarnings("unchecked")
							List<INameSyncElement> nameSyncElements = diagramElement.getNameSyncElements();
							// The first name-sync pool with a hidden boundary becomes the target;
							// if none is found, no pool memento is prepared for this diagram.
							for (INameSyncElement element : nameSyncElements) {
								if (element instanceof BPPool) {
									BPPool childPool = (BPPool)element;
									if (childPool.isBoundaryVisible() == false) {
										bpPool = childPool;
										break;
									}
								}
							}
							
							if (bpPool != null) {
								// apply pastePreProcess to invisible pool memento
								for (IMemento bpPoolmemento : ispInvisibleBPPoolMementos) {
									String nameSyncElems = bpPoolmemento.getString("nameSynchronizationElements");
									if (nameSyncElems != null) {
										// This is a substring test on the stored id string, so a
										// pool memento listing several diagram element ids matches
										// each of them.
										if (nameSyncElems.contains(oldId)) { // two or more diagrams could refer the same pool
											if (bpPoolmemento instanceof IElementMemento) {
												IElementMemento elemMemento = getInvisibleLaneMemento((IElementMemento)bpPoolmemento); // get the lane child memento
												// The lane child is prepared before the process
												// child, and the process is prepared only when the
												// memento has one.
												bpPool.pastePreProcess(elemMemento);
												elemMemento = getInvisibleProcessMemento((IElementMemento)bpPoolmemento); // get the process
												if (elemMemento != null) {
													bpPool.pastePreProcess(elemMemento);
												}

												// Renaming the memento to the new pool's name lets
												// pasteElements find this exact pool among the
												// project's children by name.
												bpPoolmemento.putString("name", bpPool.getName());
												
												// Once one pool memento has been prepared, the scan
												// moves on to the next diagram element, so later
												// matching pool mementos are not prepared for this
												// element.
												continue l1;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void pasteElements() {
		// With no target edit part, whole invisible pool mementos go into the editor's invisible
		// pool and process children go into that pool's process.
		if (targetEditPart == null) {
			// handle invisible pool and invisible bp process
			BPPool invisiblePool = getActiveInvisiblePool(diagramEditor);
			if (invisiblePool != null) {
				for (IMemento memento : invisibleBPPoolMementos) {
					invisiblePool.pasteToInvisibleBPPool((IElementMemento)memento);
				}
				
				IBPProcess bpProcess = invisiblePool.getProcess();
				if (bpProcess != null) {
					for (IMemento memento : bpProcessChildMementos) {
						bpProcess.restorePastedChildState((IElementMemento)memento);
					}				
				}
			}
		}
		else {
			// With a target, process children restore under the paste target element, and
			// invisibleBPPoolMementos is not read.
			IVersionableElement pasteTargetElem = getPasteTargetElement();
			if (pasteTargetElem != null) {
				for (IMemento memento : bpProcessChildMementos) {
					pasteTargetElem.restorePastedChildState((IElementMemento)memento);
				}
			}
		}
		
		// handle sub-diagram pool in the referenced diagram
		for (IMemento bpPoolmemento : ispInvisibleBPPoolMementos) {
			// The name comes from prePasteProcessISPs; a pool memento that was never renamed keeps
			// its copied name.
			String name = bpPoolmemento.getString("name");
			if (name != null) {
				// determine the invisible BPPool in the project with the same name
				BPPool bpPool = null;	
				@SuppressWarnings("unchecked")
				List<Object> children = project.getChildren();
				for (Object child : children) {
					if (child instanceof BPPool) {
						BPPool childPool = (BPPool)child;
						// Takes the first project child that is a hidden-boundary pool with
						// exactly this name; with no match, the memento is not pasted here.
						if ((childPool.isBoundaryVisible() == false) && childPool.getName().equals(name)) {
							bpPool = childPool;
							break;
						}
					}
				}
				
				if ((bpPool != null) && (bpPoolmemento instanceof IElementMemento)) {
					bpPool.pasteToInvisibleBPPool((IElementMemento)bpPoolmemento);
				}
			}
		}
		
		super.pasteElements();
	}

	/**
	 * Restores the graphics of each copied diagram, either into a newly created ISP diagram or
	 * into the current editor's diagram.
	 */
	protected void pasteDiagram() {
		for (IMemento memento : diagMementos) {
			PasteDiagramMemento diagramMemento = (PasteDiagramMemento)memento.getChild("DiagramGM");
			if (diagramMemento != null) {
				// When restoring is allowed, the memento's xmi.id must equal the id of a diagram
				// created in prePasteProcessISPs; with no match, nothing is restored for that
				// memento.
				if (diagramMemento.allowRestoreData()) {
					String diagramId = memento.getString("xmi.id");
					IProxyDiagram targetDiagram = null;
					if ((diagramId != null) && (diagramId.length() > 0)) {
						for (IProxyDiagram proxyDiagram : mReferencedDiagrams) {
							if (proxyDiagram.getDiagramElement().getXMIID().equals(diagramId)) {
								targetDiagram = proxyDiagram; 
								break;
							}							
						}
					}
					
					if ((targetDiagram != null) && (targetDiagram.getDiagramModel() != null)) {
						DiagramGM diagramGM = targetDiagram.getDiagramModel();
						if (diagramGM != null) {
							// The referenced diagram is opened through the command manager before
							// its graphic model is restored, and it is restored with a null
							// container.
							OpenDiagramCommand openCommand = new OpenDiagramCommand(targetDiagram);
							ETCommandManager.getInstance().execute(openCommand);							
							diagramGM.restorePastedChildState(diagramMemento, null);	
						}
					}
				}
				else {
					// Otherwise the graphics restore into the active editor's diagram, under the
					// paste target's graphic container.
					DiagramGM diagramGM = diagramEditor.getDiagram().getDiagramGM();
					if (diagramGM != null) {
						ContainerGM pasteTargetGM = getPasteTargetGM();
						diagramGM.restorePastedChildState(diagramMemento, pasteTargetGM);	
					}
				}
			}
		}

		// The editor's own diagram is reactivated at the end, since opening referenced diagrams
		// above can change which diagram is active.
		DiagramHelper.activateDiagram(diagramEditor.getProxyDiagram());
	}
	
	/**
	 * Returns null for any editor that is not a BPDiagramEditor.
	 */
	private BPPool getActiveInvisiblePool(DiagramEditor editor) {
		BPPool bpPool = null;
		if (editor instanceof BPDiagramEditor) {
			bpPool = (BPPool)((BPDiagramEditor)editor).getInvisiblePool();
		}
		return bpPool;
	}

	/**
	 * Walks the direct children of the pool memento, owner by owner, and instantiates each child
	 * only to read its element type; returns the first BPLane child, or null if there is none.
	 */
	private IElementMemento getInvisibleLaneMemento(IElementMemento invisiblePoolMememnto) {
		IElementMemento invisibleLaneMemento = null;
		for (int i = 0; i < invisiblePoolMememnto.getChildOwnerCount(); i++) {
			String ownerName = (String)invisiblePoolMememnto.getChildOwnerAt(i);
			for (int j = 0; j < invisiblePoolMememnto.getChildrenCount(ownerName); j++) {
				IElementMemento childMemento = invisiblePoolMememnto.getChildMementoAt(j, ownerName);
				if (childMemento != null) {
					Object data = childMemento.createObject();	  	
			  		if (data != null) {
			  			if (data instanceof IVersionableElement) {
			  				VersionableElement childElement = (VersionableElement)data;
			  				String name = childElement.getElementType();
			  				if (name.equals("BPLane")) {
								invisibleLaneMemento = childMemento;
								// This break only ends the inner loop; the check below then
								// returns from the outer loop.
								break; // stop at the first lane found
			  				}
			  			}
			  		}
				}
			}	
			
			if (invisibleLaneMemento != null) {
				return invisibleLaneMemento;
			}
		}
		return invisibleLaneMemento;
	}

	/**
	 * Same walk as getInvisibleLaneMemento, but looks for the first BPProcess child and returns
	 * null when none exists.
	 */
	private IElementMemento getInvisibleProcessMemento(IElementMemento invisiblePoolMememnto) {
		IElementMemento invisibleProcessMemento = null;
		for (int i = 0; i < invisiblePoolMememnto.getChildOwnerCount(); i++) {
			String ownerName = (String)invisiblePoolMememnto.getChildOwnerAt(i);
			for (int j = 0; j < invisiblePoolMememnto.getChildrenCount(ownerName); j++) {
				IElementMemento childMemento = invisiblePoolMememnto.getChildMementoAt(j, ownerName);
				if (childMemento != null) {
					Object data = childMemento.createObject();	  	
			  		if (data != null) {
			  			if (data instanceof IVersionableElement) {
			  				VersionableElement childElement = (VersionableElement)data;
			  				String name = childElement.getElementType();
			  				if (name.equals("BPProcess")) {
								invisibleProcessMemento = childMemento;
								break; // stop at the first process found
			  				}
			  			}
			  		}
				}
			}	
			
			if (invisibleProcessMemento != null) {
				return invisibleProcessMemento;
			}
		}
		return invisibleProcessMemento;
	}

	/**
	 * Recursively collects selected Shape, Annotation and Link mementos into
	 * bpProcessChildMementos; an unselected match is searched further for selected descendants.
	 */
	protected void processSharedProjElemMementos(IElementMemento thisMemento) {
		for (int i = 0; i < thisMemento.getChildOwnerCount(); i++) {
			String ownerName = (String)thisMemento.getChildOwnerAt(i);
			for (int j = 0; j < thisMemento.getChildrenCount(ownerName); j++) {
				IElementMemento childMemento = thisMemento.getChildMementoAt(j, ownerName);
				if (childMemento != null) {
					Object data = childMemento.createObject();	  	
			  		if (data != null) {
			  			if (data instanceof IVersionableElement) {
			  				VersionableElement childElement = (VersionableElement)data;
			  				String name = childElement.getElementType();
			  				// indexOf matches any type containing Link anywhere in its name, not
			  				// only at the start.
			  				if (name.startsWith("Shape") ||
			  					name.equals("Annotation") ||
			  					(name.indexOf("Link") > -1)) {
			  					// this one is definitely not shared element
			  					String selectedFlag = childMemento.getString("selection");
			  					if (selectedFlag != null && selectedFlag.equals("true")) {
			  						bpProcessChildMementos.add(childMemento);

			  						resetSharedElemChildren(childMemento, "BP");
			  					}
			  					else {
			  						processSharedProjElemMementos(childMemento);			  						
			  					}
			  				}
			  				else {
			  					// Other element types are searched further only when their memento
			  					// does not allow restoring data.
			  					if (childMemento.allowRestoreData() == false) {
			  						processSharedProjElemMementos(childMemento);
			  					}
			  				}
			  			}
			  		}
				}
			}	
		}
	}

	/**
	 * Sorts the direct children of a project memento into the instance lists, deferring hidden
	 * pools until all DiagramElement children are known.
	 */
	protected void processProjElemMementos(IElementMemento thisMemento) {
		// invisible pools, resolved after all children have been scanned
		List<IMemento> unProcessedInvisibleBPPoolMementos = new ArrayList<IMemento>();
		
		for (int i = 0; i < thisMemento.getChildOwnerCount(); i++) {
			String ownerName = (String)thisMemento.getChildOwnerAt(i);
			for (int j = 0; j < thisMemento.getChildrenCount(ownerName); j++) {
				IElementMemento childMemento = thisMemento.getChildMementoAt(j, ownerName);
				if (childMemento != null) {
					Object data = childMemento.createObject();	  	
			  		if (data != null) {
			  			if (data instanceof IVersionableElement) {
			  				VersionableElement childElement = (VersionableElement)data;
			  				String name = childElement.getElementType();
			  				if (name.equals("BPPool")) {
			  					String value = childMemento.getString("boundaryVisible");
			  					// A hidden pool is set aside because the DiagramElement it may
			  					// refer to can come later in the child order than the pool itself.
			  					if ((value != null) && value.equals("false")) {
			  						unProcessedInvisibleBPPoolMementos.add(childMemento);
			  						continue;
			  					}
			  					
			  					String selectedFlag = childMemento.getString("selection");
			  					if (selectedFlag != null && selectedFlag.equals("true")) {
		  							// A selected visible pool is pasted as a project child unless
		  							// the target is a pool part, in which case it is dropped.
		  							if (!(this.targetEditPart instanceof BPPoolPart)) {
		  								projChildMementos.add(childMemento);
		  							}
			  					}
			  					else {
			  						// For an unselected visible pool, only its selected
			  						// descendants are pasted: pools go to the project list and
			  						// everything else to the process list.
			  						List<IElementMemento> selectedNestedLaneChildMementos = new ArrayList<IElementMemento>();
			  						List<IElementMemento> selectedProjChildMementos = new ArrayList<IElementMemento>();
			  						
			  						getSelectedChildElemMementos(childMemento, selectedNestedLaneChildMementos, selectedProjChildMementos);
			  						
			  						if (selectedNestedLaneChildMementos.size() > 0) {
			  							bpProcessChildMementos.addAll(selectedNestedLaneChildMementos);
			  						}
			  						
			  						if (selectedProjChildMementos.size() > 0) {
			  							projChildMementos.addAll(selectedProjChildMementos);
			  						}
			  					}
			  				}
			  				else {
				  				// Every other type, DiagramElement included, is pasted as a
				  				// project child.
				  				projChildMementos.add(childMemento);
				  				if (name.equals("DiagramElement")) {
				  					diagramElemMementos.add(childMemento);	
				  				}
			  				}
			  			}
			  		}
				}
			}	
		}
		
		/* Determine whether an Invisible Pool with no valid Nested Sub-Diagram Pool (ISP) or
		 * an Invisible pool with valid Nested Sub-Diagram Pool (ISP) 
		 */

		for (IMemento bpPoolMemento : unProcessedInvisibleBPPoolMementos) {
			// Each deferred pool is classified by whether its name-sync id string contains a
			// pasted diagram element's id.
			String nameSyncElems = bpPoolMemento.getString("nameSynchronizationElements");
			if (nameSyncElems != null && nameSyncElems.length() > 0) {
				IMemento diagElemMemento = null;
				for (IMemento elemMemento : diagramElemMementos) {
					String id = elemMemento.getString("xmi.id");
					// Again a substring match; the first diagram element whose id appears in the
					// string decides the case.
					if (id != null && nameSyncElems.contains(id)) {
						diagElemMemento = elemMemento;
						// first match only
						break;
					}
				}
				
				if (diagElemMemento != null) {
					// Invisible Pool with Valid Nested Sub-Diagram Pool, save for use during "pasteElements" 
					ispInvisibleBPPoolMementos.add(bpPoolMemento);
				} else {
					// Invisible Pool without a Valid Nested Sub-Diagram Pool
					if (targetEditPart == null) {
						invisibleBPPoolMementos.add(bpPoolMemento);
					}
					else {
						List<IElementMemento> selectedBPProcessChildMementos = new ArrayList<IElementMemento>();
						List<IElementMemento> selectedProjChildMementos = new ArrayList<IElementMemento>();
						
						// collect the selected children of the invisible pool
						getSelectedChildElemMementos((IElementMemento)bpPoolMemento, selectedBPProcessChildMementos, selectedProjChildMementos);
						
						if (selectedBPProcessChildMementos.size() > 0) {
							bpProcessChildMementos.addAll(selectedBPProcessChildMementos);
						}
						
						if (selectedProjChildMementos.size() > 0) {
							projChildMementos.addAll(selectedProjChildMementos);
						}						
					}				
				}
			}
			else {
				// expected to have nameSyncElems at this point, but handle it anyway
				assert false;
				invisibleBPPoolMementos.add(bpPoolMemento);
			}
		}
	}

	/**
	 * Recursively splits selected, allowed descendants into pools (project list) and everything
	 * else (process list); the children of a collected memento are not searched, while unselected
	 * or disallowed mementos are searched further.
	 */
	protected void getSelectedChildElemMementos(IElementMemento thisMemento, List<IElementMemento> selectedProcessChildMementos, List<IElementMemento> selectedProjChildMementos) {
		for (int i = 0; i < thisMemento.getChildOwnerCount(); i++) {
			String ownerName = (String)thisMemento.getChildOwnerAt(i);
			for (int j = 0; j < thisMemento.getChildrenCount(ownerName); j++) {
				IElementMemento childMemento = thisMemento.getChildMementoAt(j, ownerName);
				if (childMemento != null) {
					Object data = childMemento.createObject();	  	
			  		if (data != null) {
			  			// The check is for the concrete VersionableElement class, so children of
			  			// other IVersionableElement types are neither collected nor searched
			  			// further.
			  			if (data instanceof VersionableElement) {
			  				String selectedFlag = childMemento.getString("selection");
			  				VersionableElement childElement = (VersionableElement)data;
			  				
			  				if (selectedFlag != null && selectedFlag.equals("true") && isChildElemAllowedForPaste(childElement)) {
			  					if (childElement instanceof BPPool) {
			  						selectedProjChildMementos.add(childMemento);
			  					}
			  					else {
			  						selectedProcessChildMementos.add(childMemento); 	
			  					}
			  				}
			  				else {
			  					getSelectedChildElemMementos(childMemento, selectedProcessChildMementos, selectedProjChildMementos);
			  				}
			  			}
			  		}
				}
			}	
		}
	}
	
	/**
	 * Example: with a BPPoolPart target, a BPLane is allowed and a BPTask is not; with any other
	 * target, a BPLane is refused; with a BPChoreographyPart target, BPChoreography and
	 * BPChoreographyParticipant are refused as well.
	 */
	private boolean isChildElemAllowedForPaste(VersionableElement childElement) {
		boolean allowed = true;
		String name = childElement.getElementType();
		if (!(targetEditPart instanceof BPPoolPart)) {
			if (name.equals("BPLane"))   {
				allowed = false;
			}
		}
		else {
			// Paste Targeted to BPPoolPart, hence only BPLane is allowed
			if (!name.equals("BPLane"))   {
				allowed = false;
			}
		}
		
		if (targetEditPart instanceof BPChoreographyPart) {
			if ((name.equals("BPChoreography"))  ||
					(name.equals("BPChoreographyParticipant"))) {
				allowed = false;
			}
		}
			
		return allowed;
	}

	/**
	 * Returns the ISP memento from the first project memento that resolves diagramRefId, or null
	 * if none does.
	 */
	private PasteElementMemento getAssociatedISPMememnto(String diagramRefId) {
		PasteElementMemento ispElemMemento = null;
		for (IMemento projMemento : mProjectMementos) {
			if (projMemento instanceof PasteElementMemento) {
				PasteElementMemento memento = (PasteElementMemento)projMemento;
				ispElemMemento = memento.getISPPasteElementMemento(diagramRefId);
				if (ispElemMemento != null) {
					break;
				}
			}
		}
		return ispElemMemento;
	}

	/**
	 * Renames pasted mementos so their names stay unique, using the two type lists below to decide
	 * which types are checked project-wide and which only in their local scope.
	 */
	protected void enforceProjUniqueNames() {
		List<String> projUniqueNameTypes = getProjectUniqueNameTypeList();
		List<String> projLocalScopeUniqueNameTypes = getProjectLocalScopeUniqueNameTypeList();	
		MementoNameGenerator nameGenerator = new MementoNameGenerator(project, projUniqueNameTypes, projLocalScopeUniqueNameTypes);
		
		/*
		 * Ensure the following BP elements within the pool or lane are unique
		 * 
		 * BP element type:
		 *  - BPStartEvent
		 *  - BPIntermediateEvent
		 *  - BPEndEvent
		 *  - BPPool
		 *  - BPLane
		 *  - BPChoreography
		 *  - BPChoreographyParticipant
		 *  - BPSubChoreography
		 *  - BPSubChoreographyParticipant 
		 *  - BPServiceTask
		 *  - BPManualTask
		 *  - BPReceiveTask
		 *  - BPReferenceTask
		 *  - BPScriptTask
		 *  - BPSendTask
		 *  - BPUserTask
		 *  - BPTask
		 *  - BPProcess
		 *  - BPGlobalSubProcess
		 *  - BPGlobalProcess
		 *  - BPEmbeddedSubProcess
		 *  - BPReusableSubProcess
		 *  - BPOffPageConnector
		 *  - Shape
		 */
		// list of children to process the uniqueness with a parent
		List<IElementMemento> enforceNestedChildrensList = new ArrayList<IElementMemento>();
		List<IElementMemento> enforceParentOnlyList = new ArrayList<IElementMemento>();
		
		// Only selected descendants of whole invisible pools are renamed, not the pool mementos
		// themselves.
		for (IMemento memento : invisibleBPPoolMementos) {
			if (memento instanceof IElementMemento) {
				IElementMemento elemMemento = (IElementMemento)memento;
				List<IElementMemento> selectedNestedLanemChildMementos = new ArrayList<IElementMemento>();
				List<IElementMemento> selectedProjChildMementos = new ArrayList<IElementMemento>();
				getSelectedChildElemMementos(elemMemento, selectedNestedLanemChildMementos, selectedProjChildMementos);
				for (IElementMemento childMemento : selectedNestedLanemChildMementos) {
					// Embedded sub-processes are checked against their parent only, like project
					// children; other process children are checked within the parent's scope.
					if (childMemento.getObjectType().equals("BPEmbeddedSubProcess")) {
						enforceParentOnlyList.add(childMemento);
					}
					else {
						enforceNestedChildrensList.add(childMemento);	
					}
				}
			}
		}
		
		for (IMemento memento : bpProcessChildMementos) {
			if (memento instanceof IElementMemento) {
				IElementMemento elemMemento = (IElementMemento)memento;
				if (elemMemento.getObjectType().equals("BPEmbeddedSubProcess")) {
					enforceParentOnlyList.add(elemMemento);
				}
				else {
					enforceNestedChildrensList.add(elemMemento);	
				}

			}	
		}
		
		for (IMemento memento : projChildMementos) {
			if (memento instanceof IElementMemento) {
				IElementMemento elemMemento = (IElementMemento)memento;
				enforceParentOnlyList.add(elemMemento);
			}
		}
				
		// Maintain set of names based on the project unique scope types
		Map<String,List> localTypeNameMap = new HashMap<String, List>();
		for (IElementMemento elemMemento : enforceNestedChildrensList) {
			nameGenerator.enforceUniquesNamesParentScope(elemMemento, project.getProject(), localTypeNameMap);
		}	
		
		for (IElementMemento elemMemento : enforceParentOnlyList) {
			nameGenerator.enforceUniquesNamesParentOnly(elemMemento, project.getProject(), localTypeNameMap);
		}
	}
	
	/**
	 * Builds a new list on each call; BPLane and BPParticipant are added only when the paste has a
	 * target edit part.
	 */
	protected List<String> getProjectUniqueNameTypeList(){
		List<String> uniqueNameTypes = new ArrayList<String>();
		if (uniqueNameTypes.isEmpty()) {
			uniqueNameTypes.add("DiagramElement"); // Diagram Element Uniqueness
			uniqueNameTypes.add("BPStartEvent");
			uniqueNameTypes.add("BPIntermediateEvent");
			uniqueNameTypes.add("BPEndEvent");
			uniqueNameTypes.add("BPPool");
			uniqueNameTypes.add("BPServiceTask");
			uniqueNameTypes.add("BPManualTask");
			uniqueNameTypes.add("BPReceiveTask");
			uniqueNameTypes.add("BPReferenceTask");
			uniqueNameTypes.add("BPScriptTask");
			uniqueNameTypes.add("BPSendTask");
			uniqueNameTypes.add("BPUserTask");
			uniqueNameTypes.add("BPTask");
			uniqueNameTypes.add("BPGlobalTask");
			uniqueNameTypes.add("BPProcess");
			uniqueNameTypes.add("BPGlobalSubProcess");
			uniqueNameTypes.add("BPGlobalProcess");
			uniqueNameTypes.add("BPEmbeddedSubProcess");
			uniqueNameTypes.add("BPReusableSubProcess");
			uniqueNameTypes.add("BPOffPageConnector");
			uniqueNameTypes.add("BPTextAnnotation");
			uniqueNameTypes.add("BPDataObject");
			uniqueNameTypes.add("BPGateway");
			uniqueNameTypes.add("BPEntity");	
			uniqueNameTypes.add("BPGroup");
			uniqueNameTypes.add("BPChoreography");
			uniqueNameTypes.add("BPMessageItem");
			uniqueNameTypes.add("BPSubChoreography");
			uniqueNameTypes.add("ShapeRectangle");
			uniqueNameTypes.add("ShapeRoundRectangle");
			uniqueNameTypes.add("ShapeCircle");
			uniqueNameTypes.add("ShapeTriangle");
			uniqueNameTypes.add("ShapePentagon");
			uniqueNameTypes.add("ShapeDiamond");
			uniqueNameTypes.add("ShapeHexagon");
			uniqueNameTypes.add("ShapeOctagon");
			uniqueNameTypes.add("ShapeCylinder");
			uniqueNameTypes.add("ShapeText"); // Text Shape Uniqueness
			uniqueNameTypes.add("Annotation");
			// If paste was targeted to an edit part, Lane and Participant names must be unique as well
			if (targetEditPart != null) {
				uniqueNameTypes.add("BPLane");
				uniqueNameTypes.add("BPParticipant");
			}			
		}
		return uniqueNameTypes;
	}
	
	/**
	 * Unlike the project-wide list, this one always includes BPLane and the choreography
	 * participant types, and it leaves out DiagramElement, Annotation and several data and group
	 * types.
	 */
	protected List<String> getProjectLocalScopeUniqueNameTypeList(){
		List<String> uniqueNameTypes = new ArrayList<String>();
		if (uniqueNameTypes.isEmpty()) {
			uniqueNameTypes.add("BPStartEvent");
			uniqueNameTypes.add("BPIntermediateEvent");
			uniqueNameTypes.add("BPEndEvent");
			uniqueNameTypes.add("BPPool");
			uniqueNameTypes.add("BPLane");
			uniqueNameTypes.add("BPChoreography");	
			uniqueNameTypes.add("BPChoreographyParticipant");	
			uniqueNameTypes.add("BPSubChoreography");	
			uniqueNameTypes.add("BPSubChoreographyParticipant");	
			uniqueNameTypes.add("BPServiceTask");	
			uniqueNameTypes.add("BPManualTask");	
			uniqueNameTypes.add("BPReceiveTask");	
			uniqueNameTypes.add("BPReferenceTask");	
			uniqueNameTypes.add("BPScriptTask");	
			uniqueNameTypes.add("BPSendTask");	
			uniqueNameTypes.add("BPUserTask");
			uniqueNameTypes.add("BPGlobalTask");
			uniqueNameTypes.add("BPTask");
			uniqueNameTypes.add("BPProcess");
			uniqueNameTypes.add("BPGlobalSubProcess");
			uniqueNameTypes.add("BPGlobalProcess");
			uniqueNameTypes.add("BPEmbeddedSubProcess");
			uniqueNameTypes.add("BPReusableSubProcess");
			uniqueNameTypes.add("BPOffPageConnector");
			uniqueNameTypes.add("ShapeRectangle");		
			uniqueNameTypes.add("ShapeRoundRectangle");
			uniqueNameTypes.add("ShapeCircle");
			uniqueNameTypes.add("ShapeTriangle");
			uniqueNameTypes.add("ShapePentagon");
			uniqueNameTypes.add("ShapeDiamond");
			uniqueNameTypes.add("ShapeHexagon");
			uniqueNameTypes.add("ShapeOctagon");
			uniqueNameTypes.add("ShapeCylinder");
			uniqueNameTypes.add("ShapeText"); // Text Shape Uniqueness
		}
		return uniqueNameTypes;
	}
	
	@Override
	protected List<IMemento> getPasteElemMementos() {
		// Appends the three BP lists to the base class's list, so that list must be mutable;
		// diagramElemMementos are not added here because they are already in projChildMementos.
		List<IMemento> pasteElemMementos = super.getPasteElemMementos();
		pasteElemMementos.addAll(invisibleBPPoolMementos);		
		pasteElemMementos.addAll(bpProcessChildMementos);		
		pasteElemMementos.addAll(ispInvisibleBPPoolMementos);		
		return pasteElemMementos;
	}
}
