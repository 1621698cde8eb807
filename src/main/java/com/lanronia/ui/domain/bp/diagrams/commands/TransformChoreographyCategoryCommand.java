/*
 * Changes a choreography's category, with undo support. The previous category is captured in the
 * constructor, so undo restores the value from construction time even if the category changed
 * before execute. Each operation calls its base-class version before setting the category.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

public class TransformChoreographyCategoryCommand extends ETGEFCommand {
    private BPChoreography choreography;
    private BPChoreography.ChoreographyCategory tranformChoreographyCategory, oldChoreographyCategory;
    private DiagramEditor diagramEditor;

    public TransformChoreographyCategoryCommand(DiagramEditor diagramEditor, BPChoreography choreography,
            BPChoreography.ChoreographyCategory choreographyCategory) {
        // The label shows the target category in its string form.
        super(diagramEditor, "Convert Choreography category to " + choreographyCategory);
        this.diagramEditor = diagramEditor;
        this.choreography = choreography;
        // Captured at construction rather than in execute.
        this.oldChoreographyCategory = choreography.getChoreographyCategory();
        this.tranformChoreographyCategory = choreographyCategory;
    }

    @Override
    public void execute() {
        // execute runs the base execute and then redo, which in turn runs the base redo and
        // applies the new category.
        super.execute();
        redo();
    }

    @Override
    public void undo() {
        super.undo();
        this.choreography.setChoreographyCategory(this.oldChoreographyCategory);
    }

    @Override
    public void redo() {
        super.redo();
        this.choreography.setChoreographyCategory(this.tranformChoreographyCategory);
    }
}
