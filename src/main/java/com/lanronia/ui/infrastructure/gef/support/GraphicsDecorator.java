package com.lanronia.ui.infrastructure.gef.support;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.TextLayout;

/**
 * This class decorates Graphics object.  This makes it possible to track the flow of Graphics from
 * one object to another.
 */
public class GraphicsDecorator extends Graphics {

    /**
     * The graphics object to decorate.
     */
    private final Graphics graphics;

    /**
     * Create a decorator.
     * @param g The graphics to decorate.
     */
    public GraphicsDecorator(Graphics g) {
        // The argument is not checked; a null here only fails on the first forwarded call. Colors,
        // clip, font, line settings and transforms all live in g, so a value set through this
        // decorator is read back from g, and changes made directly on g show up here too.
        graphics = g;
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawPath(org.eclipse.swt.graphics.Path)
     */
    @Override
    public void drawPath(Path path) {
        graphics.drawPath(path);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawPoint(int, int)
     */
    @Override
    public void drawPoint(int x, int y) {
        graphics.drawPoint(x, y);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawPolygon(int[])
     */
    @Override
    public void drawPolygon(int[] points) {
        graphics.drawPolygon(points);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawPolyline(int[])
     */
    @Override
    public void drawPolyline(int[] points) {
        graphics.drawPolyline(points);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawText(java.lang.String, int, int, int)
     */
    @Override
    public void drawText(String s, int x, int y, int style) {
        graphics.drawText(s, x, y, style);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawTextLayout(org.eclipse.swt.graphics.TextLayout, int, int, int, int, org.eclipse.swt.graphics.Color, org.eclipse.swt.graphics.Color)
     */
    @Override
    public void drawTextLayout(TextLayout layout, int x, int y, int selectionStart, int selectionEnd, Color selectionForeground,
            Color selectionBackground) {
        // Selection range and colors are passed on unchanged; no clipping or validation of the
        // indices is done here.
        graphics.drawTextLayout(layout, x, y, selectionStart, selectionEnd, selectionForeground, selectionBackground);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillPath(org.eclipse.swt.graphics.Path)
     */
    @Override
    public void fillPath(Path path) {
        graphics.fillPath(path);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillPolygon(int[])
     */
    @Override
    public void fillPolygon(int[] points) {
        graphics.fillPolygon(points);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getAbsoluteScale()
     */
    @Override
    public double getAbsoluteScale() {
        return graphics.getAbsoluteScale();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getAlpha()
     */
    @Override
    public int getAlpha() {
        return graphics.getAlpha();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getAntialias()
     */
    @Override
    public int getAntialias() {
        return graphics.getAntialias();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getFillRule()
     */
    @Override
    public int getFillRule() {
        return graphics.getFillRule();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getInterpolation()
     */
    @Override
    public int getInterpolation() {
        return graphics.getInterpolation();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getLineCap()
     */
    @Override
    public int getLineCap() {
        return graphics.getLineCap();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getLineJoin()
     */
    @Override
    public int getLineJoin() {
        return graphics.getLineJoin();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getTextAntialias()
     */
    @Override
    public int getTextAntialias() {
        return graphics.getTextAntialias();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#rotate(float)
     */
    @Override
    public void rotate(float degrees) {
        // Rotation, scaling, shear and translation all accumulate in the wrapped Graphics and
        // affect every later drawing call, through this decorator or directly.
        graphics.rotate(degrees);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#scale(float, float)
     */
    @Override
    public void scale(float horizontal, float vertical) {
        graphics.scale(horizontal, vertical);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setAlpha(int)
     */
    @Override
    public void setAlpha(int alpha) {
        graphics.setAlpha(alpha);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setAntialias(int)
     */
    @Override
    public void setAntialias(int value) {
        graphics.setAntialias(value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setBackgroundPattern(org.eclipse.swt.graphics.Pattern)
     */
    @Override
    public void setBackgroundPattern(Pattern pattern) {
        graphics.setBackgroundPattern(pattern);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setClip(org.eclipse.swt.graphics.Path)
     */
    @Override
    public void setClip(Path path) {
        // Path clipping goes straight to the wrapped Graphics; whether it is supported depends on
        // that object.
        graphics.setClip(path);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setFillRule(int)
     */
    @Override
    public void setFillRule(int rule) {
        graphics.setFillRule(rule);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setForegroundPattern(org.eclipse.swt.graphics.Pattern)
     */
    @Override
    public void setForegroundPattern(Pattern pattern) {
        graphics.setForegroundPattern(pattern);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setInterpolation(int)
     */
    @Override
    public void setInterpolation(int interpolation) {
        graphics.setInterpolation(interpolation);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setLineCap(int)
     */
    @Override
    public void setLineCap(int cap) {
        graphics.setLineCap(cap);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setLineDash(int[])
     */
    @Override
    public void setLineDash(int[] dash) {
        graphics.setLineDash(dash);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setLineJoin(int)
     */
    @Override
    public void setLineJoin(int join) {
        graphics.setLineJoin(join);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setTextAntialias(int)
     */
    @Override
    public void setTextAntialias(int value) {
        graphics.setTextAntialias(value);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#shear(float, float)
     */
    @Override
    public void shear(float horz, float vert) {
        graphics.shear(horz, vert);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#translate(float, float)
     */
    @Override
    public void translate(float dx, float dy) {
        // Float translation is forwarded as float; the int overload below is forwarded separately,
        // so both reach the wrapped object unchanged.
        graphics.translate(dx, dy);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#clipRect(org.eclipse.draw2d.geometry.Rectangle)
     */
    @Override
    public void clipRect(Rectangle r) {
        graphics.clipRect(r);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#dispose()
     */
    @Override
    public void dispose() {
        // Disposal is passed through, so the wrapped Graphics is released too and must not be used
        // afterwards through either reference.
        graphics.dispose();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawArc(int, int, int, int, int, int)
     */
    @Override
    public void drawArc(int x, int y, int w, int h, int offset, int length) {
        graphics.drawArc(x, y, w, h, offset, length);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawFocus(int, int, int, int)
     */
    @Override
    public void drawFocus(int x, int y, int w, int h) {
        graphics.drawFocus(x, y, w, h);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawImage(org.eclipse.swt.graphics.Image, int, int)
     */
    @Override
    public void drawImage(Image srcImage, int x, int y) {
        graphics.drawImage(srcImage, x, y);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawImage(org.eclipse.swt.graphics.Image, int, int, int, int, int, int, int, int)
     */
    @Override
    public void drawImage(Image srcImage, int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        graphics.drawImage(srcImage, x1, y1, w1, h1, x2, y2, w2, h2);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawLine(int, int, int, int)
     */
    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawOval(int, int, int, int)
     */
    @Override
    public void drawOval(int x, int y, int w, int h) {
        graphics.drawOval(x, y, w, h);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawPolygon(org.eclipse.draw2d.geometry.PointList)
     */
    @Override
    public void drawPolygon(PointList points) {
        graphics.drawPolygon(points);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawPolyline(org.eclipse.draw2d.geometry.PointList)
     */
    @Override
    public void drawPolyline(PointList points) {
        graphics.drawPolyline(points);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawRectangle(int, int, int, int)
     */
    @Override
    public void drawRectangle(int x, int y, int width, int height) {
        graphics.drawRectangle(x, y, width, height);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawRoundRectangle(org.eclipse.draw2d.geometry.Rectangle, int, int)
     */
    @Override
    public void drawRoundRectangle(Rectangle r, int arcWidth, int arcHeight) {
        graphics.drawRoundRectangle(r, arcWidth, arcHeight);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawString(java.lang.String, int, int)
     */
    @Override
    public void drawString(String s, int x, int y) {
        graphics.drawString(s, x, y);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#drawText(java.lang.String, int, int)
     */
    @Override
    public void drawText(String s, int x, int y) {
        graphics.drawText(s, x, y);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillArc(int, int, int, int, int, int)
     */
    @Override
    public void fillArc(int x, int y, int w, int h, int offset, int length) {
        graphics.fillArc(x, y, w, h, offset, length);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillGradient(int, int, int, int, boolean)
     */
    @Override
    public void fillGradient(int x, int y, int w, int h, boolean vertical) {
        graphics.fillGradient(x, y, w, h, vertical);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillOval(int, int, int, int)
     */
    @Override
    public void fillOval(int x, int y, int w, int h) {
        graphics.fillOval(x, y, w, h);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillPolygon(org.eclipse.draw2d.geometry.PointList)
     */
    @Override
    public void fillPolygon(PointList points) {
        graphics.fillPolygon(points);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillRectangle(int, int, int, int)
     */
    @Override
    public void fillRectangle(int x, int y, int width, int height) {
        graphics.fillRectangle(x, y, width, height);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillRoundRectangle(org.eclipse.draw2d.geometry.Rectangle, int, int)
     */
    @Override
    public void fillRoundRectangle(Rectangle r, int arcWidth, int arcHeight) {
        graphics.fillRoundRectangle(r, arcWidth, arcHeight);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillString(java.lang.String, int, int)
     */
    @Override
    public void fillString(String s, int x, int y) {
        graphics.fillString(s, x, y);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#fillText(java.lang.String, int, int)
     */
    @Override
    public void fillText(String s, int x, int y) {
        graphics.fillText(s, x, y);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getBackgroundColor()
     */
    @Override
    public Color getBackgroundColor() {
        return graphics.getBackgroundColor();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getClip(org.eclipse.draw2d.geometry.Rectangle)
     */
    @Override
    public Rectangle getClip(Rectangle rect) {
        // The given rectangle is handed to the wrapped Graphics and whatever it returns is
        // returned as is; no copy is made here.
        return graphics.getClip(rect);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getFont()
     */
    @Override
    public Font getFont() {
        return graphics.getFont();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getFontMetrics()
     */
    @Override
    public FontMetrics getFontMetrics() {
        return graphics.getFontMetrics();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getForegroundColor()
     */
    @Override
    public Color getForegroundColor() {
        return graphics.getForegroundColor();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getLineStyle()
     */
    @Override
    public int getLineStyle() {
        return graphics.getLineStyle();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getLineWidth()
     */
    @Override
    public int getLineWidth() {
        return graphics.getLineWidth();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#getXORMode()
     */
    @Override
    public boolean getXORMode() {
        return graphics.getXORMode();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#popState()
     */
    @Override
    public void popState() {
        // The state stack belongs to the wrapped Graphics, so a push through this decorator can be
        // popped through g and the reverse.
        graphics.popState();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#pushState()
     */
    @Override
    public void pushState() {
        // Each pushState needs a matching popState on the same wrapped Graphics before it is
        // handed back, or saved states pile up.
        graphics.pushState();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#restoreState()
     */
    @Override
    public void restoreState() {
        // Returns to the last pushed state without removing it from the stack, unlike popState.
        graphics.restoreState();
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#scale(double)
     */
    @Override
    public void scale(double amount) {
        // Uniform scale, forwarded separately from the two-argument float form; both act on the
        // same wrapped transform.
        graphics.scale(amount);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setBackgroundColor(org.eclipse.swt.graphics.Color)
     */
    @Override
    public void setBackgroundColor(Color rgb) {
        graphics.setBackgroundColor(rgb);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setClip(org.eclipse.draw2d.geometry.Rectangle)
     */
    @Override
    public void setClip(Rectangle rect) {
        graphics.setClip(rect);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setFont(org.eclipse.swt.graphics.Font)
     */
    @Override
    public void setFont(Font f) {
        graphics.setFont(f);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setForegroundColor(org.eclipse.swt.graphics.Color)
     */
    @Override
    public void setForegroundColor(Color rgb) {
        graphics.setForegroundColor(rgb);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setLineStyle(int)
     */
    @Override
    public void setLineStyle(int style) {
        graphics.setLineStyle(style);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setLineWidth(int)
     */
    @Override
    public void setLineWidth(int width) {
        graphics.setLineWidth(width);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#setXORMode(boolean)
     */
    @Override
    public void setXORMode(boolean b) {
        // XOR mode stays set on the wrapped Graphics until reset, affecting all later drawing on
        // it.
        graphics.setXORMode(b);
    }

    /* (non-Javadoc)
     * @see org.eclipse.draw2d.Graphics#translate(int, int)
     */
    @Override
    public void translate(int dx, int dy) {
        // Int translation shifts all later coordinates on the wrapped Graphics, including those
        // drawn directly through g.
        graphics.translate(dx, dy);
    }
}
