package com.lanronia.ui.infrastructure.gef.figures;

import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IAttribute;

import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;

/***
 * AttributeFigure is a nice label to display a UMLAttribute.
 *
 */
public class AttributeFigure extends Label implements ISelectableFigure {

    /**
     * The helper we use to implement selection and borders.
     */
    SelectableFigure selectable = new SelectableFigure(this);

    /***
     * The AttributeFigure is a horizontal toolbar layout containing three labels:
     * - the attribute's name
     * - a ":" separator
     * - the attribute's type name
     *
     * @param attribute the UML IAttribute meta model object
     */
    public AttributeFigure(IAttribute attribute) {
        // A horizontal layout keeps the name, the ":" and the type on one row, centred vertically.
        ToolbarLayout layout = new ToolbarLayout(true);
        layout.setMinorAlignment(ToolbarLayout.ALIGN_CENTER);
        setLayoutManager(layout);

        // the name
        Label nameLabel = new Label();
        // The attribute must not be null, since it is read directly here.
        nameLabel.setText(attribute.getName());
        nameLabel.setLabelAlignment(PositionConstants.LEFT);

        // Let Tool focus go the nameLabel
        nameLabel.setRequestFocusEnabled(true);

        add(nameLabel);

        // separator between name and type
        Label label = new Label(":");
        label.setLabelAlignment(PositionConstants.LEFT);
        add(label);

        // the type name at the end of the attribute string
        String dataTypeName = attribute.getTypeName();
        // The separator has already been added, so the variable is reused for the type label.
        label = new Label(dataTypeName);
        label.setLabelAlignment(PositionConstants.LEFT);

        // Let Tool focus go to the label
        label.setRequestFocusEnabled(true);

        add(label);
    }


    /**
     * Delegate isOpaque to the selection helper.
     * {@inheritDoc}
     */
    @Override
    public boolean isOpaque() {
        // Opacity always comes from the selection helper, so setOpaque on this figure does not
        // change what isOpaque returns.
        return selectable.isOpaque();
    }

    /**
     * Delegate setSelected to the selection helper.
     * {@inheritDoc}
     */
    @Override
    public void setSelected(boolean select) {
        // This only forwards the flag to the helper. Nothing else in this figure changes on
        // selection.
        selectable.setSelected(select);
    }

}
