package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.NodeFigure;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.ui.services.IDisposable;

/**
 * Shows a choreography's background as a black box while none of its participants is visible.
 * Uses the owning figure's label background, participants figure and gradient setting.
 */
class BlackBoxFigureHandler implements IDisposable {
        
        public final GradientLayer poolBackground = new GradientLayer();
        
        boolean isBlackBox = false;

        private final NodeFigure owner;
        private final GradientLayer labelBackground;
        private final IFigure participantsFigure;
        
        public BlackBoxFigureHandler(NodeFigure owner, GradientLayer labelBackground, IFigure participantsFigure) {
            this.owner = owner;
            this.labelBackground = labelBackground;
            this.participantsFigure = participantsFigure;
            poolBackground.setDrawGradient(false);
        }
        
        /**
         * Opacity changes only when the black-box state flips, but the gradient is always
         * reapplied so it moves to the right layer.
         */
        public void validateBackground() {
            boolean currentState = calculateIsBlackBox();
            if (currentState != isBlackBox) {
                isBlackBox = currentState;
                updateBackground();
            }
            owner.setDisplayGradient(owner.isDisplayGradient());
        }
        
        private void updateBackground() {
            labelBackground.setOpaque(!isBlackBox);
            
        }
        

        /**
         * Depends on the state of the participant elements
         * 
         * @return true if no participant is visible
         */
        private boolean calculateIsBlackBox() {
            // An empty participant list also counts as a black box.
            final List children = participantsFigure.getChildren();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                IFigure child = (IFigure) iterator.next();
                if (child.isVisible())
                    return false;
            }
            return true;
        }

        public void dispose() {
            poolBackground.dispose();
        }
}
