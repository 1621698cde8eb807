package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Changes the shape of an expandable figure.
 */
public class ChangeExpandableFigureShapeCommand extends ETGEFCommand
{
    ExpandableFigureShape mOldShape;
    ExpandableFigureShape mNewShape;

    ProxyGM<ExpandableGM> mExpandableGM;

    /**
     * Command to change the shape of an expandable figure
     * 
     * @param host
     *            the command host
     * @param expandableGM
     *            the model whose shape is changed
     * @param newShape
     *            the shape to apply
     */
    public ChangeExpandableFigureShapeCommand(IAdaptable host, ExpandableGM expandableGM, ExpandableFigureShape newShape)
    {
        super(host);
        mNewShape = newShape;
        mExpandableGM = createProxyGM(expandableGM);
    }

    @Override
    public String getLabel()
    {
        // SquareEdgeBox is labelled "Rectangle". Other shapes use their string form. A null new
        // shape throws here.
        if (mNewShape.equals(ExpandableFigureShape.SquareEdgeBox))
            return "Change Shape to Rectangle";

        return "Change Shape to " + mNewShape;
    }

    @Override
    public void execute()
    {
        // The old shape is captured only in execute. Undo restores that shape, and redo reapplies
        // mNewShape without capturing it again.
        mOldShape = mExpandableGM.getGM().getExpandableShape();
        redo();
    }

    @Override
    public void redo()
    {
        setExpandableShape(mNewShape);
        // The model shape is set before the superclass redo runs. Undo follows the same order.
        super.redo();
    }

    @Override
    public void undo()
    {
        setExpandableShape(mOldShape);
        super.undo();
    }

    private void setExpandableShape(ExpandableFigureShape shape)
    {
        mExpandableGM.getGM().setExpandableShape(shape);
    }
}
