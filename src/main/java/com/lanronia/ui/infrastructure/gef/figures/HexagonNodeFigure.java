package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class HexagonNodeFigure extends NodeFigure  {

    private ShadowFigure main = new ShadowFigure();
    private Hexagon hexagon = new Hexagon();

    /**
     * Public Constructor.
     */
    public HexagonNodeFigure() {
        super();


        hexagon.setFillGradient(true);
        main.add(hexagon);

        // A second hexagon, filled but not outlined, is registered as main's shadow layer.
        Hexagon shadowFigure = new Hexagon();
        shadowFigure.setFill(true);
        shadowFigure.setOutline(false);
        main.add(shadowFigure, ShadowLayout.SHADOW);

        this.add(main);

    }
    /**
     * Set the Bounds of the Figure.
     * @param rect Un argument de type Rectangle
     */
    @Override
    public void setBounds(Rectangle rect) {
        super.setBounds(rect);
        // main is given exactly this figure's rectangle.
        main.setBounds(rect);
    }

    /**
     * set the default border width
     */
    @Override
    public void setBorderWidth(int borderWidth) {
        // Only the main hexagon's line width changes; the shadow hexagon keeps its own.
        hexagon.setLineWidth(borderWidth);
    }
    /**
     * Returns the cooridinates of the bottom middle point, when the hexagon figure is created.
     */
    public Point getBottomPoint(){
        return hexagon.getBottomPoint();
    }

    @Override
    public IShadowFigure getShadowFigure() {
        return main;
    }
    @Override
    public IGradientFigure getGradientFigure() {
        return hexagon;
    }



}
