/*
 * Appends a DOM node to a parent as an undoable command, and on undo puts the node back under the
 * parent it had before. The two-argument constructor reads that old parent from the child itself,
 * so the command must be built before the child moves. Redo adopts the node into the parent's
 * document first.
 */
package com.lanronia.infrastructure.core.undoredo;

import com.lanronia.commons.xml.XMLManip;

import org.w3c.dom.Node;

/**
 * Command affect elemlnts added to a document.
 */
public class ETAppendChildCommand extends ETCommand {
	protected Node mOldParentNode = null;
	protected Node mParentNode = null;
	protected Node mChildNode = null;

	public ETAppendChildCommand(Node parentNode, Node childNode) {
		this(parentNode, childNode, childNode.getParentNode());
	}
	
	public ETAppendChildCommand(Node parentNode, Node childNode, Node oldParentNode) {
		this.mParentNode = parentNode;
		this.mChildNode = childNode;
		this.mOldParentNode = oldParentNode;
		this.setLabel(this.getClass().getName());
	}
	
	public void execute() {
		// No adoption happens here, so the child must already belong to the parent's document.
		if (!(mParentNode == null || mChildNode == null))
			mParentNode.appendChild(mChildNode);
	}
	
	public void redo() {
		if (!(mParentNode == null || mChildNode == null)) {
			// Adopting takes the node out of its current parent and document, so appending it
			// works across documents.
			Node toMove = mParentNode.getOwnerDocument().adoptNode(mChildNode);
			
			mParentNode.appendChild(toMove);
		}
	}
	
	public void undo() {
		if (!(mOldParentNode == null || mChildNode == null)) {
			// If the old parent sits directly under its document, just detach the child;
			// otherwise move it back, adopting it first when it belongs to another document.
			if (mOldParentNode.getOwnerDocument().equals(mOldParentNode.getParentNode())) {
				if (mParentNode != null) {
					mParentNode.removeChild(mChildNode);
				}
			} else if (!(mOldParentNode.getOwnerDocument().equals(mChildNode.getOwnerDocument()))) {	
			
				Node toMove = mOldParentNode.getOwnerDocument().adoptNode(mChildNode);
			
				mOldParentNode.appendChild(toMove);
			} else {
				mOldParentNode.appendChild(mChildNode);
			}
		}
	}
	
	public String toString() {
		return "Append \"" + XMLManip.retrieveSimpleName(mChildNode) + "\" to \"" + XMLManip.retrieveSimpleName(mParentNode) + "\"";
	}
	
}
