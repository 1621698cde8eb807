/*
 * Holds the bendpoint data shared by connection bendpoint commands: an index, a location, two
 * relative dimensions and a proxy to the connection model, all set through setters before the
 * command runs.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;

public abstract class BaseConnectionBendpointCommand extends ETGEFCommand {
    
    private int mIndex;
    private Point mLocation;
    private ProxyGM<ConnectionGM> mConnection;
    /**
     * Returned unchanged to subclasses; this class does not read them.
     */
    private Dimension mRelDim1, mRelDim2;

    public BaseConnectionBendpointCommand(IAdaptable host, String label) {
        super(host, label);
    }

    protected Dimension getFirstRelativeDimension() {
        return mRelDim1;
    }

    protected Dimension getSecondRelativeDimension() {
        return mRelDim2;
    }

    protected int getIndex() {
        return mIndex;
    }

    protected Point getLocation() {
        return mLocation;
    }

    @Override
    public void redo() {
        // Redo simply repeats execute, so a subclass's execute must work when run again.
        execute();
    }

    public void setRelativeDimensions(Dimension dim1, Dimension dim2) {
        mRelDim1 = dim1;
        mRelDim2 = dim2;
    }

    public void setIndex(int i) {
        mIndex = i;
    }

    public void setLocation(Point p) {
        mLocation = p;
    }

    public void setConnectionModel(ConnectionGM connectionGM) {
        mConnection = createProxyGM(connectionGM);
    }

    protected ConnectionGM getConnectionModel() {
        // setConnectionModel must be called first; otherwise mConnection is null and this throws.
        return mConnection.getGM();
    }

}
