package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.figures.ContainerFigure;
import com.lanronia.ui.infrastructure.gef.figures.IETAnchor;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.LineSeg;
import org.eclipse.gmf.runtime.draw2d.ui.geometry.PointListUtilities;

public class LineClippingUtility {

    /**
     * Shared instance; the class holds no state, so one instance serves every connection.
     */
    public static final LineClippingUtility INSTANCE = new LineClippingUtility();

    private LineClippingUtility() { }

    /**
     * Every other check dereferences both anchors and their owners, so callers test this first.
     */
    private boolean doesHaveAnchors(ConnectableConnection connection) {
        if (connection.getSourceAnchor() != null && connection.getSourceAnchor().getOwner() != null
                && connection.getTargetAnchor() != null && connection.getTargetAnchor().getOwner() != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the nearest Layer above the connection, or null when no ancestor is a Layer.
     */
    private IFigure getConnectionLayer(ConnectableConnection connection) {
        IFigure parent = connection.getParent();
        while (parent != null && !(parent instanceof Layer)) {
            parent = parent.getParent();
        }
        return parent;
    }
    
    /**
     * Finds the nearest ContainerFigure at or above node. With useContainerParent it returns that
     * container's parent instead. Returns null when no such container exists.
     */
    private IFigure getParentContainer(IFigure node, boolean useContainerParent) {
        if (node instanceof ContainerFigure) {
            if (useContainerParent) {
                return node.getParent();
            } else {
                return node;
            }
        }
        IFigure parent = node.getParent();
        while (parent != null) {
            if (parent instanceof ContainerFigure) {
                if (useContainerParent) {
                    return parent.getParent();
                } else {
                    return parent;
                }
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * True only when both ends resolve to the same non-null container parent. Ends in different
     * containers, or in none, give false.
     */
    private boolean isInContainer(ConnectableConnection connection) {
        if (doesHaveAnchors(connection)) {
            IFigure source = connection.getSourceAnchor().getOwner();
            IFigure target = connection.getTargetAnchor().getOwner();
            
            IFigure sourceContainer = getParentContainer(source, true);
            IFigure targetContainer = getParentContainer(target, true);
            if (sourceContainer != null && sourceContainer == targetContainer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks up recursively and intersects smallestBounds with the parent of each enclosing
     * ContainerFigure. Other ancestors are passed over without narrowing the bounds.
     */
    private void getSmallestContainerBounds(ConnectableConnection connection, IFigure container, Rectangle smallestBounds) {
        IFigure parent = container.getParent();
        if (parent != null) {
            if (parent instanceof ContainerFigure) {
                parent = parent.getParent();
                if (parent != null) {
                    Rectangle parentRect = parent.getBounds().getCopy();
                    
                    // Translate to absolute of parent, then translate to relative of the connection layer, then
                    // translate that from the parent of the layer to get the connection layer coordinates
                    // relative to the layer's parent's coordinate system
                    translateToConnectionLayer(connection, parent, parentRect);
            
                    smallestBounds.intersect(parentRect);
                }
            }
            
            if (parent != null) {
                getSmallestContainerBounds(connection, parent, smallestBounds);
            }
        }
    }
    
    /**
     * Mutates rect in place. Every rectangle compared in this class goes through here so that all
     * of them share the connection layer's coordinate space.
     */
    private void translateToConnectionLayer(ConnectableConnection connection, IFigure figure, Rectangle rect) {
        // Translate to absolute, then  translate to relative of the connection layer, then
        // translate that from the parent of the layer to get the connection layer coordinates
        // relative to the layer's parent's coordinate system
        figure.translateToAbsolute(rect);
        IFigure layer = getConnectionLayer(connection);
        layer.translateToRelative(rect);
        layer.translateFromParent(rect);
    }
    
    /**
     * Returns the ancestor of figure, or figure itself, that is a direct child of container. If
     * container is not an ancestor, the topmost ancestor is returned.
     */
    private IFigure getContainerChild(IFigure figure, IFigure container) {
        IFigure child = figure;
        IFigure parent = child.getParent();
        while (parent != null && parent != container) {
            child = parent;
            parent = parent.getParent();
        }
        return child;
    }
    
    /**
     * Collects siblings that come after the figure's branch in container's child order and
     * intersect it. An empty rectangle means no such sibling was found.
     */
    private Rectangle getOverlappingSiblingBounds(ConnectableConnection connection, IFigure figure) {
        Rectangle overlap = null;
        IFigure container = getParentContainer(figure, false);
        IFigure containerChild = getContainerChild(figure, container);
        int index = container.getChildren().indexOf(containerChild);
        Rectangle figureBounds = containerChild.getBounds().getCopy();
        translateToConnectionLayer(connection, containerChild, figureBounds);
        if (index != -1) {
            for (int i = 0; i < container.getChildren().size(); i++) {
                // Only children later in the list count; in draw2d these are painted above the
                // figure's branch.
                if (i > index) {
                    IFigure sibling = (IFigure) container.getChildren().get(i);
                    Rectangle siblingBounds = sibling.getBounds().getCopy();
                    translateToConnectionLayer(connection, sibling, siblingBounds);
                    if (siblingBounds.intersects(figureBounds)) {
                        if (overlap == null) {
                            overlap = new Rectangle();
                            overlap = siblingBounds.getCopy();
                        } else {
                            overlap.union(siblingBounds);
                        }
                    }
                }
            }
        }
        if (overlap == null) {
            return new Rectangle();
        }
        return overlap;
    }

    private boolean clipLineToSourceTargetSiblingBounds(ConnectableConnection connection, Graphics graphics) {
        if (isInContainer(connection)) {
            IFigure source = connection.getSourceAnchor().getOwner();
            IFigure target = connection.getTargetAnchor().getOwner();

            // If overlap is empty, then we did not have a sibling overlap/over of the source or target
            Rectangle sourceOverlap = getOverlappingSiblingBounds(connection, source);
            Rectangle targetOverlap = getOverlappingSiblingBounds(connection, target);
            // Rectangle.intersect modifies sourceOverlap in place and returns it, so overlap and
            // sourceOverlap are the same object.
            Rectangle overlap = sourceOverlap.intersect(targetOverlap);
            
            if (!overlap.isEmpty()) {
                Rectangle lineBounds = connection.getBounds().getCopy();
                translateToConnectionLayer(connection, connection, lineBounds);
                
                // If the intersection is the same, then the line is completely within the intersection area,
                // therefore we have to hide the line completely
                Rectangle intersection = overlap.intersect(lineBounds);
                if (intersection.equals(lineBounds)) {
                    // An empty clip rectangle suppresses all further drawing of the line.
                    // Returning true stops the caller from applying other clipping.
                    graphics.clipRect(new Rectangle());
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * True only when both anchors are IETAnchors of Ellipse type.
     */
    private boolean isSourceTargetEllipses(ConnectableConnection connection) {
        ConnectionAnchor baseSrcAnchor = connection.getSourceAnchor();
        ConnectionAnchor baseTrgAnchor = connection.getTargetAnchor();
        if (baseSrcAnchor instanceof IETAnchor && baseTrgAnchor instanceof IETAnchor) {
            IETAnchor sourceAnchor = (IETAnchor) baseSrcAnchor;
            IETAnchor targetAnchor = (IETAnchor) baseTrgAnchor;
            if (sourceAnchor.getAnchorType() == IETAnchor.AnchorType.Ellipse
                    && targetAnchor.getAnchorType() == IETAnchor.AnchorType.Ellipse) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Decides whether source and target overlap enough to consider hiding the line. It returns
     * false only for two separate shapes where at least one anchor is an ellipse and the ellipse
     * outlines leave a visible gap along the center line.
     */
    private boolean passInitialOverlapTest(ConnectableConnection connection) {
        IFigure source = connection.getSourceAnchor().getOwner();
        IFigure target = connection.getTargetAnchor().getOwner();
        if (!(source instanceof Connection) && !(target instanceof Connection)) {
            Rectangle sourceRect = source.getBounds().getCopy();
            Rectangle targetRect = target.getBounds().getCopy();
            
            // Translate to absolute, then translate to relative of the connection layer,
            // then translate that from the parent of the layer to get the connection layer
            // coordinates relative to the layer's parent's coordinate system
            translateToConnectionLayer(connection, source, sourceRect);
            translateToConnectionLayer(connection, target, targetRect);
            
            // When one bounds rectangle contains the other, the anchor test is skipped and the
            // result is true.
            if (!(sourceRect.contains(targetRect) || targetRect.contains(sourceRect))) {
                ConnectionAnchor baseSrcAnchor = connection.getSourceAnchor();
                ConnectionAnchor baseTrgAnchor = connection.getTargetAnchor();
                if (baseSrcAnchor instanceof IETAnchor && baseTrgAnchor instanceof IETAnchor) {
                    IETAnchor sourceAnchor = (IETAnchor) baseSrcAnchor;
                    IETAnchor targetAnchor = (IETAnchor) baseTrgAnchor;
                    if (sourceAnchor.getAnchorType() != IETAnchor.AnchorType.Ellipse
                            && targetAnchor.getAnchorType() != IETAnchor.AnchorType.Ellipse) {
                        return true;
                    } else {
                        // Do higher level check by taking anchors into consideration, which
                        // requires that we figure out where the intersection points are
                        Point sourceCenter = sourceRect.getCenter().getCopy();
                        Point targetCenter = targetRect.getCenter().getCopy();
                        Point sourceIntersect = null;
                        Point targetIntersect = null;
                        
                        PointList pointList = sourceAnchor.getIntersectionPoints(sourceCenter, targetCenter);
                        if (pointList.size() > 0) {
                            // Of the crossings on the center line, keep the one facing the other
                            // end.
                            sourceIntersect = PointListUtilities.pickClosestPoint(pointList, targetCenter);
                        }
                        
                        pointList = targetAnchor.getIntersectionPoints(targetCenter, sourceCenter);
                        if (pointList.size() > 0) {
                            targetIntersect = PointListUtilities.pickClosestPoint(pointList, sourceCenter);
                        }
                        
                        // If both source and target had intersection points, then we can test whether
                        // the target intersection point is within the path of the source intersection
                        // point by making a LineSeg out of the center source point and the source
                        // intersection point and testing it against the center source point and the
                        // target intersection point, they should intersect
                        if (sourceIntersect != null && targetIntersect != null) {
                            
                            LineSeg toSource = new LineSeg(sourceCenter, sourceIntersect);
                            LineSeg toTarget = new LineSeg(sourceCenter, targetIntersect);
                            // Example: with the source center at (0,0), a source crossing at
                            // (10,0) and a target crossing at (15,0), the comparison is 10 < 15,
                            // which leaves a 5-pixel gap, so the result is false. A target
                            // crossing at (6,0) gives 10 > 6, meaning the shapes overlap on the
                            // center line, so the result is true.
                            if (toSource.length() < toTarget.length()) {
                                return false;
                            }
                        }
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return true;
    }
    
    /**
     * Hides the line when more than 75% of its bounding-box area lies inside the union of the
     * intersecting source and target bounds. It needs anchors, a passed overlap test, and either a
     * shared container or two ellipse ends.
     */
    public boolean clipLineToSourceTargetBounds(ConnectableConnection connection, Graphics graphics) {
        if (doesHaveAnchors(connection) && passInitialOverlapTest(connection)
                && (isInContainer(connection) || isSourceTargetEllipses(connection))) {
            IFigure source = connection.getSourceAnchor().getOwner();
            IFigure target = connection.getTargetAnchor().getOwner();

            // If either source or target is a Connection, then we don't know what to do
            if (!(source instanceof Connection || target instanceof Connection)) {
                Rectangle sourceRect = source.getBounds().getCopy();
                Rectangle targetRect = target.getBounds().getCopy();
                
                // Translate to absolute, then translate to relative of the connection layer,
                // then translate that from the parent of the layer to get the connection layer
                // coordinates relative to the layer's parent's coordinate system
                translateToConnectionLayer(connection, source, sourceRect);
                translateToConnectionLayer(connection, target, targetRect);
                
                if (sourceRect.intersects(targetRect)) {
                    Rectangle unionSourceTarget = sourceRect.getCopy();
                    unionSourceTarget.union(targetRect);
                    
                    Rectangle lineBounds = connection.getBounds().getCopy();
                    translateToConnectionLayer(connection, connection, lineBounds);
                    
                    if (unionSourceTarget.intersects(lineBounds)) {
                        Rectangle lineIntersect = unionSourceTarget.getCopy();
                        lineIntersect.intersect(lineBounds);
                        int intersectArea = lineIntersect.height * lineIntersect.width;
                        int lineArea = lineBounds.height * lineBounds.width;
                        // Bounds with zero width or height are never clipped here and skip the
                        // division.
                        if (lineArea > 0) {
                            // Example: line bounds of 20x10 give an area of 200. An intersection
                            // of 160 gives 0.8, so the line is clipped. An intersection of exactly
                            // 150 gives 0.75, which is not above the threshold, so it stays
                            // visible.
                            float intersectPercent = ((float) intersectArea / (float) lineArea);
                            // Base percentage, only clip line if more than 75% of the line is
                            // contained within the area occupied by source and target
                            if (intersectPercent > .75) {
                                // Set empty clip rect so we can't see the line
                                graphics.clipRect(new Rectangle());
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clips the line to the bounds of the source container's parent, narrowed by the parent of
     * every enclosing container above it. Whenever the ends share a container it returns true.
     */
    public boolean clipLineToContainerBounds(ConnectableConnection connection, Graphics graphics) {
        if (doesHaveAnchors(connection) && isInContainer(connection)) {
            IFigure source = connection.getSourceAnchor().getOwner();
            IFigure container = getParentContainer(source, true);
            Rectangle containerBounds = container.getBounds().getCopy();
            translateToConnectionLayer(connection, container, containerBounds);
            getSmallestContainerBounds(connection, container, containerBounds);
            graphics.clipRect(containerBounds);
            return true;
        }
        return false;
    }
    
    /**
     * The rules are tried in order and the first one that clips wins. Container clipping only runs
     * when neither hiding rule applied.
     */
    public void clipLineToExternalBounds(ConnectableConnection connection, Graphics graphics) {
        if (!clipLineToSourceTargetBounds(connection, graphics)
                && !clipLineToSourceTargetSiblingBounds(connection, graphics)) {
            clipLineToContainerBounds(connection, graphics);
        }
    }
}
