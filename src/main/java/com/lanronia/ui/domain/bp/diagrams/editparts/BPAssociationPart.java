/*
 * Edit part for association connections with no behaviour of its own.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

public class BPAssociationPart extends BPConnectingObjectPart
{
}
