package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.RouterType;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;

/**
 * Base class for commands working with a Connection command
 * 
 * 
 * 
 */
public abstract class BaseConnectionCommand extends ETGEFCommand
{

    /**
     * Constructs a base connection command
     * 
     * @param host
     *            The element being changed
     */
    public BaseConnectionCommand(IAdaptable host)
    {
        super(host);
    }

    /**
     * Constructs the base connection command with the given passed in host object
     * 
     * @param host
     *            The current host in the undo/redo commands
     * @param label
     *            The label of the connection
     */
    public BaseConnectionCommand(IAdaptable host, String label)
    {
        super(host, label);
    }

    /**
     * Constructs a base command with the given proxy diagram
     * 
     * @param proxyDgm
     *            The proxy diagram that will undo/redo the command
     * @param label
     *            The label to assign to the constructed object, typically used by subclass implementation
     */
    public BaseConnectionCommand(IProxyDiagram proxyDgm, String label)
    {
        super(proxyDgm, label);
    }

    /**
     * Lookup the element type name for an IAdaptable connection, e.g. Link, Generalization, etc.
     * 
     * @param adaptableConn
     *            The connection to get the type name for
     * @param baseLabel
     *            The command label to append the type name to.
     */
    protected void setLabelUsingConnection(IAdaptable adaptableConn, String baseLabel)
    {
        ModelElementTypeInformation info = ModelElementTypeInformation.getInstance();

        String typename = info.getElementTypeName(adaptableConn);

        setLabelUsingElementTypeName(baseLabel, typename);
    }

    /**
     * Save the ReconnectCommand to the UML.
     * 
     * @param owningObject
     *            The model whose edit part saves the line points
     * @param models
     *            The connection model that was reconnected
     */
    protected void saveReconnectionLine(Object owningObject, Object models)
    {
        // The active diagram must be a DiagramEditor, or this cast throws.
        DiagramEditor makeAppGefDiagram = (DiagramEditor) DiagramHelper.getActiveDiagram();
        EditPart editPart = makeAppGefDiagram.getEditPart(owningObject);
        ConnectableConnectionPart reconnection = (ConnectableConnectionPart) makeAppGefDiagram.getEditPart(models);
        // Nothing is saved when the connection model has no edit part on the active diagram.
        if (reconnection != null)
        {
            // models must be a ConnectionGM. Only rectilinear and curved routes are pinned and
            // saved; other router types leave the line as it is.
            if ((((ConnectionGM) models).getRouterType() == RouterType.RECTILINEAR)
                    || (((ConnectionGM) models).getRouterType() == RouterType.CURVED))
            {
                // Save the anchor points to the UML
                Connection connection = (Connection) reconnection.getFigure();
                // Every point of the current line, both ends included, becomes an absolute
                // bendpoint. A line of 4 points gives 4 constraints, which fixes the route to its
                // present shape.
                List<AbsoluteBendpoint> constraintList = new ArrayList<AbsoluteBendpoint>();
                PointList newLine = connection.getPoints();
                for (int i = 0; i < newLine.size(); i++)
                {
                    Point pt = newLine.getPoint(i);
                    AbsoluteBendpoint abp = new AbsoluteBendpoint(pt.x, pt.y);
                    constraintList.add(abp);
                }
                // The constraint is installed on the router before the line points are saved.
                connection.getConnectionRouter().setConstraint(connection, constraintList);
                // Saving goes through the edit part of owningObject, not through the connection's
                // edit part.
                SaveLinePointsUtility saveutil = new SaveLinePointsUtility(editPart, null);
                saveutil.saveLinePoints();
            }
        }

    }

}
