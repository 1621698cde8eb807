/*
 * Uses CMDiagramRelationFactory behaviour unchanged, with no members of its own.
 */
package com.lanronia.cdm.ui.gef.model;

import com.lanronia.cmshared.ui.gef.model.CMDiagramRelationFactory;

public class CDMDiagramRelationFactory extends CMDiagramRelationFactory {

}
